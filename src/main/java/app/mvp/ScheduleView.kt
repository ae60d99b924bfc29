package app.mvp

import app.model2.Match
import app.placebet.EvtaVioQuickSummary
import com.daldefen.android.ui.common.ItemViewData

/** My Bets. The presenter's names hand on to the screen's. */
interface ScheduleView : BaseView {

    fun showSummary(evtaVioQuickSummary: EvtaVioQuickSummary)

    fun showItems(items: List<ItemViewData>)

    fun onMatchClicked(match: Match)

    fun displayQuickSummary(evtaVioQuickSummary: EvtaVioQuickSummary) = showSummary(evtaVioQuickSummary)

    fun displayItems(items: List<ItemViewData>) = showItems(items)

    fun openMatch(match: Match) = onMatchClicked(match)
}
