package app.mvp

import com.daldefen.android.ui.common.ItemViewData.CalendarHeaderItemViewData
import com.daldefen.android.ui.common.ItemViewData.SportItemViewData

/** The calendar: the sport filter, the day tabs and their pages. */
interface HeaderListView : BaseView {

    fun setShowing(showing: Boolean)

    fun setSports(sports: List<SportItemViewData>)

    fun filterSports(items: List<SportItemViewData>, query: String?)

    fun setMatches(days: List<CalendarHeaderItemViewData>)

    fun scrollToMatch(days: List<CalendarHeaderItemViewData>, index: Int)
}

interface NewsView : MvpPresenter<HeaderListView> {

    fun onShow()

    fun onHide()

    fun onSportClick(sport: SportItemViewData)

    fun onQueryChange(query: String?)

    fun onSelectedIndex(index: Int)
}

/** One calendar day's matches. */
interface ScoreListView : ItemListView<ItemsView> {

    fun setFilter(sports: List<Int>, filter: String?)

    fun refresh()

    // The page fragment's names for the two
    fun updateSports(sports: List<Int>, query: String?) = setFilter(sports, query)

    fun refreshData() = refresh()
}
