package app.favourites2

import app.api.mapper.RemoteDataSource
import com.daldefen.android.data.api.dto.allmatches.CountryDTO
import dao.CountryDao
import data.resource.NetworkBoundResource
import io.reactivex.Observable

class CountryRepository(
    private val countryDao: CountryDao,
    private val apiClient: RemoteDataSource
) {

    fun countCountries(): Int {
        return countryDao.count()
    }

    fun fetchCountries(continentId: Int, sportsIds: List<Int>): Observable<List<CountryDTO>> {
        return object :
            NetworkBoundResource<List<CountryDTO>, List<CountryDTO>>() {
            override fun fetchFromNetwork(): Observable<List<CountryDTO>> {
                return apiClient.getCountries(continentId, sportsIds).toObservable()
            }

            override fun loadFromDatabase(): List<CountryDTO> = countryDao.getCountries(continentId)

            override fun saveCallResult(items: List<CountryDTO>) {
                countryDao.replaceCountries(items, continentId)
            }

            override fun shouldFetch(data: List<CountryDTO>?): Boolean =
                data == null || data.isEmpty()

            override fun convertResponse(response: List<CountryDTO>): List<CountryDTO> = response
        }.asObservable()
    }

}
