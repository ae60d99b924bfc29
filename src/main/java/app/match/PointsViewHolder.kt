/*
 * Binds a team row's pts string into one TextView. A null or blank pts calls setGone on the view.
 * Any other value becomes its text, and then setVisible is called.
 */
package app.match

import android.view.View
import android.widget.TextView
import app.mvp.ItemViewHolder
import app.ui.helpers.setGone
import app.ui.helpers.setVisible
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData

class PointsViewHolder(itemView: View): ItemViewHolder<ItemViewData.TeamAltViewData>(itemView) {

    private val pts: TextView = itemView.findViewById(R.id.pts)

    override fun bindItem(itemViewData: ItemViewData.TeamAltViewData) {
        super.bindItem(itemViewData)
        if (itemViewData.team.pts.isNullOrBlank()) {
            pts.setGone()
        } else {
            pts.text = itemViewData.team.pts
            pts.setVisible()
        }
    }
}
