package app.mvp

import com.daldefen.android.ui.common.ItemViewData

/** My Bets' presenter. The screen's names hand on to the presenter's. */
interface FilterPanelView : MvpPresenter<ScheduleView> {

    /** Expands or collapses the bets of the match summary at the position. */
    fun onSummaryClick(position: Int)

    fun reloadData()

    fun onMatchClick(item: ItemViewData.EvtaVioSummaryViewData)

    fun search(searchQuery: String)

    /** The language that voice search listens for. */
    fun getCurrencyCode(): String

    fun onSearchCleared()

    /** Shows the bets of the last [index] days. */
    fun onFilterReset(index: Int)

    val language: String
        get() = getCurrencyCode()

    fun onRefresh() = reloadData()

    fun onItemClick(position: Int) = onSummaryClick(position)

    fun clearSearch() = onSearchCleared()

    fun setPeriod(period: Int) = onFilterReset(period)
}
