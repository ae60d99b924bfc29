/*
 * Extends the base list adapter with three row kinds for match statistics: basketball events,
 * two-sided statistic rows and tennis rows. onCreateViewHolder picks the layout and holder from
 * the view type. onBindViewHolder picks by holder class and casts the item at that position to the
 * matching data type. Any other type or holder falls back to the base adapter.
 */
package app.match

import android.content.Context
import android.view.ViewGroup
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData

class StatisticsAdapter(context: Context) : app.listing.BaseAdapter(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): app.listing.BaseViewHolder<*> {
        return when(viewType) {
            ItemViewData.VIEW_TYPE_BASKETBALL_EVENT ->  MatchEventViewHolder(layoutInflater.inflate(R.layout.basketball_event_item, parent, false))
            ItemViewData.VIEW_TYPE_STATISTIC_ITEM -> StatisticItemViewHolder(layoutInflater.inflate(R.layout.statistic_item, parent, false))
            ItemViewData.VIEW_TYPE_STATISTIC_TENNIS_ITEM -> TennisViewHolder(layoutInflater.inflate(R.layout.statistic_tennis_item, parent, false))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: app.listing.BaseViewHolder<*>, position: Int) {
        // Each cast assumes the item's type matches its holder. A mismatch throws
        // ClassCastException.
        when (holder) {
            is MatchEventViewHolder -> {
                holder.bind(items[position] as ItemViewData.BasketballEventViewData)
            }
            is StatisticItemViewHolder -> {
                holder.bind(items[position] as ItemViewData.StatisticItemViewData)
            }
            is TennisViewHolder -> {
                holder.bind(items[position] as ItemViewData.StatisticTennisItemViewData)
            }
            else -> super.bindDefaultViewHolder(holder, position)
        }
    }
}
