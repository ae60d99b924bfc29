/*
 * Gives the app's Room database its DAO accessors and a reset that empties six tables. Each
 * read-only property calls through to one abstract factory method on every access, and nothing
 * here stores the DAO. The table names used by clearAllTables have to match the tables the DAOs
 * write to.
 */
package com.daldefen.android.data.persistence.room

import androidx.room.RoomDatabase
import app.cache.CountryCache
import favourites.FavouriteDao
import app.matches.MatchDao
import betting.BetRepository
import app.cache.TournamentDao

abstract class AppDatabase : RoomDatabase() {
    val teamDao: CountryCache get() = countryDao()
    val continentDao: ContinentDao get() = continentDao()
    val leagueDao: FavouriteDao get() = favouriteDao()
    val playerDao: MatchDao get() = matchDao()
    val standingDao: TournamentDao get() = tournamentDao()

    abstract fun countryDao(): CountryCache
    abstract fun continentDao(): ContinentDao
    abstract fun favouriteDao(): FavouriteDao
    abstract fun matchDao(): MatchDao
    abstract fun tournamentDao(): TournamentDao
    abstract fun betDao(): BetRepository

    /**
     * Runs every DELETE in one transaction on the writable database, so the six tables are emptied
     * together or, if a statement fails, not at all; the listed order decides which table is
     * deleted first.
     */
    override fun clearAllTables() {
        val db = openHelper.writableDatabase
        runInTransaction {
            for (table in listOf("favourites", "bets", "matches", "continents", "countries", "tournaments")) {
                db.execSQL("DELETE FROM `$table`")
            }
        }
    }
}
