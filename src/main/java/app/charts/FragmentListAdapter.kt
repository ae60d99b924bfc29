/*
 * Keeps fragments in the order addFragment receives them; getCount reports how many there are and
 * getItem returns the one at index i.
 */
package app.charts

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentListAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val fragments = mutableListOf<Fragment>()

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(i: Int): Fragment {
        return fragments[i]
    }

    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }

}
