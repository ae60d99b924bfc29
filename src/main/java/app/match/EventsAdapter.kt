/*
 * Adds a dedicated row to the shared list adapter for match event items, creating and binding
 * MatchEventPlayerViewHolder for that view type and passing every other type to the base adapter.
 */
package app.match

import android.content.Context
import android.view.ViewGroup
import app.listing.BaseAdapter
import app.listing.BaseViewHolder
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData

class EventsAdapter(context: Context) : BaseAdapter(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return when (viewType) {
            // view type of match event rows
            ItemViewData.VIEW_TYPE_MATCH_EVENT -> {
                val view = layoutInflater.inflate(R.layout.match_event_item, parent, false)
                MatchEventPlayerViewHolder(view)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        if (holder is MatchEventPlayerViewHolder) {
            // The cast assumes that the item at a position served by this holder is a
            // MatchEventViewData; any other item there throws ClassCastException.
            holder.bind(items[position] as ItemViewData.MatchEventViewData)
        } else {
            // Other holders are bound through the base adapter's bindItem, not through its
            // onBindViewHolder.
            super.bindItem(holder, position)
        }
    }
}
