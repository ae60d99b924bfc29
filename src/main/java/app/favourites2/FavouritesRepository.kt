package app.favourites2

import app.api.mapper.DtoMapper
import app.api.mapper.RemoteDataSource
import favourites.FavouriteDao
import app.mapper.FavouriteMapper
import app.matches.MatchDao
import app.model.FavouriteItem
import app.model.FavouriteType
import app.util2.RateLimiter
import com.daldefen.android.data.api.dto.favourites.FavouriteDTO
import io.reactivex.Observable
import io.reactivex.Single
import org.joda.time.LocalDate
import java.util.concurrent.TimeUnit

/**
 * FavouritesRepository acts as the repository for favourites.
 */
class FavouritesRepository internal constructor(
    private val favouriteDao: FavouriteDao,
    private val matchesDao: MatchDao,
    private val apiClient: RemoteDataSource
) {

    private val refreshThrottle = RateLimiter<String>(5, TimeUnit.MINUTES)


    private fun createCall(): Single<List<FavouriteDTO>> {
        return apiClient.favourites();
    }

    private fun loadFavouriteEvents(favouriteDTO: FavouriteDTO): Single<FavouriteDTO>? {
        // for each event request the DAO as to how many events of this type used it is there. Also how many are live?
        if (favouriteDTO.type == FavouriteType.TEAM.value) {
            return matchesDao.getTeamMatches(
                favourite_id = favouriteDTO.favorite_id,
                sport_id = favouriteDTO.sport_id,
                date = LocalDate.now().toDate()
            ).map {
                favouriteDTO.count = DtoMapper.toLiveState(it).count
                favouriteDTO.live = DtoMapper.toLiveState(it).live
                favouriteDTO
            }
        } else if (favouriteDTO.type == FavouriteType.TOURNAMENT.value) {
            return matchesDao.getTournamentMatches(
                favourite_id = favouriteDTO.favorite_id,
                sport_id = favouriteDTO.sport_id,
                date = LocalDate.now().toDate()
            ).map {
                favouriteDTO.count = DtoMapper.toLiveState(it).count
                favouriteDTO.live = DtoMapper.toLiveState(it).live
                favouriteDTO
            }
        }
        return null
    }

    private fun isCachedToday(throttle: RateLimiter<in String>): Boolean {
        val cacheKey = LocalDate.now().toString("yyyy-MM-dd")
        return throttle.tryAcquire(cacheKey)
    }

    @Synchronized
    private fun syncWithRemote(
        remoteFavourties: List<FavouriteDTO>,
        localFavourites: List<FavouriteDTO>
    ) {
        if (localFavourites.isEmpty()) {
            //We can safely insert all the favourites here since none already exist
            remoteFavourties.forEach { favouriteDTO ->
                favouriteDao.insert(favouriteDTO)
            }
            return
        }
        //We fetch all the favourites that we get from remote that already exist in the local database
        remoteFavourties.forEach { favouriteDTO ->
            val local =
                localFavourites.find { it.favorite_id == favouriteDTO.favorite_id }
            if (local == null) {
                //A favourite that exists remotely but not locally is inserted locally
                favouriteDao.insert(favouriteDTO)
            } else {
                if (local.count == favouriteDTO.count && local.live == favouriteDTO.live) {
                    //Nothing to update
                } else {
                    //Count or live state changed
                    favouriteDao.update(favouriteDTO)
                }
            }
        }

        //Then we handle all the favourites that exist locally but not remotely
        localFavourites.forEach { favouriteDTO ->
            val local = remoteFavourties.find { it.favorite_id == favouriteDTO.favorite_id }
            if (local == null) {
                favouriteDao.delete(favouriteDTO)
            }
        }
    }

    @Synchronized
    fun addFavourite(item: FavouriteItem): Single<Long> {
        //Convert the to a dto to be inserted in the database
        val favouriteDTO = FavouriteMapper.toDto(item)
        return apiClient.addFavourite(item).map {
            //On successfully adding a favourite we insert it to the local database immediately
            return@map favouriteDao.insertReturningId(favouriteDTO)
        }
    }

    @Synchronized
    fun removeFavourites(favouriteList: List<FavouriteItem>): Single<Int> {
        // One remote call per favourite, then the collected results go to the DAO
        return Observable.just(favouriteList)
            .flatMapIterable { it }
            .flatMap { favouriteItem ->
                return@flatMap apiClient.deleteFavourite(favouriteItem).toObservable()
            }.toList().map {
                favouriteDao.deleteByIds(it)
            }
    }

    @Synchronized
    fun getFavourites(forceRefresh: Boolean): Single<Boolean> {
        // Refresh when the throttle allows it for today's key or when forced
        return if (isCachedToday(refreshThrottle) || forceRefresh) {
            return this.createCall().map {
                //Get the local favourites from the database
                val localFavourites = favouriteDao.all
                //Sync the remote favoutrites so that new ones are added and
                // others points are updated
                this.syncWithRemote(it, localFavourites)
                return@map true
            }
        } else {
            Single.just(true)
        }

    }

    @Synchronized
    fun observeFavourites(): Observable<List<FavouriteItem>> {

        return favouriteDao.observeAll()
            // transform the list to Observables and then iterate over them individually
            .toObservable().flatMapIterable {
                return@flatMapIterable it
            }
            .flatMap(
                { favourite ->
                    return@flatMap loadFavouriteEvents(favourite)?.toObservable() ?: Observable.just(favourite)
                },
                { favourite, updatedFavourite ->
                    favourite.count = updatedFavourite.count
                    favourite.live = updatedFavourite.live
                    return@flatMap favourite
                }
            ).toList()
            .toObservable().map {
                return@map toFavouriteItems(it)
            }
    }

    fun toFavouriteItems(list: List<FavouriteDTO>): List<FavouriteItem> {
        return list.mapNotNull {
            return@mapNotNull FavouriteMapper.toItem(it)
        }
    }


}
