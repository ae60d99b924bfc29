/*
 * Builds the reactive streams behind the calendar: match counts per day, highlight flags per
 * sport, the sport list, and refreshes through App.matchesRepository. The day and sport counts
 * share one pipeline shape. The input list is emitted once, split into single elements, and each
 * element is mapped to a count request. A merger writes the count into that same element, and the
 * elements are collected back into one list. Because flatMap merges the inner streams, the result
 * may follow the order in which counts arrive rather than the input order. calendarDayMatches
 * refreshes first and turns a refresh error into false so counting still runs. It passes a blank
 * query on as null.
 */
package app.calendar

import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.ui.common.ItemViewData
import app.App
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import sport.model.Sport

class DaysProvider(private val calendarItems: List<CalendarDay>) {

    // Looks up the match count of every day and stores it as the day's label
    private fun countMatches(list: List<CalendarDay>, sportIds: List<Int>, query: String?): Observable<List<CalendarDay>> {
        // fromArray with a single list argument emits that list as one item. The identity mapper
        // then flattens it into days. An empty list yields an empty result list.
        return Observable.fromArray(list)
                .flatMapIterable(IdentityListMapper)
                .flatMap(SportCountMapper(sportIds, query), CountMerger)
                .toList()
                .toObservable()
    }

    /**
     * Subscribing starts the refresh for these sports, and its Boolean is passed through
     * unchanged.
     */
    fun hasMatches(sportIds: List<Int>): Observable<Boolean> {

        return App.matchesRepository.refreshMatches(sportIds)
                .toObservable()

    }

    private object IdentityListMapper : Function<List<CalendarDay>, List<CalendarDay>> {
        override fun apply(t: List<CalendarDay>): List<CalendarDay> {
            return t
        }
    }

    private object CountMerger : BiFunction<CalendarDay, Int, CalendarDay> {
        override fun apply(t1: CalendarDay, t2: Int): CalendarDay {
            // The day is changed in place, so the days given to the constructor carry the latest
            // labels. For example, a count of 3 sets the label to "3".
            t1.label = t2.toString()
            return t1
        }
    }

    /**
     * Holds the sport filter and query, so each day is counted with the same criteria.
     */
    private class SportCountMapper(private val sportIds: List<Int>, private val query: String?) : Function<CalendarDay, Observable<Int>> {
        override fun apply(t: CalendarDay): Observable<Int> {
            return App.matchesRepository.countMatchesForDate(sportIds, t.date, query).toObservable()
        }
    }

    /**
     * Always counts over the days given at construction. Calling again overwrites their labels.
     */
    fun getSportCounts(sportIds: List<Int>, query: String?) = countMatches(calendarItems, sportIds, query)


    fun fetchSports(): Observable<List<Sport>> {
        return App.sportsManager.loadAvailableSports()
    }


    private object SportCountFetcher : Function<ItemViewData.SportItemViewData, Observable<Int>> {
        override fun apply(t: ItemViewData.SportItemViewData): Observable<Int> {
            // Counts by sport id alone, with no date or query filter.
            return App.matchesRepository.countMatchesForSport(t.item.id).toObservable()
        }
    }


    // Highlights a sport when it has at least one match
    private object SportCountMerger : BiFunction<ItemViewData.SportItemViewData, Int, ItemViewData.SportItemViewData> {
        override fun apply(t1: ItemViewData.SportItemViewData, t2: Int): ItemViewData.SportItemViewData {
            // For example, a count of 0 clears the highlight and a count of 5 sets it. The item
            // passed in is modified.
            t1.highlighted = t2 > 0
            return t1
        }
    }

    private object SportListMapper : Function<List<ItemViewData.SportItemViewData>, List<ItemViewData.SportItemViewData>> {
        override fun apply(t: List<ItemViewData.SportItemViewData>): List<ItemViewData.SportItemViewData> {
            return t
        }
    }

    fun getSportTabCounts(sportViewItems: List<ItemViewData.SportItemViewData>): Observable<List<ItemViewData.SportItemViewData>> {
        // Same shape as countMatches, with one count request per sport item. An empty input gives
        // an empty list.
        return Observable.fromArray(sportViewItems)
                .flatMapIterable(SportListMapper)
                .flatMap(SportCountFetcher, SportCountMerger)
                .toList().toObservable()
    }

    /**
     * Same stream as fetchSports.
     */
    fun sports(): Observable<List<Sport>> = fetchSports()

    /**
     * Same stream as getSportTabCounts, so the items passed in have their highlight flags updated.
     */
    fun asViewEntities(sports: List<ItemViewData.SportItemViewData>): Observable<List<ItemViewData.SportItemViewData>> =
        getSportTabCounts(sports)

    // Refreshes the cached matches of the calendar's days, then counts each day's matches
    fun calendarDayMatches(sports: List<Int>, query: String?): Observable<List<CalendarDay>> =
        hasMatches(sports)
            .onErrorReturnItem(false)
            .flatMap { getSportCounts(sports, query?.takeIf { it.isNotBlank() }) }

    // Today's matches, with their current odds
    fun updateOdds(sports: List<Int>): Observable<Boolean> =
        App.matchesRepository.refreshTodayMatches(sports).toObservable()
}
