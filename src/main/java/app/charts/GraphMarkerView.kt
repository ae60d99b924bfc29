/*
 * Marker view that shows the highlighted entry's value in the tvContent text view, formatted
 * through Utils.formatNumber with 2 and true.
 */
package app.charts

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.daldefen.android.R
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Utils

@SuppressLint("ViewConstructor")
class GraphMarkerView(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {

    private val contentText: TextView = findViewById(R.id.tvContent)

    override fun refreshContent(entry: Entry?, highlight: Highlight?) {
        contentText.text = Utils.formatNumber(entry!!.y, 2, true)
        super.refreshContent(entry, highlight)
    }

    override fun getOffset(): MPPointF {
        // Width 100 and height 40 give (-50, -40), which moves the view left by half its width and
        // up by its full height.
        return MPPointF(-(width / 2).toFloat(), -height.toFloat())
    }
}
