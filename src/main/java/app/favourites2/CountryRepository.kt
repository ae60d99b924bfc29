/*
 * Serves countries per continent, either from CountryCache or from the backend, through a
 * NetworkBoundResource set up for each call. The backend is asked only when the cache holds no
 * countries for that continent. A response is saved with savePage under the continent id and
 * returned unchanged. countCountries reads the cache count directly.
 */
package app.favourites2

import app.api.mapper.RemoteDataSource
import com.daldefen.android.data.api.dto.allmatches.CountryDTO
import app.cache.CountryCache
import data.resource.NetworkBoundResource
import io.reactivex.Observable

class CountryRepository(
    private val countryDao: CountryCache,
    private val apiClient: RemoteDataSource
) {

    fun countCountries(): Int {
        return countryDao.countCountries()
    }

    fun fetchCountries(continentId: Int, sportsIds: List<Int>): Observable<List<CountryDTO>> {
        return object :
            NetworkBoundResource<List<CountryDTO>, List<CountryDTO>>() {
            override fun createNetworkCall(): Observable<List<CountryDTO>> {
                return apiClient.countries(continentId, sportsIds).toObservable()
            }

            override fun loadFromDatabase(): List<CountryDTO> = countryDao.loadCountries(continentId)

            override fun saveCallResult(items: List<CountryDTO>) {
                countryDao.savePage(items, continentId)
            }

            /**
             * A null or empty cached list for this continent is the only case that asks for the
             * network; any stored country skips the request.
             */
            override fun shouldFetch(data: List<CountryDTO>?): Boolean =
                data == null || data.isEmpty()

            override fun convertResponse(response: List<CountryDTO>): List<CountryDTO> = response
        }.asObservable
    }

}
