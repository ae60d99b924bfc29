/*
 * On each tick, whose value is ignored, starts a favourites reload and a match refresh for the
 * available sport ids. It emits the Boolean results of both, interleaved as they arrive.
 */
package app.favourites

import app.App
import com.daldefen.android.ConfigurationRepository
import io.reactivex.Observable
import io.reactivex.functions.Function

object FavouritesRefreshTrigger : Function<Long, Observable<Boolean>> {

    override fun apply(it: Long): Observable<Boolean> {
        val databaseSync = App.favouritesRepository.getFavourites(false).toObservable()
        val configurationSync = App.matchesRepository
                .refreshMatches(ConfigurationRepository.getAvailableSportIds())
                .toObservable()

        return Observable.merge(databaseSync, configurationSync)
    }
}
