/*
 * Shows one tennis statistic as a name with left and right values and highlights the better side
 * with a background.
 */
package app.match

import android.view.View
import android.widget.TextView
import app.listing.BaseViewHolder
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData.StatisticTennisItemViewData

class TennisViewHolder(itemView: View) : BaseViewHolder<StatisticTennisItemViewData>(itemView) {

    private val statisticName: TextView = itemView.findViewById(R.id.statistic_name)
    private val leftValue: TextView = itemView.findViewById(R.id.left_value)
    private val rightValue: TextView = itemView.findViewById(R.id.right_value)

    override fun bind(itemViewData: StatisticTennisItemViewData) {

        // Parses the text before the first %, so "65%" gives 65.0 and "3" gives 3.0. Unparseable
        // text gives null and no highlight.
        val leftHave = itemViewData.leftValue.split("%").getOrNull(0)?.toDoubleOrNull()
        val rightHave = itemViewData.rightValue.split("%").getOrNull(0)?.toDoubleOrNull()

        statisticName.text = itemViewData.nameStatistic
        leftValue.text = itemViewData.leftValue
        rightValue.text = itemViewData.rightValue

        // Backgrounds are cleared first, so a recycled holder loses an earlier highlight when the
        // values tie or don't parse.
        leftValue.setBackgroundResource(0)
        rightValue.setBackgroundResource(0)

        if (leftHave != null && rightHave != null && leftHave != rightHave) {
            // The larger value is highlighted unless reversedColor is set, in which case the
            // smaller one is. For 2 vs 5, the right side is highlighted normally and the left side
            // when reversed.
            if ((leftHave > rightHave) == !itemViewData.reversedColor) {
                leftValue.setBackgroundResource(R.drawable.tennis_value_background)
                rightValue.setBackgroundResource(0)
            } else if ((rightHave > leftHave) == !itemViewData.reversedColor) {
                rightValue.setBackgroundResource(R.drawable.tennis_value_background)
                leftValue.setBackgroundResource(0)
            }
        }
    }
}
