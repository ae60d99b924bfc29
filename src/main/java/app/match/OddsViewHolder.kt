/*
 * Binds one operator's row of up to three odds. It loads the operator flag with Picasso and shows
 * or hides the second and third containers by the odds count. Each requested odd is formatted by
 * the row's odds format and styled as best, plain or inactive. setBestStyle keeps the last style
 * in each text view's tag, so a change between best and not best cross-fades the background
 * instead of switching it. A click on a container reaches the listener with the column index 0, 1
 * or 2.
 */
package app.match

import android.graphics.drawable.TransitionDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.listing.BaseViewHolder
import app.ui.helpers.setGone
import app.ui.helpers.setVisible
import app.util2.NumberFormatter
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData.OddsViewData
import com.squareup.picasso.Picasso

class OddsViewHolder(itemView: View) : BaseViewHolder<OddsViewData>(itemView) {

    interface OddsViewHolderClickListener {

        fun onOddsClick(item: OddsViewData, index: Int)
    }

    private val operatorFlag: ImageView = itemView.findViewById(R.id.operator_flag)
    private val operatorBalance: TextView = itemView.findViewById(R.id.operator_balance)
    /**
     * Containers hold the enabled state and take clicks; the text views inside them show the value
     * and its styled background.
     */
    private val odds1Container: View = itemView.findViewById(R.id.odds1_container)
    private val odds2Container: View = itemView.findViewById(R.id.odds2_container)
    private val odds3Container: View = itemView.findViewById(R.id.odds3_container)
    private val odds1: TextView = itemView.findViewById(R.id.odds_1)
    private val odds2: TextView = itemView.findViewById(R.id.odds_2)
    private val odds3: TextView = itemView.findViewById(R.id.odds_3)

    /**
     * Set by OddsAdapter on each bind; clicks are dropped while it is null.
     */
    var listener: OddsViewHolderClickListener? = null

    // the view's tag remembers which background it currently shows, so a change can cross-fade
    private fun setBestStyle(
        best: Boolean,
        view: TextView
    ) {
        // The text colour is reset to the state list on every call, because setInactiveStyle
        // replaces it with a single colour.
        view.setTextColor(
            ContextCompat.getColorStateList(
                itemView.context,
                R.color.odds_text_color_selector
            )
        )
        if (best) {
            // The view already shows best, for example when the same row is rebound, so the best
            // circle is set directly with no animation.
            if (view.tag == "best") {
                view.background = ContextCompat.getDrawable(itemView.context, R.drawable.odds_best_circle)
                view.tag = "best"
            } else {
                // The view changes from not best, or is untagged as a fresh view, to best. The
                // background fades from the active circle to the best circle over 1000 ms.
                val array = arrayOf(
                    ContextCompat.getDrawable(itemView.context, R.drawable.odds_active_circle),
                    ContextCompat.getDrawable(itemView.context, R.drawable.odds_best_circle)
                )
                val crossFader = TransitionDrawable(array)
                crossFader.isCrossFadeEnabled = true
                view.background = crossFader
                crossFader.startTransition(1000)
                view.tag = "best"
            }
        } else {
            // Leaving best fades from the best circle back to the active circle. Any other tag,
            // including null on a fresh view, sets the active circle without a fade.
            if (view.tag == "best") {
                val array = arrayOf(
                    ContextCompat.getDrawable(itemView.context, R.drawable.odds_best_circle),
                    ContextCompat.getDrawable(itemView.context, R.drawable.odds_active_circle)
                )
                val crossFader = TransitionDrawable(array)
                crossFader.isCrossFadeEnabled = true
                view.background = crossFader
                crossFader.startTransition(1000)
                view.tag = "notbest"
            } else {
                view.background = ContextCompat.getDrawable(itemView.context, R.drawable.odds_active_circle)
                view.tag = "notbest"
            }
        }
    }


    /**
     * Decimal goes through formatTwoDecimals and American through toSignedNumber. Any other
     * format, including null, returns the raw string unchanged.
     */
    private fun convertOddsFormat(odds: String, oddsFormat: String?): String? {

        var newOdds: String? = odds
        when (oddsFormat) {
            "Decimal" -> {
                newOdds = NumberFormatter.formatTwoDecimals(odds)
            }
            "American" -> {
                newOdds = NumberFormatter.toSignedNumber(odds)
            }
        }
        return newOdds
    }

    /**
     * Runs after setBestStyle for non-preferred operators. It overrides the background and text
     * colour but leaves the tag as setBestStyle set it, so the next bind may still cross-fade.
     */
    private fun setInactiveStyle(view: TextView) {
        view.setBackgroundResource(R.drawable.odds_inactive_circle)
        view.setTextColor(ContextCompat.getColor(itemView.context, R.color.odds_circle_inactive_text_color))
    }

    fun bindOdds(itemViewData: OddsViewData) {
        val operatorOdds = itemViewData.operatorOdds
        Picasso.get()
            .load(operatorOdds.operatorFlagUrl)
            .into(operatorFlag)

        operatorBalance.text = itemViewData.oddsText

        // Only counts 1 to 3 change visibility. For 0 or more than 3, the containers keep whatever
        // state the recycled holder had, and the first container is never hidden here.
        when (operatorOdds.odds.size) {
            1 -> {
                odds2Container.setGone()
                odds3Container.setGone()
            }
            2 -> {
                odds2Container.setVisible()
                odds3Container.setGone()
            }
            3 -> {
                odds2Container.setVisible()
                odds3Container.setVisible()
            }
        }

        // Every column follows the same rule. An empty requested value shows N/A, disabled and
        // inactive. Otherwise the converted value is styled by bestOdd and enabled, then disabled
        // and greyed again when the operator is not preferred. A missing column is left as it was.
        operatorOdds.odds.getOrNull(0)?.let { o ->
            if (o.requested != "") {
                odds1.text = convertOddsFormat(o.requested, itemViewData.oddsFormat)
                val best = o.bestOdd
                setBestStyle(best, odds1)
                odds1Container.isEnabled = true
                if (!operatorOdds.preferred) {
                    setInactiveStyle(odds1)
                    odds1Container.isEnabled = false
                }
            } else {
                odds1.text = "N/A"
                odds1Container.isEnabled = false
                setInactiveStyle(odds1)
            }
        }

        // Second column, same rule as the first.
        operatorOdds.odds.getOrNull(1)?.let { o ->
            if (o.requested != "") {
                odds2.text = convertOddsFormat(o.requested, itemViewData.oddsFormat)
                val best = o.bestOdd
                setBestStyle(best, odds2)
                odds2Container.isEnabled = true
                if (!operatorOdds.preferred) {
                    setInactiveStyle(odds2)
                    odds2Container.isEnabled = false
                }
            } else {
                odds2.text = "N/A"
                odds2Container.isEnabled = false
                setInactiveStyle(odds2)
            }
        }

        // Third column, same rule as the first.
        operatorOdds.odds.getOrNull(2)?.let { o ->
            if (o.requested != "") {
                odds3.text = convertOddsFormat(o.requested, itemViewData.oddsFormat)
                val best = o.bestOdd
                setBestStyle(best, odds3)
                odds3Container.isEnabled = true
                if (!operatorOdds.preferred) {
                    setInactiveStyle(odds3)
                    odds3Container.isEnabled = false
                }
            } else {
                odds3.text = "N/A"
                odds3Container.isEnabled = false
                setInactiveStyle(odds3)
            }
        }

        // Listeners are set on all three containers whatever their visibility. Android does not
        // perform a click on a disabled view, so the enabled flags set above decide which columns
        // react.
        odds1Container.let {
            it.isEnabled
            // Each click passes the whole row's data with a fixed index, so index 0, 1 or 2
            // matches the position in operatorOdds.odds.
            it.setOnClickListener {
                listener?.onOddsClick(
                    itemViewData,
                    0
                )
            }
        }

        odds2Container.let {
            it.isEnabled
            it.setOnClickListener {
                listener?.onOddsClick(
                    itemViewData,
                    1
                )
            }
        }

        odds3Container.let {
            it.isEnabled
            it.setOnClickListener {
                listener?.onOddsClick(
                    itemViewData,
                    2
                )
            }
        }
    }
}
