/*
 * Shows the matches of one team. newInstance packs two ids from a Team into the arguments.
 * createPresenter reads them back and gives them to a MatchesPresenter backed by a new
 * TournamentViewLoader.
 */
package app.allmatches

import app.mvp.ItemsView
import android.os.Bundle
import app.listing.GroupBaseFragment
import app.mvp.MatchesListView
import app.model2.Team
import com.daldefen.android.ui.allmatches.MatchesPresenter

class TeamMatchesFragment : GroupBaseFragment<ItemsView, MatchesListView>() {


    companion object {

        fun newInstance(team: Team): TeamMatchesFragment {
            val bundle = Bundle()

            // The team id slot is filled from team.rank and the sport id slot from team.itemId.
            // createPresenter reads them back under these same keys.
            bundle.putInt("EXTRA_TEAM_ID", team.rank)
            bundle.putInt("EXTRA_SPORT_ID", team.itemId)

            val fragment = TeamMatchesFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun getTitle(): String {
        return "Matches"
    }

    override fun createPresenter(): MatchesListView {
        // -1 is the default for a missing key, and takeIf turns it into null. A missing key, a
        // stored -1, or no arguments at all therefore all reach MatchesPresenter as null.
        val teamId: Int? = arguments?.getInt("EXTRA_TEAM_ID", -1)
                .takeIf { it != -1 }

        val sportId: Int? = arguments?.getInt("EXTRA_SPORT_ID", -1)
                .takeIf { it != -1 }


        // TournamentViewLoader supplies the matches, through getMatchesForTeam, from
        // App.matchesRepository.
        val repository = TournamentViewLoader()
        return MatchesPresenter(teamId, sportId, repository)
    }

}
