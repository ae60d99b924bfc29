/*
 * Keeps fragments in the order addFragment receives them; c reports how many there are and p
 * returns the one at index i.
 */
package app.charts

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.s_2

class FragmentListAdapter(fm: FragmentManager) : s_2(fm) {
    private val fragments = mutableListOf<Fragment>()

    override fun c(): Int {
        return fragments.size
    }

    override fun p(i: Int): Fragment {
        return fragments[i]
    }

    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }

}
