/*
 * Drives a screen that shows either the user's favourites or the results of a team search.
 * Favourites come from a repository observation that onResume starts and that is started again
 * after each add or remove, and every emission is drawn through displayResults. The
 * showingFavourites flag picks which cached list displayResults draws: showQuery switches to
 * search mode and submitSearch switches back. The selected and highlighted flags on each
 * FavouriteViewData, together with allSelected, feed bulk deletion. Both kept subscriptions are
 * disposed on pause and on destroy.
 */
package com.daldefen.android.ui.favourites

import android.annotation.SuppressLint
import app.betting.model.MatchSmall
import app.favourites.FavouritesRepository
import app.model.FavouriteItem
import app.model2.Team
import app.model2.Tournament
import app.mvp.MainView
import app.mvp.SearchView3
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.R
import com.daldefen.android.ui.BasePresenter
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import logging.Logger
import app.App
import io.reactivex.schedulers.Schedulers

class FavouritesPresenter(
    private val model: FavouritesRepository
) : BasePresenter<MainView>(), SearchView3 {

    /**
     * Live favourites observation, replaced by loadFavourites so that only one is active at a
     * time.
     */
    private var favouritesSubscription: Disposable? = null
    /**
     * Latest search request, disposed before each new query so an earlier query's results are
     * never delivered.
     */
    private var searchSubscription: Disposable? = null

    /**
     * Last list emitted by observeFavourites; while it is null, displayResults draws nothing in
     * favourites mode and the selection and delete methods do nothing.
     */
    private var favourites: List<ItemViewData.FavouriteViewData>? = null
    /**
     * True draws the favourites in displayResults; false draws the search results under a header
     * holding the query.
     */
    private var showingFavourites: Boolean = true
    /**
     * Set to null at the start of each search, so displayResults shows no stale results while the
     * request runs.
     */
    private var searchResults: List<ItemViewData.SelectableItemViewData>? = null
    private var searchQuery: String? = null
    /**
     * Mirrors the last setRefreshing value, is reported by isEmpty and is cleared by
     * deleteSelected.
     */
    private var allSelected: Boolean = false

    override fun destroy() {
        favouritesSubscription?.dispose()
        searchSubscription?.dispose()
    }

    /**
     * Sets selected on every favourite to the given flag and clears every highlighted flag, then
     * pushes the whole list to the view.
     */
    override fun setRefreshing(refreshing: Boolean) {
        allSelected = refreshing
        favourites?.let { list ->
            list.forEach { category ->
                category.selected = refreshing
                category.highlighted = false
            }
        }

        favourites?.let {
            view?.showMore(it)
        }
    }

    override fun deleteSelected() {
        resetView()

        allSelected = false
        // Only favourites with highlighted set are removed; selected alone does not qualify an
        // item.
        favourites?.let { list ->
            val favourites = list.filter { it.highlighted }
            deleteFavourites(
                favourites.map { it.item }
            )
        }
    }

    /**
     * The cast is chosen by item type: outright rows carry a MatchSmall and selectable rows carry
     * a FavouriteItem, while other types are ignored.
     */
    override fun showCategory(item: ItemViewData) {
        when (item) {
            is ItemViewData.OutrightViewData -> view?.showBanner(item.item as MatchSmall)
            is ItemViewData.SelectableItemViewData -> view?.showDetailsPanel(item.item as FavouriteItem)
            is ItemViewData.FavouriteViewData -> view?.showDetailsPanel(item.item)
            else -> {}
        }
    }

    @SuppressLint("CheckResult")
    override fun showFilter(item: ItemViewData.SelectableItemViewData) {
        // A selected item is added to the favourites and an unselected one is removed; on success,
        // the add path reloads before showing the filter panel and the remove path reloads after
        // it.
        if (item.selected) {
            view?.showEmptyList()
            model.addFavourite(item.item as FavouriteItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe (
                { _ ->
                    Logger.info("Success to add favourites")
                    loadFavourites()
                    view?.showFilterPanel(item)
                },
                {
                    Logger.info("Failed to add favourite")
                    view?.showInfo("Failed to add favourite")
                }
                )
        } else {
            model.removeFavourite(item.item as FavouriteItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe (
                    { _ ->
                        Logger.info("Success to delete favourites")
                        view?.showFilterPanel(item)
                        loadFavourites()
                    },
                    {
                        Logger.info("Failed to delete favourite")
                        view?.showInfo("Failed to delete favourite")
                    }
                )
        }
    }

    /**
     * Treats i as an index into the cached favourites and deletes that single entry, so i = 0
     * removes the first one; an index outside the list throws IndexOutOfBoundsException.
     */
    override fun setResultCount(i: Int) {
        favourites?.let { list ->
            deleteFavourites(
                listOf(
                    list[i].item
                )
            )
        }
    }

    override fun isEmpty() = allSelected


    override fun showQuery(query: String) {
        // The query is stored even when it is too short, so query returns "ab" while the mode and
        // the shown list stay as they were.
        searchQuery = query

        // Searching starts at three characters
        if (query.length < 3) {
            return
        }

        showingFavourites = false
        searchResults = null
        resetView()

        val sports =
            ConfigurationRepository.availableSports.value

        searchSubscription?.dispose()
        searchSubscription = model.searchTeams(query)
            .map { seachForTextResult ->
                seachForTextResult.map {

                    // The match compares a favourite's order with the result's rank, and is false
                    // while no favourites have loaded.
                    val isFavourite =
                        favourites?.any { f -> f.item.order == it.rank } == true

                    // Flag URL of the available sport whose id equals the result's itemId, or null
                    // when none matches.
                    val flagUrl =
                        sports.firstOrNull { f -> f.id == it.itemId }?.flagUrl

                    // An unhandled result type throws inside map, which sends the whole search to
                    // the error handler below.
                    when (it) {
                        is Tournament -> ItemViewData.SelectableItemViewData(it, isFavourite, flagUrl)
                        is MatchSmall -> ItemViewData.OutrightViewData(it, flagUrl)
                        is Team -> ItemViewData.SelectableItemViewData(it, isFavourite, flagUrl)
                        else -> throw IllegalArgumentException("Missing implementation")
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe (
                {
                    searchResults = it
                    if (it.isEmpty()) {
                        showMessage2(App.context().getString(R.string.error_no_result))
                    } else {
                        view?.showRetry2()
                        showItems(it)
                        hideProgress()
                    }
                },
                {
                    Logger.error(it, "Failed to execute search request")
                    val localizedErrorMessage = App.context().getString(
                        R.string.favourites_search_error
                    )
                    showError(localizedErrorMessage)
                }
            )
    }

    override val query: String?
        get() = searchQuery

    /**
     * Only asks the view to show loading; the stored query and the mode are left unchanged.
     */
    override fun clearQuery() {
        view?.showLoading2()
    }

    override fun submitSearch() {

        // Returns to favourites mode and draws the cached favourites at once, if any have loaded.
        searchQuery = null
        showingFavourites = true

        favourites?.let {
            showItems(it)
            hideProgress()
        }
    }

    override fun onPause() {
        favouritesSubscription?.dispose()
        searchSubscription?.dispose()
        super.onPause()
    }

    /**
     * Draws the cached state first, then starts a fresh favourites load that redraws when it
     * emits.
     */
    override fun onResume() {
        super.onResume()
        resetView()
        displayResults()
        loadFavourites()
    }

    /**
     * Both success and failure reload the favourites, so the list matches the repository in either
     * case.
     */
    @SuppressLint("CheckResult")
    private fun deleteFavourites(categories: List<FavouriteItem>) {
        model.removeFavourites(categories)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    Logger.info("Success to delete favourites")
                    view?.showRetry()
                    loadFavourites()
                },
                {
                    Logger.error(it, "Failed to delete favourites")
                    view?.showInfo("Failed to delete favourites")
                    loadFavourites()
                }
            )
    }

    private fun displayResults() {
        if (showingFavourites) {
            favourites?.let {
                if (it.isEmpty()) {
                    showMessage2(App.context().getString(R.string.favourites_no_result))
                } else {
                    showItems(it)
                    hideProgress()
                }
            }
        } else {
            // The header is set even while searchResults is still null, using an empty string when
            // no query is stored.
            view?.showHeader(searchQuery ?: "")
            searchResults?.let {
                if (it.isEmpty())
                    showMessage2(App.context().getString(R.string.error_no_result))
                else {
                    showItems(it)
                    hideProgress()
                }
            }
        }
    }

    private fun showMessage2(message: String) {
        showMessage(message)
    }

    /**
     * Clears any error and calls showOffline before handing the list to the view.
     */
    fun showItems(items: List<ItemViewData>) {
        view?.clearError()
        view?.showOffline()
        view?.showList(items)
    }

    private fun loadFavourites() {
        favouritesSubscription?.dispose()
        favouritesSubscription = model.observeFavourites()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    Logger.info("Success to get favourites")
                    // Each emission replaces the cache and redraws the active mode, so in search
                    // mode a favourites update redraws the search results and updates no shown
                    // favourites.
                    favourites = it
                    displayResults()
                },
                {
                    Logger.error(it, "Error to get favourites")
                    showError(
                        App.appContext.getString(
                            R.string.favourites_search_error
                        )
                    )
                }
            )
    }

}
