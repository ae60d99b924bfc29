/*
 * Wraps App.favouritesRepository for adding and removing favourites, polls favourites into list
 * rows, and searches teams through App.api.
 */
package app.favourites

import app.App
import app.model.FavouriteItem
import app.model2.Labeled
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class FavouritesRepository {
    fun addFavourite(item: FavouriteItem) = App.favouritesRepository.addFavourite(item)


    fun removeFavourite(item: FavouriteItem) = App.favouritesRepository.removeFavourites(listOf(item))


    fun removeFavourites(items: List<FavouriteItem>) = App.favouritesRepository.removeFavourites(items)


    fun observeFavourites(): Observable<List<ItemViewData.FavouriteViewData>> {

        // Ticks at once and then every 30 seconds. Each tick runs the refresh, each refresh result
        // subscribes to the stored favourites, and each emitted list is mapped to rows.
        return Observable.interval(0, 30, TimeUnit.SECONDS)
                .flatMap(FavouritesRefreshTrigger)
                .flatMap(SportsLoader)
                .map(FavouriteItemMapper)
    }

    fun searchTeams(searchQuery: String): Observable<List<Labeled>> {
        // Queries shorter than three characters, such as "ab", return an empty list without
        // calling the API.
        if (searchQuery.length < 3) {
            return Observable.just(emptyList())
        }

        return App.api
                .search(searchQuery)
                .subscribeOn(Schedulers.io())


    }
}
