/*
 * Keeps a Room cache of matches in step with the backend and turns cached rows back into app Match
 * models. Refresh methods fetch DTOs, convert them to entities, load the cached rows for the same
 * date window and hand both lists to syncMatches, which splits them into removals, updates and
 * inserts for the DAO. Read methods query the DAO, rebuild a MatchDTO from each entity and pass it
 * to DtoMapper with the current ConfigurationRepository values. Cache loads and syncMatches lock
 * on the repository instance, so they do not interleave with one another.
 */
package app.favourites2

import app.api.mapper.DtoMapper
import app.api.mapper.RemoteDataSource
import app.model2.Match
import app.util2.DateFormatter
import app.util2.RateLimiter
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.data.api.dto.matches.MatchDTO
import com.daldefen.android.data.api.dto.matches.ScoreDTO
import com.daldefen.android.data.persistence.room.AppDatabase
import io.reactivex.Flowable
import io.reactivex.Single
import org.joda.time.LocalDate
import java.util.Date
import java.util.concurrent.TimeUnit

class MatchRepository(private val database: AppDatabase, private val apiClient: RemoteDataSource) {
    private val rateLimiterMinutes = RateLimiter<Any>(10, TimeUnit.MINUTES)
    private val rateLimiterSeconds = RateLimiter<Any>(30, TimeUnit.SECONDS)
    private val rateLimiterDefault = RateLimiter<Any>(10, TimeUnit.MINUTES)

    fun observeMatchCount(): Flowable<Int> {
        // The lock covers only obtaining the Flowable; counts emitted later are not produced under
        // it.
        synchronized(this) {
            return database.matchDao().observeCount()
        }
    }

    /**
     * Bounds are the start of date and the start of the next day, as given by Joda's toDate. A
     * null query picks the plain count and any other value picks the query variant. The work runs
     * on subscription inside fromCallable.
     */
    fun countMatchesForDate(sportIds: List<Int>,  date: LocalDate, query: String? = null): Single<Int> {
        return Single.fromCallable {
            val matchDao = database.matchDao()
            val fromDate = date.toDate()
            val toDate = date.plusDays(1).toDate()
            if (query == null) matchDao.countBetween(sportIds,  fromDate, toDate)
            else matchDao.countBetweenWithQuery(sportIds, fromDate, toDate, query)
        }
    }

    fun countMatchesForSport(sportIds: Int): Single<Int> {
        return Single.fromCallable {
            val matchDao = database.matchDao()
            matchDao.countForSport(sportIds)
        }
    }

    /**
     * The window runs from yesterday to seven days ahead and is fixed when this method is called,
     * not when it is subscribed. Called on the 10th, it asks for the 9th to the 17th. After the
     * sync, rows dated before the window start are deleted. The Single emits true on success, and
     * an API error skips the whole map.
     */
    fun refreshMatches(sportIds: List<Int>): Single<Boolean> {
        val startDate = LocalDate.now().minusDays(1)
        val endDate = LocalDate.now().plusDays(7)
        return apiClient.matches(startDate, endDate, sportIds).map { matches ->
            val freshMatches = mapDtoListToEntities(matches)
            val existingMatches = loadCachedMatches(startDate, endDate, sportIds)
            syncMatches(existingMatches, freshMatches)
            database.matchDao().deleteBefore(startDate.toDate())
            true
        }
    }

    fun observeMatchesByDate(sportIds: List<Int>, date: LocalDate, query: String?): Flowable<List<Match>> {
        // Each emission re-maps the whole list. Every entity goes through a rebuilt DTO, so fields
        // the entity does not store reach DtoMapper as empty or null.
        val matchesByDate: Flowable<List<app.matches.Match>>
        matchesByDate = if (query != null) {
            database.matchDao().observeBetweenWithQuery(sportIds, date.toDate(), date.plusDays(1).toDate(), query)
        } else {
            database.matchDao().observeBetween(sportIds, date.toDate(), date.plusDays(1).toDate())
        }
        return matchesByDate.map {
            val list = ArrayList<Match>(it.size)
            for (next in it) {
                val dto: MatchDTO = mapEntityToDto(next)
                // Read once per entity rather than once per list.
                val availableSports = ConfigurationRepository.availableSports.value
                val statistics = ConfigurationRepository.favouritesSubject.value
                list.add(DtoMapper.toMatch(dto, next.sportId, null, availableSports, statistics))
            }
            list
        }
    }

    fun loadMatchesPage(offset: Int, sportId: Int): Single<List<Match>> {
        // The start of today is passed with the offset; how they filter the page is decided by the
        // DAO.
        val now = LocalDate.now().toDate()
        return database.matchDao().findPage(offset, sportId, now).map { entities -> entities.map { entity -> mapEntityToDto(entity) } }.map { dtos ->
            val list = ArrayList<Match>(dtos.size)
            for (dto in dtos) {
                val availableSports = ConfigurationRepository.availableSports.value
                val statistics = ConfigurationRepository.favouritesSubject.value
                list.add(DtoMapper.toMatch(dto, sportId, null, availableSports, statistics))
            }
            list
        }
    }

    fun getTeamMatches(teamId: Int, sportId: Int): Single<List<Match>> {
        val today = LocalDate.now().toDate()
        return database.matchDao().getTeamMatches(teamId, sportId, today).map { entities ->
            val availableSports = ConfigurationRepository.availableSports.value
            val statistics = ConfigurationRepository.favouritesSubject.value
            entities.map { DtoMapper.toMatch(mapEntityToDto(it), sportId, null, availableSports, statistics) }
        }
    }

    private fun loadCachedMatches(startDate: LocalDate, endDate: LocalDate, sportIds: List<Int>): List<app.matches.Match> {
        synchronized(this) {
            val matchDao = database.matchDao()
            return matchDao.findBetween(sportIds, startDate.toDate(), endDate.toDate())
        }
    }

    /**
     * Follows the same flow as refreshMatches but covers today only and deletes no older rows.
     * Sync removals are limited to today's window.
     */
    fun refreshTodayMatches(sportIds: List<Int>): Single<Boolean> {
        return apiClient.matchesByDate(LocalDate.now(), sportIds).map { matches ->
            val freshMatches = mapDtoListToEntities(matches)
            val existingMatches = loadCachedTodayMatches(sportIds)
            syncMatches(existingMatches, freshMatches)
            true
        }
    }

    private fun loadCachedTodayMatches(sportIds: List<Int>): List<app.matches.Match> {
        synchronized(this) {
            val matchDao = database.matchDao()
            return matchDao.findBetween(sportIds, LocalDate.now().toDate(), LocalDate.now().plusDays(1).toDate())
        }
    }

    private fun mapEntityToDto(entity: app.matches.Match): MatchDTO {
        // A null entity date becomes 0, the epoch instant, before formatting.
        val matchStartTime = DateFormatter.formatBackendTimestampLocal(entity.date?.time ?: 0)
        // Fields the entity does not keep are filled with empty strings, nulls or an empty list,
        // so DTOs rebuilt here carry less than those from the API.
        return MatchDTO(
            entity.id,
            entity.sportId,
            entity.name,
            matchStartTime,
            "",
            entity.tournamentId,
            entity.tournamentName,
            entity.tournamentFlagUrl,
            entity.status,
            entity.liveStatus,
            null,
            entity.htName,
            entity.htId,
            entity.htFlagUrl,
            entity.atName,
            entity.atId,
            entity.atFlagUrl,
            ScoreDTO(entity.htScore, entity.atScore, entity.scoreDetails),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "", "",
            "",
            "",
            null,
            null,
            entity.hasHighlights,
            entity.hasStream,
            entity.reversible,
            "",
            emptyList()
        )
    }

    private fun mapDtoToEntity(matchDto: MatchDTO): app.matches.Match {
        val date = DateFormatter.parseBackendMillis(matchDto.date)
        // Missing scores become empty strings and missing flags become false, so the entity never
        // holds null for these.
        return app.matches.Match(
            matchDto.id,
            matchDto.sport_id,
            matchDto.name,
            Date(date),
            matchDto.tournament_id,
            matchDto.tournament_name,
            matchDto.tournament_flag_url,
            matchDto.status,
            matchDto.live_status,
            matchDto.ht_name,
            matchDto.ht_id,
            matchDto.ht_flag_url,
            matchDto.at_name,
            matchDto.at_id,
            matchDto.at_flag_url,
            matchDto.score.ht_score ?: "",
            matchDto.score.at_score ?: "",
            matchDto.score.score_details,
            matchDto.has_highlights ?: false,
            matchDto.has_stream ?: false,
            matchDto.reversible ?: false,
            if (matchDto.reversible == true && ConfigurationRepository.hasFavouriteEvents()) {
                // The away name is used only when reversible is true and hasFavouriteEvents()
                // holds. A null or false reversible always gives the home name.
                matchDto.at_name
            } else {
                matchDto.ht_name
            }
        )
    }

    private fun mapDtoListToEntities(newMatches: List<MatchDTO>): List<app.matches.Match> {
        val result = ArrayList<app.matches.Match>(newMatches.size)
        for(newMatch: MatchDTO in newMatches) {
            result.add(mapDtoToEntity(newMatch))
        }
        return result
    }

    /**
     * Partitions the rows by id. For example, existing {1,2} with fresh {2,3} gives removed [1],
     * update [fresh 2] and new [3]. Updates carry the fresh row, not the cached one. Each lookup
     * scans the other list, so the cost grows with the product of the two sizes.
     */
    private fun syncMatches(existingMatches: List<app.matches.Match>, freshMatches: List<app.matches.Match>) {
        synchronized(this) {
            if (existingMatches.isNotEmpty()) {
                val removedMatches = ArrayList<app.matches.Match>()
                val matchesToUpdate = ArrayList<app.matches.Match>()
                val newMatches = ArrayList<app.matches.Match>()

                for(existingMatch: app.matches.Match in existingMatches) {
                    val matchToUpdate = freshMatches.find { freshMatch -> freshMatch.id == existingMatch.id }
                    if (matchToUpdate == null) {
                        removedMatches.add(existingMatch)
                    } else {
                        matchesToUpdate.add(matchToUpdate)
                    }
                }

                for(freshMatch: app.matches.Match in freshMatches) {
                    if (existingMatches.none{ existingMatch -> existingMatch.id == freshMatch.id }) {
                        newMatches.add(freshMatch)
                    }
                }
                database.matchDao().applyChanges(removedMatches, matchesToUpdate, newMatches)
            } else {
                // With nothing cached in the window, every fresh row is inserted and nothing is
                // removed.
                database.matchDao().insertAll(freshMatches)
            }
        }
    }

}
