/*
 * Fills one bet row from its view data. The outer row color follows the bet status, while the
 * inner container is dark or bright as the item asks. The texts show date, sub-market, reference,
 * status, score, stake, odds, outcome and potential win. The operator image loads through Picasso
 * when a URL is given. recycle cancels that load and clears the image, so a reused row shows no
 * stale picture.
 */
package app.evtavio

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.enums.BetStatus
import app.listing.BaseViewHolder
import app.util2.CurrencyFormatter
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData
import com.squareup.picasso.Picasso
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class EvtaVioBetViewHolder(itemView: View) : BaseViewHolder<ItemViewData.EvtaVioBetViewData>(itemView) {

    private val betDate: TextView = itemView.findViewById(R.id.my_bets_bet_date)
    private val betSubMarket: TextView = itemView.findViewById(R.id.my_bets_bet_sub_market)
    private val betReference: TextView = itemView.findViewById(R.id.my_bets_bet_reference)
    private val betText: TextView = itemView.findViewById(R.id.my_bets_bet_text)
    private val betPotentialOutcome: TextView = itemView.findViewById(R.id.my_bets_bet_potential_outcome)
    private val betScore: TextView = itemView.findViewById(R.id.my_bets_bet_score)
    private val operatorImage: ImageView = itemView.findViewById(R.id.my_bets_operator_image)
    private val betStatus: TextView = itemView.findViewById(R.id.my_bets_bet_status)
    private val container: View = itemView.findViewById(R.id.container)

    override fun bind(itemViewData: ItemViewData.EvtaVioBetViewData) {
        // Any status other than the four listed falls back to the bright list background.
        when (itemViewData.bet.status) {
            BetStatus.WON -> {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.my_bets_won_background_color))
            }
            BetStatus.LOST -> {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.my_bets_lost_background_color))
            }
            BetStatus.CANCELLED -> {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.my_bets_cancelled_background_color))
            }
            BetStatus.CASHED_OUT -> {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.my_bets_cashed_out_background_color))
            }
            else -> {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.list_item_bright_background_color))
            }
        }

        // Only DARK gives the dark container, and any other value, including null, uses bright.
        if (itemViewData.background == ItemViewData.EvtaVioBetViewData.BetBackgroundColor.DARK) {
            container.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.list_item_dark_background_color))
        } else {
            container.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.list_item_bright_background_color))
        }

        // The bet date becomes a DateTime in the device's default time zone, formatted with the
        // short pattern taken from string resources.
        betDate.text = DateTime(itemViewData.bet.date, DateTimeZone.getDefault())
                .toString(itemView.context.getString(R.string.match_time_short_format_for_bet))
        betSubMarket.text = itemViewData.subMarketName
        betReference.text = itemViewData.bet.reference
        betStatus.text = itemViewData.bet.statusText ?: ""
        val score = itemViewData.bet.score
        val otherScore = itemViewData.bet.otherScore
        // The score shows only when both sides are non-empty, and otherwise the text is cleared so
        // a reused row keeps no old score. When reversed, the sides swap, so score 2 and
        // otherScore 1 fill the format as 1 then 2.
        if (!score.isNullOrEmpty() && !otherScore.isNullOrEmpty()) {
            if (itemViewData.reversed) {
                betScore.text = itemView.context.getString(R.string.my_bets_score, otherScore, score)
            } else {
                betScore.text = itemView.context.getString(R.string.my_bets_score, score, otherScore)
            }
        } else {
            betScore.text = ""
        }

        // Stake is formatted as currency before it goes into the text, and any outcome code other
        // than 1, 2 or X is shown as it stands.
        betText.text = itemView.context.getString(
            R.string.my_bets_bet_text,
            CurrencyFormatter.format(itemViewData.bet.stake),
            itemViewData.bet.odds,
            // outcome codes: "1" home team, "2" away team, "X" draw
            when (itemViewData.bet.outcome) {
                "1" -> itemViewData.leftTeam
                "2" -> itemViewData.rightTeam
                "X" -> itemView.context.getString(R.string.draw_label)
                else -> itemViewData.bet.outcome
            },
            itemViewData.bet.line
        )

        // Odds appear here a second time next to the currency-formatted potential win.
        betPotentialOutcome.text = itemView.context.getString(
            R.string.my_bets_potential_outcome,
            itemViewData.bet.odds,
            CurrencyFormatter.format(itemViewData.bet.potentialWin)
        )

        // With a null URL no load starts and this method leaves the ImageView alone, so recycle is
        // what clears it.
        if (itemViewData.operatorImageUrl != null) {
            Picasso.get().load(itemViewData.operatorImageUrl).into(operatorImage)
        }
    }

    /**
     * The pending Picasso load is cancelled before the drawable is cleared, so a late result
     * cannot put the previous bet's operator image into a reused row.
     */
    override fun recycle() {
        super.recycle()
        Picasso.get().cancelRequest(operatorImage)
        operatorImage.setImageDrawable(null)
    }
}
