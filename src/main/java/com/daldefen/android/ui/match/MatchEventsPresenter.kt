/*
 * Shows a match's events as rows sorted by time with alternating shading, and can swap the team
 * columns. On resume it reuses the last built rows if there are any and builds them otherwise; an
 * events-changed notification always rebuilds from the new list. EventsCallable runs on the
 * computation scheduler and its result arrives on the main thread, where the rows are cached, the
 * team labels are set and the selected index is applied. Each new build disposes the previous
 * subscription, and destroy disposes the last one.
 */
package com.daldefen.android.ui.match

import app.App
import com.daldefen.android.R
import com.daldefen.android.ui.BasePresenter
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import logging.Logger
import app.model2.MatchEvent
import app.mvp.RankingView
import app.mvp.ResultView
import java.util.concurrent.Callable

/**
 * The events list here is only the starting list; onEventsChanged builds from its own argument
 * without storing it.
 */
class MatchEventsPresenter(private val events: List<MatchEvent>,
                           private val awayFirst: Boolean,
                           private val selectedIndex: Int) : BasePresenter<ResultView>(), RankingView {

    private var disposable: Disposable? = null
    private var viewData: List<ItemViewData>? = null

    override fun destroy() {
        disposable?.dispose()
    }

    /**
     * Rebuilds even when rows are cached, so the view reflects the new list.
     */
    override fun onEventsChanged(events: List<MatchEvent>) {
        loadEvents(events, awayFirst, true)
    }

    override fun onResume() {
        super.onResume()

        loadEvents(events, awayFirst, false)
    }

    private fun buildEventViewData(events: List<MatchEvent>, awayFirst: Boolean): Single<List<ItemViewData>> {
        return Single.fromCallable(EventsCallable(events, awayFirst))
    }

    /**
     * When awayFirst is true the away label goes first, which matches the flipped row flag
     * computed in EventsCallable.
     */
    private fun updateTeamLabels(awayFirst: Boolean) {
        if (awayFirst) {
            view?.setTeamLabels(
                    App.context().getString(R.string.match_event_away_team),
                    App.context().getString(R.string.match_event_home_team))
        } else {
            view?.setTeamLabels(
                    App.context().getString(R.string.match_event_home_team),
                    App.context().getString(R.string.match_event_away_team))
        }
    }

    private fun loadEvents(events: List<MatchEvent>, awayFirst: Boolean, reload: Boolean) {
        // Cache path: if rows are already built and no reload is requested, the view is refilled
        // at once and no work is scheduled.
        viewData?.let {
            if (!reload) {
                updateTeamLabels(awayFirst)
                view?.showItems(it)
                view?.setSelectedIndex(selectedIndex)
                return
            }
        }

        // Cancels any earlier build, so an older result that arrives late cannot overwrite the
        // newer rows.
        disposable?.dispose()
        disposable = buildEventViewData(events, awayFirst)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ items ->
                    this.viewData = items
                    updateTeamLabels(awayFirst)
                    view?.showItems(items)
                    view?.setSelectedIndex(selectedIndex)
                }, MatchEventsErrorLogger)
    }

    /**
     * Errors are only logged; the view is not touched and viewData keeps its earlier value.
     */
    private object MatchEventsErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.error(t)
        }
    }

    private class EventsCallable constructor(private val events: List<MatchEvent>,
                                             private val awayFirst: Boolean)

        : Callable<List<ItemViewData>> {
        override fun call(): List<ItemViewData> {
            val result = ArrayList<ItemViewData>()
            // Sorts a copy, so the caller's list keeps its order.
            val sortedEvents = events.toMutableList()

            if(sortedEvents.size > 1) {
                sortedEvents.sortWith(EventOrderComparator())
            }
            sortedEvents.withIndex().forEach IndexedValue@{ indexedValue ->
                val event = indexedValue.value
                val index = indexedValue.index
                // The last argument is isHomeTeam xor awayFirst: a home event gives true when
                // awayFirst is false and false when it is true, and an away event gives the
                // opposite.
                val eventViewData = ItemViewData.MatchEventViewData(event,
                        when {
                            // Shading follows position after sorting: rows 0, 2 and 4 are bright,
                            // and rows 1 and 3 are dark.
                            index % 2 == 0 -> ItemViewData.MatchEventViewData.MatchEventBackgroundColor.BRIGHT
                            else -> ItemViewData.MatchEventViewData.MatchEventBackgroundColor.DARK
                        },
                        event.isHomeTeam xor awayFirst)
                result.add(eventViewData)
            }

            return result
        }

        private class EventOrderComparator : Comparator<MatchEvent> {
            override fun compare(o1: MatchEvent, o2: MatchEvent): Int {
                // Compares times as Int values; sortWith on a list is stable, so events with equal
                // times keep their input order.
                return o1.time.toInt().compareTo(o2.time.toInt())
            }
        }
    }
}
