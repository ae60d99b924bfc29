/*
 * Binds one continent row: it loads the flag with Picasso, shows the name and the row's text, and
 * forwards clicks to an optional GroupClickListener. recycle cancels the pending image load and
 * clears the flag, so a reused holder shows no stale image.
 */
package app.allmatches

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.listing.BaseViewHolder
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData
import com.squareup.picasso.Picasso

class ContinentViewHolder(itemView: View) : BaseViewHolder<ItemViewData.ContinentViewData>(itemView) {

    private val flag = itemView.findViewById<ImageView>(R.id.group_flag)
    private val name = itemView.findViewById<TextView>(R.id.group_name)
    private val count = itemView.findViewById<TextView>(R.id.group_count)
    var listener: GroupClickListener? = null

    override fun recycle() {
        super.recycle()
        Picasso.get().cancelRequest(flag)
        flag.setImageDrawable(null)
    }

    override fun bind(itemViewData: ItemViewData.ContinentViewData) {
        Picasso.get().load(itemViewData.item.flagUrl).into(flag)
        itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.press_color_selector)
        name.text = itemViewData.item.name
        count.text = itemViewData.text

        // The lambda reads listener when the click happens, so setClickListener may be called
        // after bind. With no listener set, clicks do nothing.
        itemView.setOnClickListener {
            listener?.onGroupClick(itemViewData)
        }
    }

    interface GroupClickListener {

        fun onGroupClick(item: ItemViewData.ContinentViewData)
    }

    fun setClickListener(listener: GroupClickListener) {
        this.listener = listener
    }
}
