/*
 * Shows a match's statistics as a list. The match arrives as a parcelable argument that
 * newInstance sets. createPresenter reads that argument and builds the presenter from the match's
 * statistics, sport type, ordering flag and id. The presenter sends rows back through
 * showStatistics into the list adapter, and submitStatistics forwards new statistics to the
 * presenter.
 */
package app.match

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model2.Match
import app.model2.MatchStatistics
import app.ui.helpers.setGone
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData
import com.daldefen.android.ui.match.MatchStatisticsPresenter
import app.mvp.BaseFragment
import app.mvp.FixtureView
import app.mvp.StatusView
import io.reactivex.disposables.Disposable

class MatchStatisticsFragment : BaseFragment<StatusView, FixtureView>(), StatusView {

    private var statisticsDisposable: Disposable? = null
    private lateinit var statisticsRecyclerView: RecyclerView
    private lateinit var statisticsAdapter: StatisticsAdapter
    private lateinit var matchId: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.match_statistics_fragment, container, false)!!

    override fun onPause() {
        super.onPause()
        // The subscription is disposed on every pause, so updates stop while the fragment is not
        // in the foreground.
        statisticsDisposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statisticsRecyclerView = view.findViewById(R.id.recycler_view_statistics)
        matchId = view.findViewById(R.id.match_id)
        statisticsRecyclerView.layoutManager = LinearLayoutManager(context)
        statisticsRecyclerView.setHasFixedSize(true)
        statisticsAdapter = StatisticsAdapter(view.context)
        statisticsRecyclerView.adapter = statisticsAdapter
    }

    override fun highlightMatchId(id: Int) {
        // Any highlight request hides the match id view.
        matchId.setGone()
    }

    override fun createPresenter(): FixtureView {
        // Throws IllegalArgumentException when the fragment was created without the argument that
        // newInstance supplies.
        val match = arguments?.getParcelable<Match>("EXTRA_ITEM") ?: throw IllegalArgumentException("Missing match object")
        return MatchStatisticsPresenter(
            statistics = match.statistics,
            sportType = ConfigurationRepository.findSportById(match.sportId),
            awayFirst = match.reversed && ConfigurationRepository.hasFavouriteEvents(),
            selectedIndex = match.matchId,
            model = StatsViewDataMapper()
        )
    }

    override fun showStatistics(statistics: List<ItemViewData>) {
        statisticsAdapter.submitList(statistics)
    }

    fun submitStatistics(statistics: List<MatchStatistics>) {
        // Has no effect while the presenter is null.
        presenter?.onStatisticsChanged(statistics)
    }

    override fun getTitle(): String {
        return ""
    }

    companion object Factory {
        fun newInstance(match: Match) = MatchStatisticsFragment().apply {
            arguments = Bundle().apply { putParcelable("EXTRA_ITEM", match) }
        }
    }

}
