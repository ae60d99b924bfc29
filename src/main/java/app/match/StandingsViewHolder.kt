/*
 * Binds one standings row from a team's stats: points, wins, losses, pd and handicap go to the
 * base class's addName in that order, and positions 0 to 4 of names then fill five fixed columns.
 */
package app.match

import android.view.View
import android.widget.TextView
import app.mvp.ItemViewHolder
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData

class StandingsViewHolder(itemView: View) : ItemViewHolder<ItemViewData.TeamHandicapViewData>(itemView) {

    private val pointsView = itemView.findViewById<TextView>(R.id.points)
    private val winView = itemView.findViewById<TextView>(R.id.win)
    private val lossView = itemView.findViewById<TextView>(R.id.loss)
    private val pdView = itemView.findViewById<TextView>(R.id.pd)
    private val ptsView = itemView.findViewById<TextView>(R.id.pts)

    override fun bind(itemViewData: ItemViewData.TeamHandicapViewData) {
        addName(itemViewData.teamBase.stats.points)
        addName(itemViewData.teamBase.stats.wins)
        addName(itemViewData.teamBase.stats.losses)
        addName(itemViewData.teamBase.pd)
        addName(itemViewData.handicap)

        // Values are hidden when names holds fewer entries than the row's index; for example, five
        // names with index 6 hides them, and with index 5 shows them.
        val hideValues = names.size < itemViewData.index

        // getOrNull yields null for any position past the end of names, and setValueOrGone
        // receives that null unchanged.
        setValueOrGone(pointsView, names.getOrNull(0), hideValues)
        setValueOrGone(winView, names.getOrNull(1), hideValues)
        setValueOrGone(lossView, names.getOrNull(2), hideValues)
        setValueOrGone(pdView, names.getOrNull(3), hideValues)
        setValueOrGone(ptsView, names.getOrNull(4), hideValues)
    }
}
