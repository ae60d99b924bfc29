/*
 * Keeps two badge counts as BehaviorSubjects that start at 0 and always hold the latest value for
 * new subscribers. start() subscribes both feeds, and stop() disposes them. Each feed does its
 * work on the io scheduler and pushes results on the main thread. An error reaches its logging
 * handler and ends that feed, so its count stays frozen until start() runs again.
 */
package app.badge

import bets.SportsSelector
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.android.schedulers.AndroidSchedulers
import app.model2.Continent
import io.reactivex.disposables.Disposable
import logging.Logger
import app.App
import io.reactivex.functions.Consumer
import io.reactivex.ObservableSource
import org.joda.time.LocalDate
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class BadgeCounter(private val sportManager: SportsSelector) {

    /**
     * Exposed: summed count over all continents
     */
    val continentsCount = BehaviorSubject.createDefault<Int>(0)

    /**
     * Exposed: count of selected sports' matches for current day
     */
    val calendarCount = BehaviorSubject.createDefault<Int>(0)

    private var continentsSubscription: Disposable? = null
    private var calendarSubscription: Disposable? = null

    /**
     * Subscribes to calendar count changes
     */
    private fun subscribeCalendar() {
        // Disposing the previous chain first means a second start() does not leave two chains
        // writing into calendarCount.
        calendarSubscription?.dispose()
        calendarSubscription = sportManager.sportSelected
                .switchMap(CalendarCountMapper::fetchCalendarCount)
                .switchMap {
                    // This runs again for every match-count emission and for every sport
                    // selection. It reads selectedSportIds and today's date at that moment, and
                    // the value the inner stream emitted is not passed on. switchMap drops a
                    // pending query once a newer trigger arrives.
                    App.matchesRepository
                        .countMatchesForDate(sportManager.selectedSportIds, LocalDate.now())
                        .toObservable()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ count ->
                    Logger.d("calendar count updated")
                    calendarCount.onNext(count)
                }, CalendarErrorHandler)
    }

    /**
     * Subscribes to continents changes and sums their counts
     */
    private fun subscribeContinents() {
        continentsSubscription?.dispose()

        continentsSubscription = App.continentsRepository
                .observeContinents()
                .map(ContinentCountMapper::sumContinentCounts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ continentsSum ->
                    Logger.d("Continents updated")
                    continentsCount.onNext(continentsSum)
                }, ContinentErrorHandler)
    }

    /**
     * Starts update of counts
     */
    fun start() {
        Logger.d("startBadgeUpdate")
        subscribeContinents()
        subscribeCalendar()
    }

    /**
     * The subjects keep their last values after disposal, and calling start() again resubscribes
     * both feeds.
     */
    fun stop() {
        calendarSubscription?.dispose()
        continentsSubscription?.dispose()
    }

    /**
     * Handler for continents count
     */
    private object ContinentErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            Logger.e(throwable, "Failed to get counter of all matches")
        }
    }

    /**
     * Handler for calendar items count
     */
    private object CalendarErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            Logger.e(throwable, "Failed to get counter of calendar")
        }
    }

    private object ContinentCountMapper {
        fun sumContinentCounts(it: List<Continent>): Int {
            // For continents with counts 3, 0 and 5 this returns 8, and an empty list gives 0.
            return it.sumBy { continent -> continent.count }
        }
    }

    private object CalendarCountMapper {
        /**
         * The selected-sports list is ignored, so the result depends only on the repository
         * stream.
         */
        fun fetchCalendarCount(it: List<ItemViewData.SportItemViewData>): ObservableSource<Int> {
            return App.matchesRepository
                    .observeMatchCount()
                    .toObservable()
        }
    }
}
