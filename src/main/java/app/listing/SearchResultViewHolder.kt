/*
 * Shows one search result (a name, a flag and a sport icon loaded with Picasso, and a favourite
 * toggle) and reports taps to a SearchItemListener. bind starts both image loads and sets up the
 * click handlers. recycle cancels those loads and clears both images, so a reused holder cannot
 * receive a late image from its previous row. The favourite toggle changes the bound view data
 * itself before it notifies the listener.
 */
package app.listing

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData.SelectableItemViewData
import com.squareup.picasso.Picasso

class SearchResultViewHolder(itemView: View) : BaseViewHolder<SelectableItemViewData>(itemView) {

    var listener: SearchItemListener? = null
    private val sportIcon: ImageView = itemView.findViewById(R.id.search_sport_icon)
    private val flag: ImageView = itemView.findViewById(R.id.search_flag)
    private val name: TextView = itemView.findViewById(R.id.search_name)
    private val favouriteIcon: ImageView = itemView.findViewById(R.id.search_favourite_icon)

    override fun recycle() {
        super.recycle()
        Picasso.get().cancelRequest(flag)
        Picasso.get().cancelRequest(sportIcon)
        flag.setImageDrawable(null)
        sportIcon.setImageDrawable(null)
    }

    override fun bind(itemViewData: SelectableItemViewData) {
        // item.type is used as the image path for the flag.
        Picasso.get()
                .load(itemViewData.item.type)
                .into(flag)
        name.text = itemViewData.item.name
        favouriteIcon.isSelected = itemViewData.selected
        itemView.setOnClickListener { listener?.onItemClick(itemViewData) }
        // selected is flipped on the shared view-data object and the icon is updated at once, so
        // the listener receives the toggled state; for example, false becomes true before
        // onFavouriteClick runs.
        favouriteIcon.setOnClickListener {
            itemViewData.selected = !itemViewData.selected
            favouriteIcon.isSelected = itemViewData.selected
            listener?.onFavouriteClick(itemViewData)
        }
        favouriteIcon.visibility = View.VISIBLE
        // An empty label becomes null, because Picasso rejects an empty path but treats a null one
        // as no request, which leaves sportIcon without an image.
        Picasso.get()
                .load(itemViewData.label?.takeIf { it.isNotEmpty() })
                .into(sportIcon)
    }

    interface SearchItemListener {
        fun onItemClick(item: SelectableItemViewData)
        fun onFavouriteClick(item: SelectableItemViewData)
    }
}
