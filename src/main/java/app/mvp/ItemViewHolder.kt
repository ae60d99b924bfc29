package app.mvp

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.listing.BaseViewHolder
import app.ui.helpers.setGone
import app.ui.helpers.setVisible
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData

/**
 * A league table's row. It binds what every row shares: the team's position and name, the match's own two
 * teams highlighted, and the group's name above a group's first row when the table has several groups.
 * The values a subclass binds are collected in [names] in column order, and each column shows its value,
 * or is gone when the row has none for it.
 */
abstract class ItemViewHolder<T : ItemViewData.TeamBaseViewData>(itemView: View) : BaseViewHolder<T>(itemView) {

    protected val names = mutableListOf<String>()

    private val group: TextView = itemView.findViewById(R.id.subtournament_name)
    private val row: View = itemView.findViewById(R.id.team_row)
    private val position: TextView = itemView.findViewById(R.id.team_position)
    private val team: TextView = itemView.findViewById(R.id.team_name)

    open fun bindItem(itemViewData: T) {
        setValueOrGone(group, itemViewData.team.subtournamentName, !itemViewData.leftSide)
        position.text = itemViewData.team.position
        team.text = itemViewData.team.name
        row.setBackgroundColor(if (itemViewData.highlighted) ContextCompat.getColor(itemView.context, R.color.table_team_highlighted) else Color.TRANSPARENT)
        bind(itemViewData)
    }

    protected fun addName(name: String?) {
        if (name != null) names.add(name)
    }

    protected fun setValueOrGone(view: TextView, value: String?, gone: Boolean) {
        if (gone || value == null) {
            view.setGone()
        } else {
            view.text = value
            view.setVisible()
        }
    }

    override fun recycle() {
        names.clear()
    }
}
