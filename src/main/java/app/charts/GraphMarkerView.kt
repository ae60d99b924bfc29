/*
 * Marker view that shows the highlighted entry's value in the tvContent text view, formatted
 * through j2.i_2.h with 2 and true.
 */
package app.charts

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.daldefen.android.R
import a2.h_2
import b2.i_2
import d2.c_2
import j2.e_2

@SuppressLint("ViewConstructor")
class GraphMarkerView(context: Context, layoutResource: Int) : h_2(context, layoutResource) {

    private val contentText: TextView = findViewById(R.id.tvContent)

    override fun a(entry: i_2?, highlight: c_2?) {
        contentText.text = j2.i_2.h(entry!!.c(), 2, true)
        super.a(entry, highlight)
    }

    override fun getOffset(): e_2 {
        // Width 100 and height 40 give (-50, -40), which moves the view left by half its width and
        // up by its full height.
        return e_2(-(width / 2).toFloat(), -height.toFloat())
    }
}
