package app.favourites

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listing.BaseAdapter
import app.listing.BaseViewHolder
import app.listing.FavouriteViewHolder
import app.listing.SearchMatchViewHolder
import app.listing.SearchResultViewHolder
import com.daldefen.android.R
import com.daldefen.android.ui.common.ListItemViewData

class SearchAdapter(
    context: Context,
    val callback: SearchCallback
) : BaseAdapter(context) {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val viewHolder: BaseViewHolder<*>
        val view: View
        when (viewType) {
            1 -> {
                view = layoutInflater.inflate(R.layout.search_match_layout, parent, false)
                viewHolder = SearchMatchViewHolder(view)
            }
            2 -> {
                view = layoutInflater.inflate(R.layout.search_team_layout, parent, false)
                viewHolder = SearchResultViewHolder(view)
            }
            11 -> {
                view = layoutInflater.inflate(R.layout.favourite_item, parent, false)
                viewHolder = FavouriteViewHolder(view)
            }
            else -> {
                viewHolder = super.createItemViewHolder(parent, viewType)
            }
        }
        return viewHolder
    }

    fun bind(holder: BaseViewHolder<*>, @SuppressLint("RecyclerView") position: Int) {
        when (holder) {
            is SearchMatchViewHolder -> {
                holder.bind(items[position] as ListItemViewData.SearchMatchViewData)
                holder.setListener(object : SearchMatchViewHolder.SearchMatchItemListener {
                    override fun onItemClick(item: ListItemViewData) {
                        callback.onItemClick(item)
                    }
                })
            }
            is SearchResultViewHolder -> {
                holder.bind(items[position] as ListItemViewData.SearchViewData)
                holder.setListener(object : SearchResultViewHolder.SearchItemListener {
                    override fun onItemClick(item: ListItemViewData.SearchViewData) {
                        callback.onItemClick(item)
                    }

                    override fun onFavouriteClick(item: ListItemViewData.SearchViewData) {
                        callback.onItemLongClick(item)
                    }
                })
            }
            is FavouriteViewHolder -> {
                holder.bind(items[position] as ListItemViewData.FavouriteViewData)
                holder.setListener(object : FavouriteViewHolder.FavouriteItemListener {
                    override fun onItemClick(item: ListItemViewData.FavouriteViewData) {
                        callback.onItemClick(item)
                    }
                })
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bind(holder as BaseViewHolder<*>, position)
    }

    override fun onCreateViewHolder(
        group: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = createItemViewHolder(group, viewType)

    interface SearchCallback {
        fun onItemClick(item: ListItemViewData)
        fun onItemLongClick(item: ListItemViewData.SearchViewData)
    }

}
