/*
 * Drives a calendar screen that shows a list of sports and the calendar days for the chosen sports
 * and search query, pushing results to a HeaderListView. When the screen resumes, it re-sends the
 * cached sports and matches at once, then reloads sports on an io thread and starts polling the
 * user's bets. Each successful sports load stores the list and restarts 30-second polls of odds
 * and matches for it. Sport clicks and query changes fire a one-off matches request through
 * loadMatches. Every matches result goes through applyMatches, which stores it and then either
 * scrolls the view or replaces its list.
 */
package com.daldefen.android.ui.calendar

import app.App
import com.daldefen.android.ui.BasePresenter
import com.daldefen.android.ui.common.ItemViewData.CalendarHeaderItemViewData
import com.daldefen.android.ui.common.ItemViewData.SportItemViewData
import app.calendar.DaysProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import logging.Logger
import app.mvp.HeaderListView
import app.mvp.NewsView
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class CalendarPresenter(private val model: DaysProvider) : BasePresenter<HeaderListView>(),
    NewsView {

    /**
     * Stays null until the first refreshSports success, so onSportClick and onQueryChange do
     * nothing before then.
     */
    private var sports: List<SportItemViewData>? = null
    private var matches: List<CalendarHeaderItemViewData>? = null
    /**
     * Read again on every pollMatches tick, so a new query is used by the next poll without
     * restarting it.
     */
    private var query: String? = null
    private var showing = false

    private var matchesDisposable: Disposable? = null
    private var oddsRefresh: Disposable? = null
    private var matchesRefresh: Disposable? = null
    private var betsRefresh: Disposable? = null
    private var sportsRefresh: Disposable? = null
    /**
     * Read only by applyMatches to decide whether to scroll.
     */
    private var selectedIndex: Int? = null

    override fun onHide() {
        showing = false
        view?.setShowing(showing)
    }

    override fun onShow() {
        showing = true
        view?.setShowing(showing)
    }

    override fun onSportClick(sport: SportItemViewData) {
        // Flips the flag on the stored object itself, matched by id rather than by identity.
        sports?.find { sport.item.id == it.item.id }?.let {
            it.selected = !it.selected
        }
        val sports = sports ?: return
        // pollMatches holds this same list object, so its later ticks also pick up the flipped
        // flag.
        loadMatches(selectedSportIds(sports), query)
        view?.setSports(sports)
        view?.filterSports(items = sports, query = query)
    }

    /**
     * Stops all five subscriptions. onResume restarts sports and bets at once, while odds and
     * matches restart only after the sports load succeeds.
     */
    override fun onPause() {
        super.onPause()
        sportsRefresh?.dispose()
        matchesDisposable?.dispose()
        oddsRefresh?.dispose()
        betsRefresh?.dispose()
        matchesRefresh?.dispose()
    }

    override fun onResume() {
        super.onResume()
        view?.setShowing(showing)
        // Shows cached state straight away instead of an empty list while the network refresh
        // runs.
        sports?.let { view?.setSports(it) }
        matches?.let { view?.setMatches(it) }
        refreshSports()
        pollBets()
    }

    override fun onQueryChange(query: String?) {
        this.query = query
        val sports = sports ?: return
        loadMatches(selectedSportIds(sports), query)
        view?.filterSports(items = sports, query = query)
    }

    override fun onSelectedIndex(index: Int) {
        this.selectedIndex = index
    }

    // Falls back to all sports when none is selected
    private fun selectedSportIds(sports: List<SportItemViewData>): List<Int> {
        val selectedSports = ArrayList<SportItemViewData>()
        for (sport in sports) {
            if (sport.selected) {
                selectedSports.add(sport)
            }
        }

        val sportIds = ArrayList<Int>()
        for (sport in selectedSports) {
            sportIds.add(sport.item.id)
        }

        // Example: ids 1, 2, 3 with only 2 selected give [2], but with none selected they give [1,
        // 2, 3].
        if (sportIds.isEmpty()) {
            val ids = ArrayList<Int>()
            for (sport in sports) {
                ids.add(sport.item.id)
            }
            return ids
        }

        return sportIds
    }

    /**
     * For each sport, a flag already held in this.sports for the same id wins. Only ids not yet
     * held take their flag from App.sportsManager.sportSelected, where they are selected only if
     * an entry there has the same id and is selected.
     */
    private fun refreshSports() {
        sportsRefresh = model
            .sports()
            .map { sports ->
                sports.map { sport ->
                    SportItemViewData(
                        item = sport,
                        selected = this.sports?.find { it.item.id == sport.id }?.selected ?: App.sportsManager.sportSelected.value.any { it.selected && it.item.id == sport.id }
                    )
                }
            }
            .flatMap(model::asViewEntities)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->
                this.sports = items
                view?.setSports(items)
                // Both polls dispose their previous subscription, so each sports refresh leaves
                // one poll of each kind running.
                pollOdds(items)
                pollMatches(items)
                Logger.info("Sports updated")
            }, Logger::error)
    }

    private fun loadMatches(sports: List<Int>, query: String?) {
        // Disposing first stops an earlier, slower request from overwriting a newer result.
        matchesDisposable?.dispose()
        matchesDisposable = model
            .calendarDayMatches(sports, query)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ days -> applyMatches(days.map { CalendarHeaderItemViewData(it) }) }) {
                Logger.error(it)
            }
    }

    private fun pollMatches(sports: List<SportItemViewData>) {
        matchesRefresh?.dispose()
        // Emits at once and then every 30 seconds. flatMap does not cancel an earlier request, so
        // late responses can arrive out of order.
        matchesRefresh = Observable.interval(0, 30, TimeUnit.SECONDS)
            .flatMap {
                model.calendarDayMatches(
                    sports = selectedSportIds(sports),
                    query = query
                )
            }
            .map { days -> days.map { CalendarHeaderItemViewData(it) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->
                items?.let(this::applyMatches)
                Logger.info("Matches updated")
            }) { Logger.error(it) }
    }

    private fun pollOdds(sports: List<SportItemViewData>) {
        oddsRefresh?.dispose()
        oddsRefresh = Observable.interval(0, 30, TimeUnit.SECONDS)
            .flatMap {
                // Requests odds for every sport id, whether selected or not. The result is only
                // logged.
                model.updateOdds(sports.map { it.item.id })
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { Logger.info("Matches updated") },
                { Logger.error(it) }
            )
    }

    private fun applyMatches(new: List<CalendarHeaderItemViewData>) {
        this.matches = new

        // When the selected entry is labelled "0", scroll to the first entry with another label
        val index = selectedIndex
        if (index != null) {
            val selected = if (index in new.indices) new[index] else null
            // Example: selectedIndex 0 with labels "0", "0", "3" calls scrollToMatch(new, 2) and
            // returns without setMatches. If every label is "0", or the index is out of range,
            // setMatches runs.
            if (selected?.item?.label == "0" && new.size > 1) {
                for (i in 1 until new.size) {
                    if (new[i].item.label != "0") {
                        view?.scrollToMatch(new, i)
                        return
                    }
                }
            }
        }

        view?.setMatches(new)
    }

    private fun pollBets() {
        betsRefresh?.dispose()
        betsRefresh = Observable.interval(0, 30, TimeUnit.SECONDS)
            .flatMap {
                // The fetched bets are only logged here.
                App.betsManager
                    .fetchUserBets().toObservable()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { Logger.info("Bets updated") },
                { Logger.error(it) }
            )
    }

    override fun destroy() {
        sportsRefresh?.dispose()
        matchesDisposable?.dispose()
        oddsRefresh?.dispose()
        betsRefresh?.dispose()
    }
}
