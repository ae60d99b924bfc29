/*
 * Binds one outright search result row: the league flag and name, an optional sport icon, and a
 * click handler that reports the bound item. The holder's recycle clears the row for reuse. It
 * cancels pending Picasso requests for both images and then clears them, so a row reused for
 * another item never shows an image that finishes loading late from its previous binding.
 */
package app.listing

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData
import com.daldefen.android.ui.common.ItemViewData.OutrightViewData
import com.squareup.picasso.Picasso

class SearchResultViewHolder2(itemView: View) : BaseViewHolder<OutrightViewData>(itemView) {
    private val sportIcon = itemView.findViewById<ImageView>(R.id.search_sport_icon)
    private val flagIcon = itemView.findViewById<ImageView>(R.id.search_flag)
    private val nameView: TextView = itemView.findViewById(R.id.search_name)
    var clickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(itemViewData: ItemViewData)
    }

    override fun recycle() {
        super.recycle()
        // Cancelling before clearing keeps a pending load from filling the view again after it has
        // been emptied.
        Picasso.get().cancelRequest(flagIcon)
        Picasso.get().cancelRequest(sportIcon)
        flagIcon.setImageDrawable(null)
        sportIcon.setImageDrawable(null)
    }

    override fun bind(itemViewData: OutrightViewData) {
        itemViewData.league.flagUrl
        Picasso.get()
            .load(itemViewData.league.flagUrl)
            .into(flagIcon)
        nameView.text = itemViewData.league.name
        // The listener is looked up at click time, so a listener set after binding still gets the
        // click.
        itemView.setOnClickListener({ clickListener?.onItemClick(itemViewData) })
        // An empty icon URL is treated as no icon
        Picasso.get()
            .load(itemViewData.sportIconUrl?.takeIf { url -> url.isNotEmpty() })
            .into(sportIcon)
    }

}
