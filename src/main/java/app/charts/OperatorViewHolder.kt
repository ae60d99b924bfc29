/*
 * Binds one operator row: it loads the logo, forwards row clicks to listener, and draws a
 * horizontal bar made of up to four status segments followed by a total label. Each segment and
 * the label are sized by LinearLayout weights. The weights come from the row's amounts divided by
 * itemViewData.maxValue and scaled by barScale. As a result, a bar as large as maxValue fills
 * three quarters of the width, and the label takes the rest.
 */
package app.charts

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.App
import app.common.enums.BetStatus
import app.listing.BaseViewHolder
import app.ui.helpers.setGone
import app.ui.helpers.setVisible
import app.util2.CurrencyFormatter
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData.OperatorItemViewData
import com.squareup.picasso.Picasso

class OperatorViewHolder(itemView: View) : BaseViewHolder<OperatorItemViewData>(itemView) {

    private val logoView = itemView.findViewById<ImageView>(R.id.operator_logo)
    private val wonContainer = itemView.findViewById<View>(R.id.won_container)
    private val wonRate = itemView.findViewById<TextView>(R.id.won_rate)
    private val wonPercent = itemView.findViewById<TextView>(R.id.won_percent)

    private val lostContainer = itemView.findViewById<View>(R.id.lost_container)
    private val lostRate = itemView.findViewById<TextView>(R.id.lost_rate)
    private val lostPercent = itemView.findViewById<TextView>(R.id.lost_percent)

    private val openContainer = itemView.findViewById<View>(R.id.open_container)
    private val openRate = itemView.findViewById<TextView>(R.id.open_rate)
    private val openPercent = itemView.findViewById<TextView>(R.id.open_percent)

    private val cancelledContainer = itemView.findViewById<View>(R.id.cancelled_container)
    private val cancelledRate = itemView.findViewById<TextView>(R.id.cancelled_rate)
    private val cancelledPercent = itemView.findViewById<TextView>(R.id.cancelled_percent)

    private val totalAmount = itemView.findViewById<TextView>(R.id.total_amount)

    /**
     * This is the share of the row that a bar equal to maxValue fills; the remaining quarter stays
     * free for the total label.
     */
    private val barScale: Double = 0.75
    var listener: OnOperatorClickListener? = null

    override fun bind(itemViewData: OperatorItemViewData) {
        //operator_logo
        Picasso.get().load(itemViewData.operator.imageUrl).fit().into(logoView)

        // The lambda reads listener at click time, so a listener assigned after bind is still
        // used.
        itemView.setOnClickListener {
            listener?.onOperatorClick(itemViewData)
        }

        // Hide all rows
        openContainer.setGone()
        wonContainer.setGone()
        lostContainer.setGone()
        cancelledContainer.setGone()

        // Segments start hidden above, so a status absent from this item's entries keeps no size
        // or text from an earlier bind. Each entry that is present reveals only its own segment.
        itemViewData.barEntry.entries.forEach {

            // Bar weight as a fraction of the largest value
            val percentage = (it.amount * barScale / itemViewData.maxValue)
            // The currency is appended directly after the formatted amount, with no space between
            // them.
            val displayAmount = CurrencyFormatter.formatAmount(it.amount) + itemViewData.currency
            val displayPercent = CurrencyFormatter.formatPercentage(it.percentage) + "%"

            // With amount 30 and maxValue 100, the segment weight is 30 × 0.75 / 100 = 0.225.
            // Statuses other than the four below, such as CASHED_OUT, get no segment. A later
            // entry with the same status overwrites an earlier one.
            when (it.status) {
                BetStatus.OPEN -> {
                    openContainer.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, percentage.toFloat())
                    openContainer.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.pie_chart_open_color))
                    openRate.text = displayAmount
                    openPercent.text = displayPercent
                    openContainer.setVisible()
                }
                BetStatus.WON -> {
                    wonContainer.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, percentage.toFloat())
                    wonContainer.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.pie_chart_won_color))
                    wonRate.text = displayAmount
                    wonPercent.text = displayPercent
                    wonContainer.setVisible()
                }
                BetStatus.LOST -> {
                    lostContainer.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, percentage.toFloat())
                    lostContainer.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.pie_chart_lost_color))
                    lostRate.text = displayAmount
                    lostPercent.text = displayPercent
                    lostContainer.setVisible()
                }
                BetStatus.CANCELLED -> {
                    cancelledContainer.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, percentage.toFloat())
                    cancelledContainer.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.pie_chart_cancelled_color))
                    cancelledRate.text = displayAmount
                    cancelledPercent.text = displayPercent
                    cancelledContainer.setVisible()
                }
                else -> {
                }
            }
        }
        // The total label takes whatever weight the segments leave. For example, total 80 and
        // maxValue 100 give 1 - 80 × 0.75 / 100 = 0.4. When the segment amounts add up to total,
        // all weights in the row sum to 1.
        val extraSpaceWeight = 1 - itemViewData.barEntry.total.toFloat() * barScale / itemViewData.maxValue

        totalAmount.text =
                App.appContext.getString(R.string.graphs_total, CurrencyFormatter.formatAmount(itemViewData.barEntry.total), itemViewData.currency)
        totalAmount.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, extraSpaceWeight.toFloat())

    }

    /**
     * Implemented by whoever sets listener, to react when the whole row is tapped; it receives the
     * bound item.
     */
    interface OnOperatorClickListener {
        fun onOperatorClick(item: OperatorItemViewData)
    }
}
