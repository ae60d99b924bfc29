/*
 * Shows search results in a RecyclerView using three row kinds, and falls back to the base
 * adapter's view holders for any other view type. onCreateViewHolder hands off to
 * createItemViewHolder, which picks a layout and holder by view type. onBindViewHolder hands off
 * to bind, which casts the item at the position to the data class that holder expects and sends
 * its clicks to the SearchCallback given at construction. The view type reported for a position
 * must match the item's data class, or the cast throws.
 */
package app.favourites

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listing.BaseAdapter
import app.listing.BaseViewHolder
import app.listing.FavouriteViewHolder
import app.listing.SearchResultViewHolder2
import app.listing.SearchResultViewHolder
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData

class SearchAdapter(
    context: Context,
    val callback: SearchCallback
) : BaseAdapter(context) {

    /**
     * Layouts are inflated with attachToRoot false, so the RecyclerView attaches each row itself.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val viewHolder: BaseViewHolder<*>
        val view: View
        when (viewType) {
            ItemViewData.VIEW_TYPE_OUTRIGHT_MATCH -> {
                view = layoutInflater.inflate(R.layout.search_match_layout, parent, false)
                viewHolder = SearchResultViewHolder2(view)
            }
            ItemViewData.VIEW_TYPE_SELECTABLE -> {
                view = layoutInflater.inflate(R.layout.search_team_layout, parent, false)
                viewHolder = SearchResultViewHolder(view)
            }
            ItemViewData.VIEW_TYPE_FAVOURITE -> {
                view = layoutInflater.inflate(R.layout.favourite_item, parent, false)
                viewHolder = FavouriteViewHolder(view)
            }
            else -> {
                // The base adapter builds both the layout and the holder for other view types.
                viewHolder = super.createItemViewHolder(parent, viewType)
            }
        }
        return viewHolder
    }

    /**
     * A holder that matches none of the three branches is left unbound here. Listeners are set
     * again on each bind, so a recycled holder reports the item it now shows.
     */
    fun bind(holder: BaseViewHolder<*>, @SuppressLint("RecyclerView") position: Int) {
        when (holder) {
            is SearchResultViewHolder2 -> {
                holder.bind(items[position] as ItemViewData.OutrightViewData)
                holder.clickListener = object : SearchResultViewHolder2.OnItemClickListener {
                    override fun onItemClick(item: ItemViewData) {
                        callback.onItemClick(item)
                    }
                }
            }
            is SearchResultViewHolder -> {
                holder.bind(items[position] as ItemViewData.SelectableItemViewData)
                holder.listener = object : SearchResultViewHolder.SearchItemListener {
                    override fun onItemClick(item: ItemViewData.SelectableItemViewData) {
                        callback.onItemClick(item)
                    }

                    override fun onFavouriteClick(item: ItemViewData.SelectableItemViewData) {
                        // A tap on the favourite control of a selectable row is reported through
                        // onItemLongClick, not onItemClick.
                        callback.onItemLongClick(item)
                    }
                }
            }
            is FavouriteViewHolder -> {
                holder.bind(items[position] as ItemViewData.FavouriteViewData)
                holder.listener = object : FavouriteViewHolder.FavouriteClickListener {
                    override fun onFavouriteClick(item: ItemViewData.FavouriteViewData?) {
                        // The listener gets a nullable item, and the !! throws if the holder
                        // passes null.
                        callback.onItemClick(item!!)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        bind(holder, position)
    }

    override fun onCreateViewHolder(
        group: ViewGroup,
        viewType: Int
    ): BaseViewHolder<*> = createItemViewHolder(group, viewType)

    /**
     * Rows of all three kinds report taps through onItemClick, while only selectable rows reach
     * onItemLongClick.
     */
    interface SearchCallback {
        fun onItemClick(item: ItemViewData)
        fun onItemLongClick(item: ItemViewData.SelectableItemViewData)
    }

}
