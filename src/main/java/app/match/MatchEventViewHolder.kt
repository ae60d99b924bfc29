/*
 * Binds one basketball scoring row: the row background follows brightness, the two side containers
 * are colored by result, and each side shows its points in parentheses next to its running total.
 */
package app.match

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import app.listing.BaseViewHolder
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData

class MatchEventViewHolder(itemView: View) : BaseViewHolder<ItemViewData.BasketballEventViewData>(itemView) {

    private val timeView = itemView.findViewById<TextView>(R.id.match_event_time)
    private val leftEventView = itemView.findViewById<TextView>(R.id.match_event_left)
    private val rightEventView = itemView.findViewById<TextView>(R.id.match_event_right)
    private val leftTotalView = itemView.findViewById<TextView>(R.id.match_event_left_total)
    private val rightTotalView = itemView.findViewById<TextView>(R.id.match_event_right_total)
    private val leftContainer = itemView.findViewById<View>(R.id.left_container)
    private val rightContainer = itemView.findViewById<View>(R.id.right_container)

    /**
     * The lint suppression covers the untranslated text that is built by concatenation below.
     */
    @SuppressLint("SetTextI18n")
    override fun bind(itemViewData: ItemViewData.BasketballEventViewData) {
        when (itemViewData.backgroundColor) {
            ItemViewData.BasketballEventViewData.BasketballBackgroundColor.BRIGHT ->
                itemView.setBackgroundResource(R.color.list_item_bright_background_color)
            else ->
                itemView.setBackgroundResource(R.color.list_item_dark_background_color)
        }
        // GREEN paints the left container green and the right one red, RED swaps them, and every
        // other value paints both yellow.
        when (itemViewData.resultColor) {
            ItemViewData.BasketballEventViewData.BasketballResultColor.GREEN -> {
                leftContainer.setBackgroundResource(R.color.green_color)
                rightContainer.setBackgroundResource(R.color.red_color2)
            }
            ItemViewData.BasketballEventViewData.BasketballResultColor.RED -> {
                leftContainer.setBackgroundResource(R.color.red_color2)
                rightContainer.setBackgroundResource(R.color.green_color)
            }
            else -> {
                leftContainer.setBackgroundResource(R.color.yellow_color)
                rightContainer.setBackgroundResource(R.color.yellow_color)
            }
        }
        // The time string is shown as given, with no formatting.
        timeView.text = itemViewData.time
        // For example, rightPoints 3 and rightTotal 57 show as (3) beside 57.
        rightEventView.text = "(" + itemViewData.rightPoints + ")"
        rightTotalView.text = itemViewData.rightTotal.toString()
        leftEventView.text = "(" + itemViewData.leftPoints + ")"
        leftTotalView.text = itemViewData.leftTotal.toString()
    }
}
