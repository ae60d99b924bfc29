/*
 * Lists continents through GroupBaseFragment, with a presenter fed by ContinentsRepository and a
 * fixed title taken from string resources.
 */
package app.allmatches

import android.os.Bundle
import app.App
import app.listing.GroupBaseFragment
import app.mvp.SectionListView
import app.mvp.SimpleRowView
import com.daldefen.android.R
import com.daldefen.android.ui.allmatches.ContinentsPresenter

class ContinentsFragment : GroupBaseFragment<SimpleRowView, SectionListView>(), SimpleRowView {

    override fun getTitle(): String
        = App.appContext.getString(R.string.all_matches_continent)

    override fun createPresenter(): SectionListView = ContinentsPresenter(ContinentsRepository())

    companion object {

        fun newInstance(): ContinentsFragment {
            val fragment = ContinentsFragment()
            val bundle = Bundle()
            // Only the up-button flag is set; no ID or name is passed, unlike AllMatchesFragment.
            bundle.putBoolean("EXTRA_DISPLAY_HOME_AS_UP", false)
            fragment.arguments = bundle
            return fragment
        }
    }
}
