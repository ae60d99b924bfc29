/*
 * Shows one calendar day's list of scores, filtered by sport ids and an optional search query, in
 * a screen with no toolbar of its own. newInstance packs the day, the sports and the query into
 * the fragment arguments. When the base class asks for a presenter, those arguments are read back
 * and passed, with a new CalendarMatchesSource, to a CalendarPagePresenter. refreshData and
 * updateSports only forward to that presenter and do nothing while it is null.
 */
package app.calendarpage

import app.mvp.ItemsView
import android.os.Bundle
import app.calendar.CalendarMatchesSource
import app.listing.GroupBaseFragment
import app.mvp.ScoreListView
import app.calendar.CalendarDay
import com.daldefen.android.ui.calendar.page.CalendarPagePresenter

class CalendarPageFragment : GroupBaseFragment<ItemsView, ScoreListView> () {

    override fun createPresenter(): ScoreListView {
        val sports = arguments?.getIntArray(EXTRA_SPORTS) ?: throw Exception("illegal argument exception")
        val query = arguments?.getString(EXTRA_QUERY)
        val day = arguments?.getSerializable(EXTRA_ITEM) as CalendarDay
        val source = CalendarMatchesSource()
        return CalendarPagePresenter(day, source, sports.toList(), query)
    }

    fun refreshData () {
        presenter?.refreshData()
    }

    fun updateSports(sports: List<Int>, query: String?) {
        presenter?.updateSports(sports.toList(), query)
    }

    override fun getTitle() = ""

    // The pager's name for reloading the page
    fun refreshFirstPage() = refreshData()

    override fun hasToolbar() = false

    companion object{

        private const val EXTRA_QUERY = "EXTRA_QUERY"
        private const val EXTRA_ITEM = "EXTRA_ITEM"
        private const val EXTRA_SPORTS = "EXTRA_SPORTS"

        fun newInstance(item: CalendarDay, sports: List<Int>, query: String?): CalendarPageFragment {
            val args = Bundle()
            args.putString(EXTRA_QUERY, query)
            args.putSerializable(EXTRA_ITEM, item)
            // Sports are stored as an IntArray, and createPresenter turns them back into a list.
            args.putIntArray(EXTRA_SPORTS, sports.toIntArray())
            val fragment = CalendarPageFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
