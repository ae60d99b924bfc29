/*
 * Binds a summary row for one match, showing a MatchView, the bet count, the total amount and a
 * profit or loss amount colored by result. Clicks on the row and on the match details go through
 * the listener, which the adapter sets after bind. Clicks that come before the listener is set, or
 * after recycle clears it, do nothing. recycle also releases the match view.
 */
package app.evtavio

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.listing.BaseViewHolder
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData
import com.daldefen.android.ui.common.MatchView
import io.reactivex.disposables.CompositeDisposable

class EvtaVioSummaryViewHolder(itemView: View, private val compositeDisposable: CompositeDisposable) : BaseViewHolder<ItemViewData.EvtaVioSummaryViewData>(itemView) {

    private val matchView: MatchView = itemView.findViewById(R.id.match_view)
    private val matchDetails: TextView = itemView.findViewById(R.id.my_bets_summary_match_details)
    private val numberOfBets: TextView = itemView.findViewById(R.id.my_bets_summary_number_of_bets)
    private val totalAmount: TextView = itemView.findViewById(R.id.my_bets_summary_total_amount)
    private val wonLost: TextView = itemView.findViewById(R.id.my_bets_summary_won_lost)
    private val wonLostAmount: TextView = itemView.findViewById(R.id.my_bets_summary_won_lost_amount)
    /**
     * The layout's text color is captured once at construction, so WON and other results can
     * restore it after an earlier LOST bind turned this reused holder's amount red.
     */
    private val wonLostDefaultColor = wonLostAmount.currentTextColor
    var listener: SummaryListener? = null

    override fun bind(itemViewData: ItemViewData.EvtaVioSummaryViewData) {
        matchView.tvIconPlacement = MatchView.TvIconPlacement.HEADER
        // The match view gets the shared CompositeDisposable, and recycle later calls release on
        // it.
        matchView.bind(itemViewData.matchViewData, compositeDisposable)
        itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.list_item_bright_background_selector)

        numberOfBets.text = itemViewData.numberOfBets.toString()
        totalAmount.text = itemViewData.totalAmountString
        wonLost.text = itemViewData.wonLostString
        wonLostAmount.text = itemViewData.profitLossAmountString
        // Only LOST changes the color, and WON and every other result use the default color.
        when (itemViewData.result) {
            ItemViewData.EvtaVioSummaryViewData.BetResult.WON -> {
                wonLostAmount.setTextColor(wonLostDefaultColor)
            }
            ItemViewData.EvtaVioSummaryViewData.BetResult.LOST -> {
                wonLostAmount.setTextColor(COLOR_RED)
            }
            else -> wonLostAmount.setTextColor(wonLostDefaultColor)
        }

        // adapterPosition is read when the click happens, not at bind time.
        itemView.setOnClickListener {
            listener?.onItemClick(adapterPosition)
        }

        // This passes the data object captured in this bind, not a fresh lookup by position.
        matchDetails.setOnClickListener {
            listener?.onMatchClick(itemViewData)
        }
    }

    override fun recycle() {
        super.recycle()
        matchView.release()
        listener = null
    }

    interface SummaryListener {
        fun onMatchClick(item: ItemViewData.EvtaVioSummaryViewData)
        fun onItemClick(position: Int)
    }

    companion object {
        /**
         * Opaque red as an ARGB int; toInt keeps the bit pattern even though the Long literal is
         * above Int.MAX_VALUE.
         */
        private const val COLOR_RED = 0xFFFF0000.toInt()
    }
}
