package com.daldefen.android.data.persistence.room

import androidx.room.RoomDatabase
import cache.CacheDao
import favourites.FavouriteDao
import app.matches.MatchDao
import sports.TeamDao
import app.cache.TournamentDao

abstract class AppDatabase : RoomDatabase() {
    abstract val teamDao: TeamDao
    abstract val continentDao: ContinentDao
    abstract val matchDao: CacheDao
    abstract val leagueDao: FavouriteDao
    abstract val playerDao: MatchDao
    abstract val standingDao: TournamentDao
}
