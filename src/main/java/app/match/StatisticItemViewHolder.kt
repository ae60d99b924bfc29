/*
 * Draws one comparison row for a match statistic: a name, a value for each side, and a bar for
 * each side whose width and color reflect how the two values compare. Both values are parsed as
 * numbers first. Only when both parse are the bars resized and colored; otherwise both bar
 * backgrounds are cleared. The row background depends on whether the item's backgroundColor is
 * BRIGHT.
 */
package app.match

import android.view.View
import android.widget.TextView
import app.listing.BaseViewHolder
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData

class StatisticItemViewHolder(itemView: View) : BaseViewHolder<ItemViewData.StatisticItemViewData>(itemView) {

    private val statisticName: TextView = itemView.findViewById(R.id.statistic_name)
    private val leftValue: TextView = itemView.findViewById(R.id.left_value)
    private val rightValue: TextView = itemView.findViewById(R.id.right_value)
    private val leftBar: View = itemView.findViewById(R.id.left_bar)
    private val rightBar: View = itemView.findViewById(R.id.right_bar)

    override fun bind(itemViewData: ItemViewData.StatisticItemViewData) {
        if (itemViewData.backgroundColor == ItemViewData.StatisticItemViewData.StatisticBackgroundColor.BRIGHT) {
            itemView.setBackgroundResource(R.color.list_item_bright_background_color)
        } else {
            itemView.setBackgroundResource(R.color.list_item_dark_background_color)
        }

        // Numeric part of the value, ignoring a trailing percent sign
        val leftOrigin = itemViewData.leftValue.split("%").getOrNull(0)?.toDoubleOrNull()
        // Examples: "45%" splits into "45" and "" and parses as 45.0, and "12" parses as 12.0. An
        // empty string or any non-numeric text gives null.
        val rightOrigin = itemViewData.rightValue.split("%").getOrNull(0)?.toDoubleOrNull()


        if (leftOrigin != null && rightOrigin != null) {

            // Only the left value is checked for a percent sign, and both sides are then scaled
            // the same way.
            if ("%" in itemViewData.leftValue) {
                // Percentages are scaled directly against the full width
                val width = (leftBar.parent as View).layoutParams.width
                leftBar.layoutParams = leftBar.layoutParams.apply {
                    this.width = (leftOrigin / 100 * width).toInt()
                }
                rightBar.layoutParams = rightBar.layoutParams.apply {
                    this.width = (rightOrigin / 100 * width).toInt()
                }

            } else {
                // Absolute values are scaled by their share of the sum
                val sum = leftOrigin + rightOrigin
                // For example, 3 and 1 with a width of 200 give bars of 150 and 50. If both values
                // are 0, the ratio is NaN, and toInt turns it into 0.
                val width = (leftBar.parent as View).layoutParams.width
                leftBar.layoutParams = leftBar.layoutParams.apply {
                    this.width = (leftOrigin / sum * width).toInt()
                }
                rightBar.layoutParams = rightBar.layoutParams.apply {
                    this.width = (rightOrigin / sum * width).toInt()
                }
            }
        }

        statisticName.text = itemViewData.nameStatistic
        leftValue.text = itemViewData.leftValue
        rightValue.text = itemViewData.rightValue

        if (leftOrigin != null && rightOrigin != null) {
            // A side whose value is zero or empty gets no bar color (resource 0). Equal values
            // color both bars yellow.
            if (itemViewData.leftValue.isNotEmpty() && leftOrigin != 0.0) {
                if (leftOrigin == rightOrigin) {
                    leftBar.setBackgroundResource(R.color.yellow_color)
                } else if (itemViewData.reversedColor xor (leftOrigin > rightOrigin)) {
                    leftBar.setBackgroundResource(R.color.green_color)
                } else {
                    leftBar.setBackgroundResource(R.color.red_color2)
                }
            } else {
                leftBar.setBackgroundResource(0)
            }

            if (itemViewData.rightValue.isNotEmpty() && rightOrigin != 0.0) {
                if (leftOrigin == rightOrigin) {
                    rightBar.setBackgroundResource(R.color.yellow_color)
                } else if (itemViewData.reversedColor xor (leftOrigin < rightOrigin)) {
                    rightBar.setBackgroundResource(R.color.green_color)
                } else {
                    rightBar.setBackgroundResource(R.color.red_color2)
                }
            } else {
                rightBar.setBackgroundResource(0)
            }
        } else {
            // If either value fails to parse, both bar colors are cleared.
            leftBar.setBackgroundResource(0)
            rightBar.setBackgroundResource(0)
        }
    }
}
