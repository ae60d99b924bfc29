/*
 * Serves tournaments for a sport through a NetworkBoundResource whose hooks read from
 * TournamentDao, call the API and save the results back to the DAO.
 */
package app.favourites2

import app.api.mapper.RemoteDataSource
import app.cache.TournamentDao
import com.daldefen.android.data.api.dto.allmatches.TournamentDTO
import data.resource.NetworkBoundResource
import io.reactivex.Observable

class TournamentRepository(private val tournamentDao: TournamentDao, private val apiClient: RemoteDataSource) {

    /**
     * Synchronous DAO call that runs on the caller's thread.
     */
    fun getTournamentCount(): Int {
        return tournamentDao.countTournaments()
    }

    fun getTournaments(sportId: Int, sportsIds: List<Int>): Observable<List<TournamentDTO>> {
        return (object : NetworkBoundResource<List<TournamentDTO>, List<TournamentDTO>>() {
            override fun createNetworkCall(): Observable<List<TournamentDTO>> {
                return apiClient.tournaments(sportId, sportsIds).toObservable()
            }

            // Loads by sportId alone, while the network call also sends sportsIds.
            override fun loadFromDatabase(): List<TournamentDTO> {
                return tournamentDao.loadTournaments(sportId)
            }

            override fun saveCallResult(items: List<TournamentDTO>) {
                tournamentDao.saveTournaments(items)
            }

            // Requests a network fetch only when the local list is null or empty; any cached
            // tournament for the sport means no fetch is requested.
            override fun shouldFetch(list: List<TournamentDTO>?): Boolean {
                return list == null || list.isEmpty()
            }

            override fun convertResponse(response: List<TournamentDTO>): List<TournamentDTO> {
                return response
            }
        }).asObservable

    }
}
