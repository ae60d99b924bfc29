/*
 * Shows the tournaments of one country. newInstance stores the country id and name as arguments.
 * getTitle reads the name back. createPresenter passes the id, with a new TournamentsRepository,
 * to a TournamentsPresenter.
 */
package app.allmatches

import app.mvp.ItemsView
import android.os.Bundle
import com.daldefen.android.ui.allmatches.TournamentsPresenter
import app.listing.GroupBaseFragment
import app.mvp.PlainListView

class TournamentsFragment : GroupBaseFragment<ItemsView, PlainListView>() {


    companion object {

        /**
         * Build the fragment through this method, because getTitle and createPresenter read these
         * exact keys and throw without an arguments bundle.
         */
        fun newInstance(countryId: Int, countryName: String): TournamentsFragment {
            val bundle = Bundle()

            bundle.putInt("EXTRA_COUNTRY_ID", countryId)
            bundle.putString("EXTRA_COUNTRY_NAME", countryName)

            val fragment = TournamentsFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun getTitle(): String {
        return arguments?.getString("EXTRA_COUNTRY_NAME") ?: throw Exception("Missing country name")
    }

    override fun createPresenter(): PlainListView {
        // The exception fires only when there are no arguments at all. A bundle missing the key
        // yields 0 from getInt, and that 0 is used as the country id.
        val countryId: Int = arguments?.getInt("EXTRA_COUNTRY_ID") ?: throw Exception("Missing country ID")

        val repository = TournamentsRepository()
        return TournamentsPresenter(countryId, repository)

    }

}
