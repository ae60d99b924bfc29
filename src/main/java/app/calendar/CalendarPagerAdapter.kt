/*
 * Supplies one CalendarPageFragment per CalendarDay to the pager, built in getItem with the
 * current sport and account filter. instantiateItem records each fragment by position, so
 * updateSports can push a new filter to pages that already exist. getItem reads the stored filter,
 * so pages built later get it too.
 */
package app.calendar

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.calendarpage.CalendarPageFragment
import logging.logCalendar

class CalendarPagerAdapter(
    fragmentManager: FragmentManager,
    private val items: List<CalendarDay>,
    private val sports: List<Int>,
    private val account: String?
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Keyed by pager position. Entries are added in instantiateItem and are not removed in this
     * class.
     */
    private val fragments = mutableMapOf<Int, CalendarPageFragment>()
    private var selectedSports = sports
    private var selectedAccount = account

    override fun getCount(): Int {
        return items.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as CalendarPageFragment
        fragments[position] = fragment
        return fragment
    }

    override fun getItem(position: Int): Fragment {
        logCalendar("getItem: $position")
        return CalendarPageFragment.newInstance(items[position], selectedSports, selectedAccount)
    }

    fun refreshFirstPage() {
        // Only the page at position 1 is refreshed. Nothing happens if that page has not been
        // instantiated yet.
        fragments[1]?.refreshFirstPage()
    }

    fun updateSports(sports: List<Int>, account: String?) {
        // The filter is stored before the loop, so pages created later by getItem use the new
        // values.
        selectedAccount = account
        selectedSports = sports
        for ((_, value) in fragments) {
            value.updateSports(sports, selectedAccount)
        }
    }
}
