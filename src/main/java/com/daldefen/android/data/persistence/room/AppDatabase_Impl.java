/*
 * Opens the app's SQLite database through Room: it creates six tables on a fresh file, checks
 * every table's shape after a migration, and hands out one DAO per table family. createOpenHelper
 * wraps a RoomOpenHelper delegate in the helper made by the configured factory. Room calls
 * createAllTables and then onCreate for a new file, validateMigration after migrations, and onOpen
 * on every open. onOpen stores the connection and starts the invalidation tracker, which watches
 * the same six table names so observable DAO queries re-run after writes. Each DAO accessor builds
 * its instance at most once, locking on this database object.
 */
package com.daldefen.android.data.persistence.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation", "NullableProblems"})
public final class AppDatabase_Impl extends AppDatabase {
    // Each of the six DAO fields starts null and is set at most once by its accessor below;
    // volatile lets the accessor's unlocked first read see a fully built instance made by another
    // thread.
    private volatile betting.BetRepository betDao;

    private volatile app.matches.MatchDao matchDao;

    private volatile app.cache.TournamentDao tournamentDao;

    private volatile com.daldefen.android.data.persistence.room.ContinentDao continentDao;

    private volatile app.cache.CountryCache countryDao;

    private volatile favourites.FavouriteDao favouriteDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps stay empty because the schema declares no views and no table needing a shadow
        // table, so the tracker only watches the plain tables named below.
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // These names must match the CREATE statements; a table left out here would not notify
        // observers such as ContinentDaoImpl.getContinents when it changes.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "favourites","bets","matches","continents","countries","tournaments");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 12; the identity hash must match the one written into room_master_table
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(12) {
            // Runs only when the database file is new; IF NOT EXISTS makes a repeated run
            // harmless. Every column type and NOT NULL flag here must agree with validateMigration
            // below, or a database reached by migration would fail validation while a fresh one
            // would not.
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `favourites` (`favorite_id` INTEGER NOT NULL, `type` TEXT NOT NULL, `flag_url` TEXT NOT NULL, `name` TEXT NOT NULL, `sport_id` INTEGER NOT NULL, `count` INTEGER NOT NULL, `live` INTEGER NOT NULL, PRIMARY KEY(`favorite_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `bets` (`id` TEXT NOT NULL, `operator_id` INTEGER NOT NULL, `sport_id` INTEGER NOT NULL, `tournament_id` INTEGER NOT NULL, `match_id` INTEGER NOT NULL, `sub_market_id` INTEGER NOT NULL, `selection` TEXT NOT NULL, `odds` TEXT NOT NULL, `stake` REAL NOT NULL, `potential_outcome` REAL NOT NULL, `currency` TEXT NOT NULL, `created_date` INTEGER NOT NULL, `bet_placed` INTEGER NOT NULL, `reference` TEXT NOT NULL, `bet_status` INTEGER NOT NULL, `home_team_score` TEXT, `away_team_score` TEXT, `time_score` TEXT, `sync_status` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `matches` (`id` INTEGER NOT NULL, `sport_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `date` INTEGER, `tournament_id` INTEGER NOT NULL, `tournament_name` TEXT NOT NULL, `tournament_flag_url` TEXT NOT NULL, `status` TEXT NOT NULL, `live_status` TEXT NOT NULL, `ht_name` TEXT NOT NULL, `ht_id` INTEGER NOT NULL, `ht_flag_url` TEXT NOT NULL, `at_name` TEXT NOT NULL, `at_id` INTEGER NOT NULL, `at_flag_url` TEXT NOT NULL, `ht_score` TEXT NOT NULL, `at_score` TEXT NOT NULL, `score_details` TEXT, `has_highlights` INTEGER NOT NULL, `has_stream` INTEGER NOT NULL, `reversible` INTEGER NOT NULL, `name_to_sort` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `continents` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `flag_url` TEXT NOT NULL, `count` INTEGER NOT NULL, `sort_order` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `countries` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `flag_url` TEXT NOT NULL, `count` INTEGER NOT NULL, `continent_id` INTEGER NOT NULL, `sort_order` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `tournaments` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `flag_url` TEXT NOT NULL, `count` INTEGER NOT NULL, `sport_id` INTEGER NOT NULL, `country_id` INTEGER, `live` INTEGER NOT NULL, `sort_order` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Room keeps the schema identity in this table so it can compare it with the hash
                // passed to RoomOpenHelper on later opens.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The row id is fixed at 42, so INSERT OR REPLACE overwrites the single row
                // instead of adding a second one.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e95524890065bec4836794d504f01af2')");
            }

            // Room calls this when it rebuilds the schema destructively; only the six data tables
            // are dropped, and room_master_table is left for createAllTables to overwrite.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `favourites`");
                db.execSQL("DROP TABLE IF EXISTS `bets`");
                db.execSQL("DROP TABLE IF EXISTS `matches`");
                db.execSQL("DROP TABLE IF EXISTS `continents`");
                db.execSQL("DROP TABLE IF EXISTS `countries`");
                db.execSQL("DROP TABLE IF EXISTS `tournaments`");
            }

            // Forwards creation to every RoomDatabase.Callback registered on the builder, in
            // registration order; mCallbacks is null when none were registered, hence the check.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    final int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            // mDatabase must be set before internalInitInvalidationTracker, which sets up change
            // tracking on this connection; user callbacks run last so they see a database whose
            // writes are already tracked.
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                AppDatabase_Impl.this.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    final int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes Room's FTS sync triggers before migrations alter tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // For each table it builds the expected TableInfo, reads the actual one from the
            // database with TableInfo.read, and throws IllegalStateException with both
            // descriptions on any difference, which stops the open. Column arguments are name,
            // type, notNull, and primary-key position, where 0 means the column is not in the key.
            // Example: if a migration left bets.home_team_score NOT NULL, expected notNull false
            // differs from found true, and the open fails.
            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                // The initial capacity equals the column count, here 7.
                final HashMap<String, TableInfo.Column> _columnsFavourites = new HashMap<>(7);
                // Position 1 makes favorite_id the first and only primary-key column, as in
                // PRIMARY KEY(`favorite_id`) above.
                _columnsFavourites.put("favorite_id", new TableInfo.Column("favorite_id", "INTEGER", true, 1));
                _columnsFavourites.put("type", new TableInfo.Column("type", "TEXT", true, 0));
                _columnsFavourites.put("flag_url", new TableInfo.Column("flag_url", "TEXT", true, 0));
                _columnsFavourites.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsFavourites.put("sport_id", new TableInfo.Column("sport_id", "INTEGER", true, 0));
                _columnsFavourites.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
                _columnsFavourites.put("live", new TableInfo.Column("live", "INTEGER", true, 0));
                // No foreign keys or indices are declared, so an index added by a migration also
                // counts as a mismatch.
                final HashSet<TableInfo.ForeignKey> _foreignKeysFavourites = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesFavourites = new HashSet<>(0);
                final TableInfo _infoFavourites = new TableInfo("favourites", _columnsFavourites, _foreignKeysFavourites, _indicesFavourites);
                final TableInfo _existingFavourites = TableInfo.read(db, "favourites");
                // TableInfo equality compares the table name, columns, foreign keys and indices,
                // so an extra, missing or retyped column fails here.
                if (!_infoFavourites.equals(_existingFavourites)) {
                    throw new IllegalStateException("Migration didn't properly handle favourites(com.daldefen.android.data.api.dto.favourites.FavouriteDTO).\n"
                            + " Expected:\n" + _infoFavourites + "\n"
                            + " Found:\n" + _existingFavourites);
                }
                // Nineteen columns; only the three score columns are nullable, matching the CREATE
                // statement.
                final HashMap<String, TableInfo.Column> _columnsBets = new HashMap<>(19);
                // The bets key is TEXT, unlike the INTEGER keys of the other five tables.
                _columnsBets.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                _columnsBets.put("operator_id", new TableInfo.Column("operator_id", "INTEGER", true, 0));
                _columnsBets.put("sport_id", new TableInfo.Column("sport_id", "INTEGER", true, 0));
                _columnsBets.put("tournament_id", new TableInfo.Column("tournament_id", "INTEGER", true, 0));
                _columnsBets.put("match_id", new TableInfo.Column("match_id", "INTEGER", true, 0));
                _columnsBets.put("sub_market_id", new TableInfo.Column("sub_market_id", "INTEGER", true, 0));
                _columnsBets.put("selection", new TableInfo.Column("selection", "TEXT", true, 0));
                _columnsBets.put("odds", new TableInfo.Column("odds", "TEXT", true, 0));
                _columnsBets.put("stake", new TableInfo.Column("stake", "REAL", true, 0));
                _columnsBets.put("potential_outcome", new TableInfo.Column("potential_outcome", "REAL", true, 0));
                _columnsBets.put("currency", new TableInfo.Column("currency", "TEXT", true, 0));
                _columnsBets.put("created_date", new TableInfo.Column("created_date", "INTEGER", true, 0));
                _columnsBets.put("bet_placed", new TableInfo.Column("bet_placed", "INTEGER", true, 0));
                _columnsBets.put("reference", new TableInfo.Column("reference", "TEXT", true, 0));
                _columnsBets.put("bet_status", new TableInfo.Column("bet_status", "INTEGER", true, 0));
                _columnsBets.put("home_team_score", new TableInfo.Column("home_team_score", "TEXT", false, 0));
                _columnsBets.put("away_team_score", new TableInfo.Column("away_team_score", "TEXT", false, 0));
                _columnsBets.put("time_score", new TableInfo.Column("time_score", "TEXT", false, 0));
                _columnsBets.put("sync_status", new TableInfo.Column("sync_status", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBets = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesBets = new HashSet<>(0);
                final TableInfo _infoBets = new TableInfo("bets", _columnsBets, _foreignKeysBets, _indicesBets);
                final TableInfo _existingBets = TableInfo.read(db, "bets");
                if (!_infoBets.equals(_existingBets)) {
                    throw new IllegalStateException("Migration didn't properly handle bets(com.daldefen.android.data.persistence.room.bet.BetEntity).\n"
                            + " Expected:\n" + _infoBets + "\n"
                            + " Found:\n" + _existingBets);
                }
                // Twenty-two columns; date and score_details are the only nullable ones.
                final HashMap<String, TableInfo.Column> _columnsMatches = new HashMap<>(22);
                _columnsMatches.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsMatches.put("sport_id", new TableInfo.Column("sport_id", "INTEGER", true, 0));
                _columnsMatches.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsMatches.put("date", new TableInfo.Column("date", "INTEGER", false, 0));
                _columnsMatches.put("tournament_id", new TableInfo.Column("tournament_id", "INTEGER", true, 0));
                _columnsMatches.put("tournament_name", new TableInfo.Column("tournament_name", "TEXT", true, 0));
                _columnsMatches.put("tournament_flag_url", new TableInfo.Column("tournament_flag_url", "TEXT", true, 0));
                _columnsMatches.put("status", new TableInfo.Column("status", "TEXT", true, 0));
                _columnsMatches.put("live_status", new TableInfo.Column("live_status", "TEXT", true, 0));
                _columnsMatches.put("ht_name", new TableInfo.Column("ht_name", "TEXT", true, 0));
                _columnsMatches.put("ht_id", new TableInfo.Column("ht_id", "INTEGER", true, 0));
                _columnsMatches.put("ht_flag_url", new TableInfo.Column("ht_flag_url", "TEXT", true, 0));
                _columnsMatches.put("at_name", new TableInfo.Column("at_name", "TEXT", true, 0));
                _columnsMatches.put("at_id", new TableInfo.Column("at_id", "INTEGER", true, 0));
                _columnsMatches.put("at_flag_url", new TableInfo.Column("at_flag_url", "TEXT", true, 0));
                _columnsMatches.put("ht_score", new TableInfo.Column("ht_score", "TEXT", true, 0));
                _columnsMatches.put("at_score", new TableInfo.Column("at_score", "TEXT", true, 0));
                _columnsMatches.put("score_details", new TableInfo.Column("score_details", "TEXT", false, 0));
                _columnsMatches.put("has_highlights", new TableInfo.Column("has_highlights", "INTEGER", true, 0));
                _columnsMatches.put("has_stream", new TableInfo.Column("has_stream", "INTEGER", true, 0));
                _columnsMatches.put("reversible", new TableInfo.Column("reversible", "INTEGER", true, 0));
                _columnsMatches.put("name_to_sort", new TableInfo.Column("name_to_sort", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMatches = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesMatches = new HashSet<>(0);
                final TableInfo _infoMatches = new TableInfo("matches", _columnsMatches, _foreignKeysMatches, _indicesMatches);
                final TableInfo _existingMatches = TableInfo.read(db, "matches");
                if (!_infoMatches.equals(_existingMatches)) {
                    throw new IllegalStateException("Migration didn't properly handle matches(com.daldefen.android.data.persistence.room.matches.MatchEntity).\n"
                            + " Expected:\n" + _infoMatches + "\n"
                            + " Found:\n" + _existingMatches);
                }
                // Continents carry no parent reference, whereas countries below carry
                // continent_id.
                final HashMap<String, TableInfo.Column> _columnsContinents = new HashMap<>(5);
                _columnsContinents.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsContinents.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsContinents.put("flag_url", new TableInfo.Column("flag_url", "TEXT", true, 0));
                _columnsContinents.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
                _columnsContinents.put("sort_order", new TableInfo.Column("sort_order", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysContinents = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesContinents = new HashSet<>(0);
                final TableInfo _infoContinents = new TableInfo("continents", _columnsContinents, _foreignKeysContinents, _indicesContinents);
                final TableInfo _existingContinents = TableInfo.read(db, "continents");
                if (!_infoContinents.equals(_existingContinents)) {
                    throw new IllegalStateException("Migration didn't properly handle continents(com.daldefen.android.data.api.dto.allmatches.ContinentDTO).\n"
                            + " Expected:\n" + _infoContinents + "\n"
                            + " Found:\n" + _existingContinents);
                }
                // continent_id is NOT NULL, so every stored country row carries a continent id.
                final HashMap<String, TableInfo.Column> _columnsCountries = new HashMap<>(6);
                _columnsCountries.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsCountries.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsCountries.put("flag_url", new TableInfo.Column("flag_url", "TEXT", true, 0));
                _columnsCountries.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
                _columnsCountries.put("continent_id", new TableInfo.Column("continent_id", "INTEGER", true, 0));
                _columnsCountries.put("sort_order", new TableInfo.Column("sort_order", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCountries = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesCountries = new HashSet<>(0);
                final TableInfo _infoCountries = new TableInfo("countries", _columnsCountries, _foreignKeysCountries, _indicesCountries);
                final TableInfo _existingCountries = TableInfo.read(db, "countries");
                if (!_infoCountries.equals(_existingCountries)) {
                    throw new IllegalStateException("Migration didn't properly handle countries(com.daldefen.android.data.api.dto.allmatches.CountryDTO).\n"
                            + " Expected:\n" + _infoCountries + "\n"
                            + " Found:\n" + _existingCountries);
                }
                // country_id is the only nullable tournaments column, so a tournament row may have
                // no country id.
                final HashMap<String, TableInfo.Column> _columnsTournaments = new HashMap<>(8);
                _columnsTournaments.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTournaments.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsTournaments.put("flag_url", new TableInfo.Column("flag_url", "TEXT", true, 0));
                _columnsTournaments.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
                _columnsTournaments.put("sport_id", new TableInfo.Column("sport_id", "INTEGER", true, 0));
                _columnsTournaments.put("country_id", new TableInfo.Column("country_id", "INTEGER", false, 0));
                _columnsTournaments.put("live", new TableInfo.Column("live", "INTEGER", true, 0));
                _columnsTournaments.put("sort_order", new TableInfo.Column("sort_order", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTournaments = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesTournaments = new HashSet<>(0);
                final TableInfo _infoTournaments = new TableInfo("tournaments", _columnsTournaments, _foreignKeysTournaments, _indicesTournaments);
                final TableInfo _existingTournaments = TableInfo.read(db, "tournaments");
                if (!_infoTournaments.equals(_existingTournaments)) {
                    throw new IllegalStateException("Migration didn't properly handle tournaments(com.daldefen.android.data.api.dto.allmatches.TournamentDTO).\n"
                            + " Expected:\n" + _infoTournaments + "\n"
                            + " Found:\n" + _existingTournaments);
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }
        }, "e95524890065bec4836794d504f01af2", "a2d709d28c8002f97e34b42436ff8d66");
        // The name comes from the Room configuration; a null name gives an in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        // The configured factory decides which SQLite implementation backs the helper, and the
        // delegate callbacks above run through it when the database is first opened.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    // Returns the same MatchDao on every call. The unlocked check serves later calls without
    // locking; the second check inside the lock stops two threads that both saw null from each
    // building an instance. The other five accessors follow the same pattern and share the lock on
    // this object.
    @Override
    public app.matches.MatchDao matchDao() {
        if (matchDao != null) {
            return matchDao;
        } else {
            synchronized(this) {
                if(matchDao == null) {
                    matchDao = new app.matches.MatchDaoImpl(this);
                }
                return matchDao;
            }
        }
    }

    // Same pattern as matchDao; the DAO created is ContinentDaoImpl.
    @Override
    public com.daldefen.android.data.persistence.room.ContinentDao continentDao() {
        if (continentDao != null) {
            return continentDao;
        } else {
            synchronized(this) {
                if(continentDao == null) {
                    continentDao = new ContinentDaoImpl(this);
                }
                return continentDao;
            }
        }
    }

    // Same pattern, returning the app.cache.CountryCache type backed by catalog.CountryDaoImpl.
    @Override
    public app.cache.CountryCache countryDao() {
        if (countryDao != null) {
            return countryDao;
        } else {
            synchronized(this) {
                if(countryDao == null) {
                    countryDao = new catalog.CountryDaoImpl(this);
                }
                return countryDao;
            }
        }
    }

    // Same pattern, returning the betting.BetRepository type backed by betting.BetDaoImpl.
    @Override
    public betting.BetRepository betDao() {
        if (betDao != null) {
            return betDao;
        } else {
            synchronized(this) {
                if(betDao == null) {
                    betDao = new betting.BetDaoImpl(this);
                }
                return betDao;
            }
        }
    }

    // Same pattern, backed by tournament.TournamentDaoImpl.
    @Override
    public app.cache.TournamentDao tournamentDao() {
        if (tournamentDao != null) {
            return tournamentDao;
        } else {
            synchronized(this) {
                if(tournamentDao == null) {
                    tournamentDao = new tournament.TournamentDaoImpl(this);
                }
                return tournamentDao;
            }
        }
    }

    // Same pattern, backed by favourites.RoomFavouriteDao.
    @Override
    public favourites.FavouriteDao favouriteDao() {
        if (favouriteDao != null) {
            return favouriteDao;
        } else {
            synchronized(this) {
                if(favouriteDao == null) {
                    favouriteDao = new favourites.RoomFavouriteDao(this);
                }
                return favouriteDao;
            }
        }
    }
}
