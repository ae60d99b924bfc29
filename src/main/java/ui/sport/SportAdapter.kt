/*
 * Shows a finite list of sport items, one row per item. It uses SportViewHolder for the sport view
 * type and BaseAdapter for any other type. setItems replaces the data and redraws every row, and a
 * click on a row is forwarded to the SportClickListener with the position that row was bound at.
 */
package ui.sport

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import app.listing.BaseAdapter
import app.listing.BaseViewHolder
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData
import com.daldefen.android.ui.common.ItemViewData.SportItemViewData

class SportAdapter(context: Context, val callback: SportClickListener) : BaseAdapter(context) {

    interface SportClickListener {
        fun onItemClick(item: SportItemViewData, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return when (viewType) {
            ItemViewData.VIEW_TYPE_SPORT_ITEM -> {
                val sportItemView = layoutInflater.inflate(R.layout.sport_item, parent, false)
                SportViewHolder(sportItemView)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun setItems(items: List<*>) {
        updateItems(items)
        notifyDataSetChanged()
    }

    /**
     * The suppression covers the use of position inside the click listener. Because setItems calls
     * notifyDataSetChanged, rows are rebound after each data change, which refreshes the captured
     * value.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, @SuppressLint("RecyclerView") position: Int) {
        if (holder is SportViewHolder && items.isNotEmpty()) {
            // position indexes items directly, which stays in range because getItemCount returns
            // items.size.
            holder.bind(items[position] as SportItemViewData)
            holder.clickListener = object : SportViewHolder.ItemClickListener {
                override fun onItemClick(item: SportItemViewData) {
                    callback.onItemClick(item, position)
                }
            }
            return
        }

        // Holders of any other type, and any holder while the list is empty, fall back to the
        // binding in BaseAdapter.
        super.bindItemViewHolder(holder, position)
    }


    override fun getItemCount(): Int = items.size

    // Every row is a sport item (view type 18)
    override fun getItemViewType(position: Int): Int = ItemViewData.VIEW_TYPE_SPORT_ITEM
}
