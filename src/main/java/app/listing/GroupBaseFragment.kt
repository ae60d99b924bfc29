/*
 * Base screen for a drill-down list that is driven by a presenter. onViewCreated wires a
 * RecyclerView to a GroupAdapter whose row taps go to the presenter's addItem and removeItem. The
 * presenter answers through the ItemsView callbacks below, which either switch between the list
 * and a message area or push a new fragment for a continent, country, tournament or match. The
 * lateinit views are only assigned in onViewCreated, so these callbacks must not run before it.
 * Each click also sets a flag that callers read and reset through consumeItemClicked.
 */
package app.listing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.match.MatchDetailsFragment
import app.allmatches.ContinentFragment
import app.allmatches.TournamentMatchesFragment
import app.allmatches.TournamentsFragment
import app.mvp.BaseFragment
import app.mvp.ItemListView
import app.mvp.ItemsView
import app.model2.Continent
import app.model2.Country
import app.model2.Match
import app.model2.Tournament
import app.placebet.EvtaVioFragment
import app.ui.helpers.setGone
import app.ui.helpers.setVisible
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.disposables.CompositeDisposable

abstract class GroupBaseFragment<V : ItemsView, P : ItemListView<V>> : BaseFragment<V, P>(), ItemsView {

    protected lateinit var recyclerView: RecyclerView
    protected lateinit var messageContainer: View
    protected lateinit var message: TextView

    /**
     * Kept so that showItems can scroll by position with an offset.
     */
    private lateinit var layoutManager : LinearLayoutManager

    protected lateinit var adapter: GroupAdapter

    /**
     * Set by every row click; only consumeItemClicked clears it.
     */
    private var itemClicked = false

    /**
     * A non-null id replaces both default layouts, and that layout must still contain
     * recycler_view, message_container and message_text, because onViewCreated looks them up.
     */
    protected open fun getLayoutResId() : Int? = null


    protected open fun hasToolbar() = true

    /**
     * Cleared, not disposed, in onDestroyView, so the same container can take new subscriptions
     * when the view is created again.
     */
    private val _disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Choice order: a subclass layout first, then the toolbar flag; for example, a null id
        // with hasToolbar() true inflates group_base_fragment_with_toolbar.
        return getLayoutResId()?.let { inflater.inflate(it, container, false) }
            ?:
            if (hasToolbar()) inflater.inflate(R.layout.group_base_fragment_with_toolbar, container, false)
            else inflater.inflate(R.layout.group_base_fragment_without_toolbar, container, false)

    }

    override fun showError(text: String) {
        recyclerView.setGone()
        messageContainer.setVisible()
        message.text = text
    }

    override fun showHeader(match: Match) {
        // The header fragment goes in at index 0 through addFragmentAt and is keyed by the match
        // id.
        addFragmentAt(0, EvtaVioFragment.newInstance(match.matchId))
    }

    override fun showProgress() {
        recyclerView.setGone()
        messageContainer.setGone()
        super.showProgress()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _disposables.clear()
    }

    /**
     * With scrollPosition 5, row 5 is aligned to the top with offset 0; with null, the current
     * scroll position is kept.
     */
    override fun showItems(items: List<ItemViewData>, scrollPosition: Int?) {
        messageContainer.setGone()
        recyclerView.setVisible()
        adapter.updateItems(items)

        if(scrollPosition != null){
            layoutManager .scrollToPositionWithOffset(scrollPosition,0)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recycler_view)
        val linearLayoutManager = LinearLayoutManager(activity)
        layoutManager = linearLayoutManager

        recyclerView.layoutManager = linearLayoutManager

        recyclerView.setHasFixedSize(true)

        messageContainer = view.findViewById(R.id.message_container)
        message = view.findViewById(R.id.message_text)

        // A new adapter is built each time the view is created, so it never outlives the
        // RecyclerView it is attached to.
        adapter = GroupAdapter(view.context, _disposables, object: GroupAdapter.Listener {

            override fun onItemClicked(item: ItemViewData) {
                // The flag is set before the presenter call, so the click is recorded even when no
                // presenter is attached.
                itemClicked = true
                presenter?.addItem(item)
            }

            override fun onItemToggled(item: ItemViewData) {
                // Details taps on match rows remove the item; when the presenter is null, the tap
                // is ignored.
                presenter?.removeItem(item)
            }

        })
        recyclerView.adapter = adapter

    }

    override fun showFooter(match: Match) {
        addFragment(MatchDetailsFragment.newInstance(match))
    }

    override fun showDetails(country: Country) {

        addFragment(TournamentsFragment.newInstance(country.id, country.name))

    }

    override fun showRow(continent: Continent) {
        addFragment(ContinentFragment.newInstance(continent.id, continent.name))
    }

    override fun showSummary(tournament: Tournament) {
        addFragment(TournamentMatchesFragment.newInstance(tournament.id, tournament.name))
    }

    // Returns whether an item was clicked since the last call and resets the flag.
    open fun consumeItemClicked() =
        synchronized(this) {
            // After one click, two calls in a row return true and then false, because the old
            // value is returned before it is reset.
            itemClicked.also {
                itemClicked = false
            }
    }
}
