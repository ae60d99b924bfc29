/*
 * Backs a view pager with fragments appended by addFragment, so each page position is the
 * fragment's list index.
 */
package app.match

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MatchPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val fragments: MutableList<Fragment> = mutableListOf()

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }

    /**
     * Each index helper returns the first position holding a fragment of that class, or -1 when
     * none was added.
     */
    fun indexOfMatchEventsFragment() = fragments.indexOfFirst { it is MatchEventsFragment }

    fun indexOfMatchStatisticsFragment() = fragments.indexOfFirst { it is MatchStatisticsFragment }

    fun indexOfTournamentDetailsFragment() = fragments.indexOfFirst { it is TournamentDetailsFragment }

}
