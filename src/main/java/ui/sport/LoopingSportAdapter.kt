/*
 * Shows sport items in a list that seems to scroll without end. It reports a huge item count and
 * maps each adapter position back onto the real items with a modulo. It creates SportViewHolder
 * rows for the sport view type, leaves other view types to BaseAdapter, and forwards row clicks to
 * the LoopingClickListener passed in.
 */
package ui.sport

import android.content.Context
import android.view.ViewGroup
import app.listing.BaseAdapter
import app.listing.BaseViewHolder
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData
import com.daldefen.android.ui.common.ItemViewData.SportItemViewData

class LoopingSportAdapter(context: Context, val callback: LoopingClickListener) : BaseAdapter(context) {


    interface LoopingClickListener {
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


    /**
     * A full refresh is used because any of the virtual positions may map onto a changed item.
     */
    override fun setItems(items: List<*>) {
        updateItems(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        if (holder is SportViewHolder && items.isNotEmpty()) {
            // Wraps the position around the real list: with 3 items, position 7 shows item 1. The
            // isNotEmpty check prevents a modulo by zero.
            holder.bind(items[position % items.size] as SportItemViewData)
            // Set again on every bind because holders are recycled. The listener captures the
            // position of this bind.
            holder.clickListener = object : SportViewHolder.ItemClickListener {
                override fun onItemClick(item: SportItemViewData) {
                    callback.onItemClick(item, position)
                }
            }
            return
        }

        super.bindItemViewHolder(holder, position)
    }


    // The items repeat endlessly, so a non-empty list reports the largest possible count
    override fun getItemCount(): Int = if (items.isNullOrEmpty()) 0 else Int.MAX_VALUE

    // Every row is a sport item (view type 18)
    override fun getItemViewType(position: Int): Int = ItemViewData.VIEW_TYPE_SPORT_ITEM
}
