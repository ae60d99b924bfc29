/*
 * Ignores the refresh flag and returns App.favouritesRepository's favourites stream, the second
 * step of FavouritesRepository.observeFavourites.
 */
package app.favourites

import app.App
import app.model.FavouriteItem
import io.reactivex.Observable
import io.reactivex.functions.Function

object SportsLoader : Function<Boolean, Observable<List<FavouriteItem>>> {

    override fun apply(it: Boolean): Observable<List<FavouriteItem>> {
        return App.favouritesRepository.observeFavourites()
    }
}
