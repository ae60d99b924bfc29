/*
 * Drives the my-bets list. While resumed it subscribes to the interactor's evtaVio stream and
 * keeps the latest data in viewData, and it can swap to search results held in items, with
 * showingDefault choosing which list renderView draws. Each incoming list is filtered by period,
 * and every summary whose match id is in favouriteIds gets its bets inserted after it, so
 * expansions survive reloads. onSummaryClick edits whichever list is shown and then re-renders.
 * onPause and destroy dispose the subscriptions, and onFilterReset subscribes again through
 * onResume.
 */
package com.daldefen.android.ui.bet

import app.App
import com.daldefen.android.R
import com.daldefen.android.ui.BasePresenter
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import logging.Logger
import app.mvp.FilterPanelView
import app.mvp.ScheduleView
import app.placebet.EvtaVioInteractor
import app.placebet.EvtaVioViewData
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.TimeUnit

class EvtaVioPresenter(
    private val model: EvtaVioInteractor
) : BasePresenter<ScheduleView>(), FilterPanelView {

    /**
     * Holds the latest interactor data after period filtering and expansion; its bets are the list
     * shown in default mode.
     */
    private var viewData: EvtaVioViewData? = null
    private var dataSubscription: Disposable? = null
    private var searchSubscription: Disposable? = null
    /**
     * Holds search results with bets inserted under expanded summaries; it is null until a search
     * finishes and again after the search is cleared.
     */
    private var items: List<ItemViewData>? = null
    // Match ids whose summaries are currently expanded
    private val favouriteIds = Collections.synchronizedSet(HashSet<Int>())

    /**
     * This is true while viewData's bets are shown and false while the search results in items are
     * shown.
     */
    private var showingDefault = true

    // Days back whose matches are listed (a match counts when one of its bets was placed then); 0 lists all
    private var period = 0

    /**
     * Non-summary rows always pass. For example, period 7 sets from to now minus 604800000 ms, and
     * a summary is kept only if some bet's createdDate is above that.
     */
    private fun inPeriod(item: ItemViewData): Boolean {
        if (period <= 0 || item !is ItemViewData.EvtaVioSummaryViewData) return true
        val from = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(period.toLong())
        return item.bets.any { it.bet.createdDate > from }
    }

    /**
     * Keeps only summaries whose match name starts with the query, ignoring case, so "hom" keeps
     * "Home v Away". Each hit is collapsed on the same object that viewData holds, and no bet rows
     * are included.
     */
    private fun searchBets(query: String): Single<List<ItemViewData>> = Single.fromCallable {
        val list = ArrayList<ItemViewData>()
        viewData?.bets?.forEach { item ->
            if (item is ItemViewData.EvtaVioSummaryViewData) {
                val homeName = item.matchViewData.match.name
                if (homeName.toLowerCase().startsWith(query.toLowerCase())) {
                    item.isExpanded = false
                    list.add(item)
                }
            }
        }
        list
    }

    private fun renderView() {
        if (showingDefault) {
            viewData?.let {
                view?.displayQuickSummary(it.quickSummary)
                showItems(it.bets)
            }
        } else {
            viewData?.let {
                view?.displayQuickSummary(it.quickSummary)
                items?.let {
                    showItems(it)
                }
            }
        }
    }

    fun showItems(items: List<ItemViewData>) {
        view?.clearError()
        view?.showRetry()
        view?.showOffline()
        view?.displayItems(items)
    }

    // Expands or collapses the bets listed below the summary at the given position
    override fun onSummaryClick(position: Int) {
        viewData?.let { data ->
            val items = if (showingDefault) data.bets.toMutableList() else this.items?.toMutableList()
            items?.let {
                val summary = items.getOrNull(position) as ItemViewData.EvtaVioSummaryViewData
                if (summary.isExpanded) {
                    val betsToRemove = ArrayList<ItemViewData>()
                    // Collapsing removes the run of bet rows right after the summary that share
                    // its match id; for example, in [S5, B5, B5, S7] with position 0, indices 1
                    // and 2 are removed.
                    var i = position + 1
                    while (true) {
                        val bet = items.getOrNull(i)
                        if (bet is ItemViewData.EvtaVioBetViewData && bet.bet.matchId == summary.matchViewData.match.id) {
                            betsToRemove.add(items[i])
                            i++
                        } else {
                            break
                        }
                    }
                    favouriteIds.remove(summary.matchViewData.match.id)
                    items.removeAll(betsToRemove)
                    summary.isExpanded = false
                } else {
                    // Expanding inserts the summary's own bets right after it, and favouriteIds
                    // records the match so the next reload expands it again.
                    items.addAll(position + 1, summary.bets)
                    favouriteIds.add(summary.matchViewData.match.id)
                    summary.isExpanded = true
                }
                // The edited copy replaces whichever list is on screen before rendering.
                if (showingDefault) {
                    data.bets = items
                } else {
                    this.items = items
                }
                renderView()
            }
        }
    }

    override fun destroy() {
        dataSubscription?.dispose()
        searchSubscription?.dispose()
    }

    override fun reloadData() {
        model.reload()
    }

    override fun onMatchClick(item: ItemViewData.EvtaVioSummaryViewData) {
        view?.openMatch(item.matchViewData.match)
    }

    override fun search(searchQuery: String) {
        showingDefault = false
        items = null
        resetView()
        // Any earlier search still running is disposed so its result cannot overwrite this one.
        searchSubscription?.dispose()
        searchSubscription = searchBets(searchQuery)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { itemViewDatas ->
                items = itemViewDatas
                renderView()
            },  Consumer{ throwable ->
                Logger.e(throwable, "Failed to execute search request")
                showError(App.context().getString(R.string.favourites_search_error))
            })
    }

    override fun getCurrencyCode(): String {
        return model.userCurrency
    }

    override fun onPause() {
        super.onPause()
        dataSubscription?.dispose()
    }

    override fun onResume() {
        super.onResume()
        if (viewData == null) {
            resetView()
        }
        reloadData()
        // In default mode, stale search results are dropped.
        if (showingDefault) {
            items = null
        }
        // map runs on the stream's emitting thread, before observeOn. Each reload rebuilds bets
        // from scratch, keeping matches within the period and reinserting bets under remembered
        // summaries.
        dataSubscription = model.evtaVio
                .map {
                    val items = ArrayList<ItemViewData>()
                    for (item in it.bets) {
                        if (!inPeriod(item)) continue
                        items.add(item)
                        if (item is ItemViewData.EvtaVioSummaryViewData) {
                            if (favouriteIds.contains(item.matchViewData.match.id)) {
                                item.isExpanded = true
                                items.addAll(item.bets)
                            }
                        }
                    }
                    it.bets = items
                    it
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ newViewData ->
                    Logger.d("Got new my bets data - updateView")
                    this.viewData = newViewData
                    renderView()
                }, EvtaVioErrorLogger.instance)
    }

    override fun onSearchCleared() {
        items = null
        if (!showingDefault) {
            showingDefault = true
            // Search set isExpanded to false on these same summary objects, so each summary's flag
            // is recomputed from whether a bet row of its match follows it.
            viewData?.let {
                it.bets.forEachIndexed { i, item ->
                    if (item is ItemViewData.EvtaVioSummaryViewData) {
                        val next = it.bets.getOrNull(i + 1)
                        item.isExpanded = next is ItemViewData.EvtaVioBetViewData && next.bet.matchId == item.matchViewData.match.id
                    }
                }
                showItems(it.bets)
            }
        }
    }

    /**
     * The new period takes effect only through the subscription in onResume, which rebuilds the
     * list with it.
     */
    override fun onFilterReset(index: Int) {
        resetView()
        period = index
        dataSubscription?.dispose()
        onResume()
    }

}
