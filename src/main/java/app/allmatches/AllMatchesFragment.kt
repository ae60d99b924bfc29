/*
 * Shows two lists for one country, tournaments and continents, each in its own RecyclerView with a
 * GroupAdapter whose item clicks go to the presenter. The presenter is built from the country ID
 * in the arguments and sends rows back through showTournaments and showContinents. It calls
 * openContinent or openTournament to push a child fragment. Views and adapters are lateinit and
 * set up in onViewCreated, so the show methods must not run before it. Both adapters share one
 * CompositeDisposable, which is cleared in onDestroyView.
 */
package app.allmatches

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listing.GroupAdapter
import app.model2.Continent
import app.model2.Tournament
import app.mvp.AllMatchesContract
import app.mvp.BaseFragment
import app.mvp.ListingView
import app.ui.helpers.setVisible
import io.reactivex.disposables.CompositeDisposable
import com.daldefen.android.R
import com.daldefen.android.ui.allmatches.AllMatchesPresenter
import com.daldefen.android.ui.common.ItemViewData

class AllMatchesFragment :
        BaseFragment<ListingView, AllMatchesContract>(),
        ListingView {

    /**
     * Both adapters use this container. It is cleared, not disposed, so it still accepts new work
     * when the view is created again.
     */
    private val disposables = CompositeDisposable()

    private lateinit var tournamentList: RecyclerView
    private lateinit var tournamentAdapter: GroupAdapter

    private lateinit var continentList: RecyclerView
    private lateinit var continentAdapter: GroupAdapter

    private lateinit var continentTitle: View

    /**
     * Reads the name that newInstance stored. getString returns null for a missing key, so this
     * throws whether there are no arguments or only the key is absent.
     */
    override fun getTitle(): String
        = arguments?.getString("EXTRA_COUNTRY_NAME") ?: throw Exception("Missing country name")

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.all_matches_fragment, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tournamentList = view.findViewById(R.id.tournament_list)
        continentList = view.findViewById(R.id.continent_list)

        continentTitle = view.findViewById(R.id.continents_title)

        tournamentList.layoutManager = LinearLayoutManager(requireActivity())
        // Toggles are ignored in both lists; only clicks reach the presenter, and both lists call
        // the same onItemClick.
        tournamentAdapter = GroupAdapter(view.context, disposables, object : GroupAdapter.Listener {
            override fun onItemToggled(item: ItemViewData) {}

            override fun onItemClicked(item: ItemViewData) {
                presenter?.onItemClick(item)
            }
        })
        tournamentList.adapter = tournamentAdapter

        continentList.layoutManager = LinearLayoutManager(requireActivity())
        continentAdapter = GroupAdapter(view.context, disposables, object : GroupAdapter.Listener {
            override fun onItemToggled(item: ItemViewData) {}

            override fun onItemClicked(item: ItemViewData) {
                presenter?.onItemClick(item)
            }
        })
        continentList.adapter = continentAdapter

        continentList.isNestedScrollingEnabled = false
        tournamentList.isNestedScrollingEnabled = false
    }

    override fun showTournaments(items: List<ItemViewData>) {
        // The tournament list is made visible even for an empty list.
        tournamentList.setVisible()
        tournamentAdapter.setItems(items)
    }

    /**
     * An empty list changes nothing: the title, list and adapter keep their earlier state, so rows
     * shown before are not cleared.
     */
    override fun showContinents(items: List<ItemViewData>) {
        if (items.isNotEmpty()) {
            continentTitle.setVisible()
            continentList.setVisible()
            continentAdapter.setItems(items)
        }
    }

    /**
     * Pushes a child screen built from the continent's id and name, and does the same for a
     * tournament below.
     */
    override fun openContinent(continent: Continent) {
        addFragment(ContinentFragment.newInstance(continent.id, continent.name))
    }

    override fun openTournament(tournament: Tournament) {
        addFragment(TournamentMatchesFragment.newInstance(tournament.id, tournament.name))
    }

    /**
     * The exception fires only when arguments is null. A bundle without EXTRA_COUNTRY_ID makes
     * getInt return 0, which is passed on as the country ID.
     */
    override fun createPresenter(): AllMatchesContract =
            AllMatchesPresenter(
                    AllMatchesRepository(),
                    arguments?.getInt("EXTRA_COUNTRY_ID") ?: throw Exception("Missing country ID"))

    /**
     * Clearing here drops the work the adapters started for the views being destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    companion object {
        /**
         * Stores the ID and name under the keys that createPresenter and getTitle read, and sets
         * EXTRA_DISPLAY_HOME_AS_UP to false.
         */
        fun newInstance(countryId: Int, continentName: String): AllMatchesFragment {
            val fragment = AllMatchesFragment()
            val bundle = Bundle()
            bundle.putBoolean("EXTRA_DISPLAY_HOME_AS_UP", false)
            bundle.putInt("EXTRA_COUNTRY_ID", countryId)
            bundle.putString("EXTRA_COUNTRY_NAME", continentName)
            fragment.arguments = bundle
            return fragment
        }
    }
}
