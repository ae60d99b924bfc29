/*
 * Loads continents for a set of sport ids from the backend and keeps them in the local database.
 * fetchContinents hands each successful response to the DAO's replaceAll before passing the DTOs
 * on. observeContinents exposes the stored list mapped to domain Continent objects.
 */
package app.favourites2

import app.api.mapper.DtoMapper
import app.api.mapper.RemoteDataSource
import app.model2.Continent
import com.daldefen.android.data.api.dto.allmatches.ContinentDTO
import com.daldefen.android.data.persistence.room.ContinentDao
import io.reactivex.Flowable
import io.reactivex.Single

class ContinentRepository(
    private val continentDao: ContinentDao,
    private val apiClient: RemoteDataSource
) {

    private fun requestContinents(sportIds: List<Int>): Single<List<ContinentDTO>> {
        return apiClient.continents(sportIds)
    }

    private fun toItems(items: List<ContinentDTO>): List<Continent> {
        return items.map { DtoMapper.toContinent(it) }
    }

    private fun saveContinents(items: List<ContinentDTO>) {
        synchronized(this, {
            // The whole stored list is handed to replaceAll on each fetch, not merged with earlier
            // results.
            continentDao.replaceAll(items)
        })
    }

    fun fetchContinents(sportIds: List<Int>): Single<List<ContinentDTO>> {
        return requestContinents(sportIds).map {
            saveContinents(it)
            it
        }
    }

    fun observeContinents(): Flowable<List<Continent>> {
        // The lock guards only the creation of the Flowable; the mapping of later emissions runs
        // outside it.
        return synchronized(this, {
            continentDao.continents.map { toItems(it) }
        })
    }

}
