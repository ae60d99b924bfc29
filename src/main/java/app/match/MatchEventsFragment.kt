/*
 * Shows a match's event list. The Match passed through newInstance's arguments feeds a
 * MatchEventsPresenter, which sends ready-made rows and side titles back through the ResultView
 * callbacks. The RecyclerView, adapter and title views are only assigned in onViewCreated, so
 * showEvents, setTitles and showMatchId need the presenter to call them after that point. Later
 * event changes reach the presenter through updateEvents.
 */
package app.match

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mvp.BaseFragment
import app.mvp.RankingView
import app.mvp.ResultView
import app.model2.Match
import app.model2.MatchEvent
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData
import com.daldefen.android.ui.match.MatchEventsPresenter
import io.reactivex.disposables.Disposable
import app.ui.helpers.setGone

class MatchEventsFragment : BaseFragment<ResultView, RankingView>(), ResultView {

    private lateinit var eventsRecyclerView: RecyclerView
    private lateinit var eventsAdapter: EventsAdapter
    private lateinit var matchIdView: TextView
    private lateinit var leftTitleView: TextView
    private lateinit var rightTitleView: TextView
    /**
     * Disposed on each onPause; it stays null until it is assigned.
     */
    private var disposable: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.match_events_fragment, container, false)

        return view
    }

    override fun onPause() {
        super.onPause()
        disposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val eventsContainer: View = view.findViewById(R.id.match_events_container)
        eventsRecyclerView = view.findViewById(R.id.recycler_view_match_events)
        matchIdView = view.findViewById(R.id.match_id)
        leftTitleView = view.findViewById(R.id.left_events_title)
        rightTitleView = view.findViewById(R.id.right_events_title)
        val context = requireContext()
        eventsRecyclerView.layoutManager = LinearLayoutManager(context)
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        eventsRecyclerView.setHasFixedSize(true)

        eventsAdapter = EventsAdapter(view.context)
        eventsRecyclerView.adapter = eventsAdapter
    }

    /**
     * Reads the Match stored under EXTRA_ITEM and throws IllegalArgumentException when it is
     * absent, so the fragment must be created through newInstance or given the same argument.
     */
    override fun createPresenter(): RankingView {
        val extras = arguments
        val matchHolder: Match?
        val item = extras?.getParcelable<Match>("EXTRA_ITEM")
        if (item != null) {
            matchHolder = item
        } else {
            throw IllegalArgumentException("Missing match object")
        }
        // The reversed flag passed on is true only when the match is reversed and the
        // configuration has favourite events.
        return MatchEventsPresenter(
            matchHolder.matchEvents,
            matchHolder.reversed && ConfigurationRepository.hasFavouriteEvents(),
            matchHolder.matchId
        )
    }

    override fun showEvents(events: List<ItemViewData>) {
        eventsAdapter.setItems(events)
    }

    override fun showMatchId(matchId: Int) {
        // The id view is hidden whatever matchId is.
        matchIdView.setGone()
    }

    override fun setTitles(leftTitle: String, rightTitle: String) {
        leftTitleView.text = leftTitle
        rightTitleView.text = rightTitle
    }

    override fun getTitle(): String {
        return ""
    }

    fun updateEvents(events: List<MatchEvent>) {
        // Does nothing while presenter is null, so updates that arrive before the presenter exists
        // are dropped.
        presenter?.onEventsChanged(events)
    }

    companion object Factory {
        /**
         * The match is stored as a Parcelable argument so it survives the system recreating the
         * fragment.
         */
        fun newInstance(match: Match): MatchEventsFragment {
            val args = Bundle()
            args.putParcelable("EXTRA_ITEM", match)
            val eventsFragment = MatchEventsFragment()
            eventsFragment.arguments = args
            return eventsFragment
        }
    }
}
