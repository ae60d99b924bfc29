/*
 * Shows the list for one continent. newInstance stores the continent id and name in the arguments
 * bundle. getTitle reads the name back. createPresenter reads the id and passes it, with a new
 * CountriesRepository, to a CountriesPresenter.
 */
package app.allmatches

import app.mvp.ItemsView
import android.os.Bundle
import app.listing.GroupBaseFragment
import app.mvp.PlainListItemView
import com.daldefen.android.ui.allmatches.CountriesPresenter

class ContinentFragment : GroupBaseFragment<ItemsView, PlainListItemView>() {


    companion object {

        /**
         * Use this instead of the constructor, because the fragment only gets its id and name from
         * these argument keys.
         */
        fun newInstance(continentId: Int, continentName: String): ContinentFragment {
            val bundle = Bundle()

            bundle.putInt("EXTRA_CONTINENT_ID", continentId)
            bundle.putString("EXTRA_CONTINENT_NAME", continentName)

            val fragment = ContinentFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun getTitle(): String {
        return arguments?.getString("EXTRA_CONTINENT_NAME") ?: throw Exception("Missing continent name")
    }

    override fun createPresenter(): PlainListItemView {
        // The exception fires only when there is no arguments bundle at all. A bundle without the
        // key makes getInt return 0, which is passed on as the id.
        val continentId: Int = arguments?.getInt("EXTRA_CONTINENT_ID") ?: throw Exception("Missing continent ID")

        val repository = CountriesRepository()
        return CountriesPresenter(continentId, repository)
    }

}
