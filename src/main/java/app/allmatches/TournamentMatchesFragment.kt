/*
 * Lists the matches of one tournament, and implements RowView so the presenter can push the title,
 * the flag and the info-button state back. The info menu item starts hidden. showInfo sets
 * infoVisible and invalidates the options menu, so onCreateOptionsMenu runs again and shows the
 * item. Tapping it opens TournamentInfoFragment with the presenter's tournamentViewData.
 * setHasOptionsMenu in onCreate is needed for any of these menu callbacks to run.
 */
package app.allmatches

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.daldefen.android.R
import com.daldefen.android.ui.allmatches.MatchesForTournamentPresenter
import app.listing.GroupBaseFragment
import app.mvp.TournamentView2
import app.mvp.RowView

class TournamentMatchesFragment : GroupBaseFragment<RowView, TournamentView2>(), RowView {


    companion object {


        fun newInstance(tournamentId: Int, tournamentName: String): TournamentMatchesFragment {
            val bundle = Bundle()

            bundle.putInt("EXTRA_TOURNAMENT_ID", tournamentId)
            bundle.putString("EXTRA_TOURNAMENT_NAME", tournamentName)

            val fragment = TournamentMatchesFragment()
            fragment.arguments = bundle
            return fragment
        }

    }


    /**
     * Only showInfo sets this, and it is never reset, so once shown the item stays visible for
     * this fragment instance.
     */
    private var infoVisible = false

    private fun openInfo() {

        // If there is no presenter yet, or its data has not loaded, the tap does nothing.
        val tournamentViewData = presenter?.tournamentViewData?: return
        addFragment(TournamentInfoFragment.newInstance(tournamentViewData))

    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.maches_for_tournament_menu, menu)

        val info = menu.findItem(R.id.action_info)
        // This is read every time the menu is rebuilt, so the item appears only after showInfo has
        // run and the menu has been invalidated.
        info.isVisible = infoVisible
    }


    override fun showInfo() {
        infoVisible = true
        // If the fragment is not attached, activity is null and no rebuild is requested now. The
        // flag is still read the next time the menu is created.
        activity?.invalidateOptionsMenu()
    }

    override fun showTitle(name: String) {
        setToolbarTitle(name)
    }



    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_info -> {
                openInfo()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun getTitle(): String {
        return arguments?.getString("EXTRA_TOURNAMENT_NAME") ?: throw Exception("Missing  name")
    }

    override fun showFlag(url: String) {
        loadFlag(url)
    }

    override fun createPresenter(): TournamentView2 {
        // This throws only when there is no arguments bundle. A missing key gives getInt's default
        // of 0 as the id.
        val tournamentId: Int = arguments?.getInt("EXTRA_TOURNAMENT_ID")
                ?: throw Exception("Missing tournament ID")


        // The loader's loadTournamentView zips the sports list with the tournament request, so the
        // data comes with its table labels already set.
        return MatchesForTournamentPresenter(tournamentId, TournamentViewLoader())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }




}
