package app.favourites

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.App
import app.betting.model.MatchSmall
import app.model.FavouriteItem
import app.model2.Team
import app.allmatches.TeamMatchesFragment
import app.allmatches.TournamentMatchesFragment
import app.mvp.BaseFragment
import app.mvp.MainView
import app.mvp.SearchView3
import app.ui.helpers.setGone
import app.ui.helpers.setVisible
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData
import com.daldefen.android.ui.favourites.FavouritesPresenter
import app.match.MatchDetailsFragment

/**
 * Tab 4: the user's favourites with their match counts, a search box for teams and tournaments
 * (from three characters), a star on each result to add or remove it, and swipe to remove.
 */
class FavouritesFragment : BaseFragment<MainView, SearchView3>(), MainView {

    private lateinit var searchText: EditText
    private lateinit var messageText: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SearchAdapter
    private var shownItems: List<ItemViewData> = emptyList()

    override fun createPresenter(): SearchView3 = FavouritesPresenter(FavouritesRepository())

    override fun getTitle(): String = App.context().getString(R.string.title_favourites)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.favourites_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        messageText = view.findViewById(R.id.favourites_message)
        recyclerView = view.findViewById(R.id.favourites_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        adapter = SearchAdapter(view.context, object : SearchAdapter.SearchCallback {
            override fun onItemClick(item: ItemViewData) {
                presenter?.showCategory(item)
            }

            override fun onItemLongClick(item: ItemViewData.SelectableItemViewData) {
                presenter?.showFilter(item)
            }
        })
        recyclerView.adapter = adapter
        ItemTouchHelper(SwipeToDeleteCallback(0, ItemTouchHelper.LEFT, object : SwipeToDeleteCallback.SwipeDeleteListener {
            override fun onDeleteRequested(viewHolder: RecyclerView.ViewHolder, swipeDir: Int, position: Int) {
                if (shownItems.getOrNull(position) is ItemViewData.FavouriteViewData) {
                    presenter?.setResultCount(position)
                } else {
                    adapter.notifyItemChanged(position)
                }
            }
        })).attachToRecyclerView(recyclerView)

        searchText = view.findViewById(R.id.favourites_search_text)
        presenter?.query?.let { searchText.setText(it) }
        searchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString() ?: ""
                if (query.isEmpty()) presenter?.submitSearch() else presenter?.showQuery(query)
            }
        })
        view.findViewById<Button>(R.id.favourites_search_clear).setOnClickListener { presenter?.clearQuery() }
        view.findViewById<Button>(R.id.favourites_select_button).setOnClickListener {
            presenter?.let { it.setRefreshing(!it.isEmpty()) }
        }
        view.findViewById<Button>(R.id.favourites_delete_button).setOnClickListener { presenter?.deleteSelected() }
    }

    override fun showEmptyList() {
        showList(emptyList())
    }

    override fun showList(items: List<ItemViewData>) {
        shownItems = items
        adapter.updateItems(items)
    }

    override fun showMore(items: List<ItemViewData>) {
        shownItems = items
        adapter.notifyDataSetChanged()
    }

    override fun showHeader(title: String) {
        if (searchText.text.toString() != title) searchText.setText(title)
    }

    override fun showDetailsPanel(match: FavouriteItem) {
        addFragment(
            if (match is Team) TeamMatchesFragment.newInstance(match)
            else TournamentMatchesFragment.newInstance(match.order, match.name)
        )
    }

    override fun showFilterPanel(filter: ItemViewData.SelectableItemViewData) {
        adapter.notifyDataSetChanged()
    }

    override fun showBanner(match: MatchSmall) {
        addFragment(MatchDetailsFragment.newInstance(match.rank, match.itemId))
    }

    override fun showLoading2() {
        searchText.setText("")
    }

    override fun showRetry2() {
        messageText.setGone()
    }

    override fun showError(text: String) {
        messageText.text = text
        messageText.setVisible()
        showList(emptyList())
    }

    override fun clearError() {
        messageText.setGone()
    }

    companion object {
        fun newInstance(): FavouritesFragment = FavouritesFragment()
    }
}
