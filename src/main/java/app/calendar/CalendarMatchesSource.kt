package app.calendar

import app.App
import app.model2.Bet
import app.model2.Match
import app.ui.helpers.buildListItems
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.Observable
import io.reactivex.Single

/**
 * A calendar day's matches from the match cache, with the user's bets on them, as list items.
 */
class CalendarMatchesSource {

    fun loadMatches(item: CalendarDay, sports: List<Int>, filter: String?): Observable<List<ItemViewData>> {
        val query = filter?.takeIf { it.isNotBlank() }
        return App.matchesRepository.observeMatchesByDate(sports, item.date, query)
            .toObservable()
            .flatMap { matches -> withBets(matches).toObservable() }
    }

    fun buildItems(item: CalendarDay, sports: List<Int>): Observable<List<ItemViewData>> =
        loadMatches(item, sports, null)

    // Fetches today's matches into the cache, which then updates the day's list
    fun observeHasMatches(sportIds: List<Int>): Observable<Boolean> =
        App.matchesRepository.refreshTodayMatches(sportIds).toObservable()

    fun loadBets(): Single<List<Bet>> = App.betsManager.fetchUserBets()

    // The bets as last fetched (loadBets polls them)
    private fun withBets(matches: List<Match>): Single<List<ItemViewData>> =
        Single.fromCallable { App.betsManager.getCachedBets() }.onErrorReturnItem(emptyList()).map { bets ->
            buildListItems(
                matches, false, ConfigurationRepository.hasFavouriteEvents(), bets,
                App.userManager.userCurrency.value.orEmpty(), App.sportsManager.sportSelected.value.map { it.item }
            )
        }
}
