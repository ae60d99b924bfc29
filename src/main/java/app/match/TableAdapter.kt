/*
 * Adapter for tournament table rows that adds three team row kinds on top of BaseAdapter.
 * RecyclerView's create and bind calls are routed to createItemViewHolder and bindItem, and any
 * view type not handled here falls through to the superclass.
 */
package app.match

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listing.BaseAdapter
import app.listing.BaseViewHolder
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData

class TableAdapter(context: Context) : BaseAdapter(context) {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder<*> {

        return createItemViewHolder(viewGroup, viewType)
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder<*>, position: Int) {

        bindItem(viewHolder, position)
    }

    /**
     * Each handled view type gets its own layout and holder: VIEW_TYPE_TEAM uses
     * StandingsViewHolder2, VIEW_TYPE_TEAM_HANDICAP uses StandingsViewHolder, and
     * VIEW_TYPE_TEAM_ALT_TEAM uses PointsViewHolder.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        when (viewType) {

            ItemViewData.VIEW_TYPE_TEAM -> {
                val view = layoutInflater.inflate(R.layout.tournament_table_item_layout, parent, false)
                return StandingsViewHolder2(view)
            }

            ItemViewData.VIEW_TYPE_TEAM_HANDICAP -> {
                val view = layoutInflater.inflate(R.layout.basketball_tournament_table_item_layout, parent, false)
                return StandingsViewHolder(view)
            }

            ItemViewData.VIEW_TYPE_TEAM_ALT_TEAM -> {
                val view = layoutInflater.inflate(R.layout.tennis_tournament_table_item_layout, parent, false)
                return PointsViewHolder(view)
            }

            else -> return super.createItemViewHolder(parent, viewType)
        }
    }

    /**
     * Dispatches on the holder's class, not the view type, then casts the item at position to the
     * matching data class. An item of another class throws ClassCastException, so each of these
     * view types must only be reported for its own data class.
     */
    override fun bindItem(holder: BaseViewHolder<*>, position: Int) {

        when (holder) {
            is StandingsViewHolder2 -> holder.bindItem(items[position] as ItemViewData.TeamViewData)
            is StandingsViewHolder -> holder.bindItem(items[position] as ItemViewData.TeamHandicapViewData)
            is PointsViewHolder -> holder.bindItem(items[position] as ItemViewData.TeamAltViewData)
            else -> super.bindItem(holder, position)
        }
    }
}
