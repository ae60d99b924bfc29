package app.matches

import io.reactivex.Flowable
import io.reactivex.Single
import java.util.Date

/**
 * Room DAO of the `matches` table (implemented by MatchDaoImpl).
 */
interface MatchDao {
    fun insertAll(matches: List<Match>): Array<Long>

    fun deleteMatches(matches: List<Match>)

    fun updateMatches(matches: List<Match>)

    fun deleteBefore(date: Date)

    fun countForSport(sportId: Int): Int

    fun observeBetween(sportIds: List<Int>, startDate: Date, endDate: Date): Flowable<List<Match>>

    fun observeBetweenWithQuery(sportIds: List<Int>, startDate: Date, endDate: Date, name: String): Flowable<List<Match>>

    fun getTeamMatches(favourite_id: Int, sport_id: Int, date: Date): Single<List<Match>>

    fun getTournamentMatches(favourite_id: Int, sport_id: Int, date: Date): Single<List<Match>>

    fun findPage(offset: Int, sportId: Int, date: Date): Single<List<Match>>

    fun findBetween(sportIds: List<Int>, startDate: Date, endDate: Date): List<Match>

    fun countBetween(sportIds: List<Int>, startDate: Date, endDate: Date): Int

    fun countBetweenWithQuery(sportIds: List<Int>, startDate: Date, endDate: Date, name: String): Int

    fun observeCount(): Flowable<Int>

    /** Deletes, updates and inserts in one transaction (MatchDaoImpl wraps it). */
    fun applyChanges(matchesToDelete: List<Match>, matchesToUpdate: List<Match>, matchesToInsert: List<Match>)

    object Defaults {
        @JvmStatic
        fun replaceMatches(dao: MatchDao, matchesToDelete: List<Match>, matchesToUpdate: List<Match>, matchesToInsert: List<Match>) {
            dao.deleteMatches(matchesToDelete)
            dao.updateMatches(matchesToUpdate)
            dao.insertAll(matchesToInsert)
        }
    }
}
