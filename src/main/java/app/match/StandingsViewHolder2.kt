/*
 * Fills a standings row of seven TextViews from one team's statistics. bindItem passes values
 * through addName in a fixed order: points, wins, draws, losses, goals scored, goals against, pts.
 * It then reads them back by position 0 to 6 into the matching views. Every view gets the same
 * isGone flag, which is set when names holds fewer entries than the item's index.
 */
package app.match

import android.view.View
import android.widget.TextView
import app.mvp.ItemViewHolder
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData

class StandingsViewHolder2(itemView: View): ItemViewHolder<ItemViewData.TeamViewData>(itemView) {

    private val points: TextView = itemView.findViewById(R.id.points)
    private val win: TextView = itemView.findViewById(R.id.win)
    private val draw: TextView = itemView.findViewById(R.id.draw)
    private val loss: TextView = itemView.findViewById(R.id.loss)
    private val gs: TextView = itemView.findViewById(R.id.gs)
    private val ga: TextView = itemView.findViewById(R.id.ga)
    private val pts: TextView = itemView.findViewById(R.id.pts)

    override fun bindItem(itemViewData: ItemViewData.TeamViewData) {
        super.bindItem(itemViewData)
        addName(itemViewData.team.statistics.points)
        addName(itemViewData.team.statistics.wins)
        addName(itemViewData.team.statistics.draws)
        addName(itemViewData.team.statistics.losses)
        // Goals come as "scored:against"
        val result = "(.*):(.*)".toRegex().matchEntire(itemViewData.team.statistics.goals)
        // Both groups are greedy, so the split falls at the last colon. For example, "3:1" gives 3
        // and 1, and "1:2:3" gives "1:2" and 3. Text without a colon adds no goal entries.
        result?.let {
            addName(it.groupValues[1])
            addName(it.groupValues[2])
        }
        addName(itemViewData.team.pts)

        val isGone = names.size < itemViewData.index
        setValueOrGone(points, names.getOrNull(0), isGone)
        setValueOrGone(win, names.getOrNull(1), isGone)
        setValueOrGone(draw, names.getOrNull(2), isGone)
        setValueOrGone(loss, names.getOrNull(3), isGone)
        setValueOrGone(gs, names.getOrNull(4), isGone)
        setValueOrGone(ga, names.getOrNull(5), isGone)
        setValueOrGone(pts, names.getOrNull(6), isGone)
    }
}
