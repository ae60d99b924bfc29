/*
 * Room data-access implementation that stores Bet rows in the bets table and reads them back.
 * Writes use two adapters built once in the constructor, each run inside its own transaction. The
 * insert adapter uses INSERT OR REPLACE, so a conflicting row is replaced instead of failing. The
 * update adapter rewrites the row whose id matches. Reads share readBet, which maps one cursor row
 * to a Bet by column name, either once through loadAll or as a Flowable from getAll that queries
 * again whenever the bets table changes. DateConverter turns the two status enums into integer ids
 * on the way in and back on the way out.
 */
package betting;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;

import app.cache.DateConverter;

import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.common.enums.BetStatus;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class BetDaoImpl implements BetRepository {
    /**
     * Used by both adapters and by every query, and also to run transactions and to check the
     * transaction state before blocking calls.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<Bet> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<Bet> updateAdapter;
    /**
     * Maps BetStatus and SyncStatus to the integer ids stored in bet_status and sync_status, and
     * maps them back in readBet.
     */
    private final DateConverter converters = new DateConverter();

    public BetDaoImpl(RoomDatabase database) {
        this.database = database;
        // Built once: Room compiles the SQL from createQuery into a statement it reuses, and calls
        // bind before each insert.
        this.insertionAdapter = new EntityInsertionAdapter<Bet>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means a row that breaks a uniqueness constraint is deleted and
                // replaced instead of raising an error. The 19 placeholders follow the column list
                // order, which bind must match position by position.
                return "INSERT OR REPLACE INTO `bets`(`id`,`operator_id`,`sport_id`,`tournament_id`,`match_id`,`sub_market_id`,`selection`,`odds`,`stake`,`potential_outcome`,`currency`,`created_date`,`bet_placed`,`reference`,`bet_status`,`home_team_score`,`away_team_score`,`time_score`,`sync_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Positions are 1-based and follow the column list. For example, getEventGroup goes to
            // operator_id at 2, getStakeRank to sub_market_id at 6 and getProviderId to
            // home_team_score at 16. Nullable strings get bindNull, since bindString does not
            // accept null.
            @Override
            public void bind(SupportSQLiteStatement statement, Bet entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                // The int getters widen to long because SQLite integers are bound with bindLong.
                statement.bindLong(2, (long) entity.getEventGroup());
                statement.bindLong(3, (long) entity.getMarketIndex());
                statement.bindLong(4, (long) entity.getOutcomeIndex());
                statement.bindLong(5, (long) entity.getLineId());
                statement.bindLong(6, (long) entity.getStakeRank());
                if (entity.getSelection() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getSelection());
                }
                if (entity.getOdds() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getOdds());
                }
                // Stake and payout are stored as REAL through bindDouble, and getPayout fills the
                // potential_outcome column.
                statement.bindDouble(9, entity.getStake());
                statement.bindDouble(10, entity.getPayout());
                if (entity.getCurrency() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getCurrency());
                }
                // getTimestamp is stored as a raw long in created_date, with no conversion.
                statement.bindLong(12, entity.getTimestamp());
                // SQLite has no boolean type, so isOpen is stored as 1 or 0 in bet_placed.
                statement.bindLong(13, entity.isOpen() ? 1 : 0);
                if (entity.getReference() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getReference());
                }
                // The enum is stored as the integer id from betStatusToId, so readBet has to
                // decode it with betStatusFromId.
                statement.bindLong(15, converters.betStatusToId(entity.getBetStatus()));
                if (entity.getProviderId() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getProviderId());
                }
                if (entity.getSourceRef() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getSourceRef());
                }
                if (entity.getExternalRef() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getExternalRef());
                }
                statement.bindLong(19, converters.syncStatusToId(entity.getSyncStatus()));
            }
        };

        // UPDATE OR ABORT rewrites every column of the row whose id equals the entity's id. If no
        // row has that id, nothing changes and no error is raised.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Bet>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `bets` SET `id` = ?,`operator_id` = ?,`sport_id` = ?,`tournament_id` = ?,`match_id` = ?,`sub_market_id` = ?,`selection` = ?,`odds` = ?,`stake` = ?,`potential_outcome` = ?,`currency` = ?,`created_date` = ?,`bet_placed` = ?,`reference` = ?,`bet_status` = ?,`home_team_score` = ?,`away_team_score` = ?,`time_score` = ?,`sync_status` = ? WHERE `id` = ?";
            }

            // Positions 1 to 19 are bound exactly as in the insert adapter, so any column change
            // has to be made in both bind methods.
            @Override
            public void bind(SupportSQLiteStatement statement, Bet entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                statement.bindLong(2, (long) entity.getEventGroup());
                statement.bindLong(3, (long) entity.getMarketIndex());
                statement.bindLong(4, (long) entity.getOutcomeIndex());
                statement.bindLong(5, (long) entity.getLineId());
                statement.bindLong(6, (long) entity.getStakeRank());
                if (entity.getSelection() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getSelection());
                }
                if (entity.getOdds() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getOdds());
                }
                statement.bindDouble(9, entity.getStake());
                statement.bindDouble(10, entity.getPayout());
                if (entity.getCurrency() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getCurrency());
                }
                statement.bindLong(12, entity.getTimestamp());
                statement.bindLong(13, entity.isOpen() ? 1 : 0);
                if (entity.getReference() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getReference());
                }
                statement.bindLong(15, converters.betStatusToId(entity.getBetStatus()));
                if (entity.getProviderId() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getProviderId());
                }
                if (entity.getSourceRef() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getSourceRef());
                }
                if (entity.getExternalRef() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getExternalRef());
                }

                statement.bindLong(19, converters.syncStatusToId(entity.getSyncStatus()));

                // Parameter 20 is the id in the WHERE clause.
                if (entity.getId() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getId());
                }
            }
        };
    }

    /**
     * Looks up each column by name, so it works with any column order and with cursors that lack
     * some columns, because getColumnIndex returns -1 for a missing name. For example, a cursor
     * without sync_status gives a Bet whose syncStatus is null, and one without stake gives a
     * stake of 0.0.
     */
    private Bet readBet(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex("id");
        int columnIndex2 = cursor.getColumnIndex("operator_id");
        int columnIndex3 = cursor.getColumnIndex("sport_id");
        int columnIndex4 = cursor.getColumnIndex("tournament_id");
        int columnIndex5 = cursor.getColumnIndex("match_id");
        int columnIndex6 = cursor.getColumnIndex("sub_market_id");
        int columnIndex7 = cursor.getColumnIndex("selection");
        int columnIndex8 = cursor.getColumnIndex("odds");
        int columnIndex9 = cursor.getColumnIndex("stake");
        int columnIndex10 = cursor.getColumnIndex("potential_outcome");
        int columnIndex11 = cursor.getColumnIndex("currency");
        int columnIndex12 = cursor.getColumnIndex("created_date");
        int columnIndex14 = cursor.getColumnIndex("bet_placed");
        int columnIndex15 = cursor.getColumnIndex("reference");
        int columnIndex16 = cursor.getColumnIndex("bet_status");
        int columnIndex17 = cursor.getColumnIndex("home_team_score");
        int columnIndex18 = cursor.getColumnIndex("away_team_score");
        int columnIndex19 = cursor.getColumnIndex("time_score");
        int columnIndex20 = cursor.getColumnIndex("sync_status");
        // Columns missing from the cursor keep their default values.
        String id = null;
        if (columnIndex != -1) {
            id = cursor.getString(columnIndex);
        }

        int operator_id = 0;
        if (columnIndex2 != -1) {
            operator_id = cursor.getInt(columnIndex2);
        }

        int sport_id = 0;
        if (columnIndex3 != -1) {
            sport_id = cursor.getInt(columnIndex3);
        }

        int tournament_id = 0;
        if (columnIndex4 != -1) {
            tournament_id = cursor.getInt(columnIndex4);
        }

        int match_id = 0;
        if (columnIndex5 != -1) {
            match_id = cursor.getInt(columnIndex5);
        }

        int sub_market_id = 0;
        if (columnIndex6 != -1) {
            sub_market_id = cursor.getInt(columnIndex6);
        }

        String selection = null;
        if (columnIndex7 != -1) {
            selection = cursor.getString(columnIndex7);
        }

        String odds = null;
        if (columnIndex8 != -1) {
            odds = cursor.getString(columnIndex8);
        }

        double stake = 0.0;
        if (columnIndex9 != -1) {
            stake = cursor.getDouble(columnIndex9);
        }

        double potential_outcome = 0.0;
        if (columnIndex10 != -1) {
            potential_outcome = cursor.getDouble(columnIndex10);
        }

        String currency = null;
        if (columnIndex11 != -1) {
            currency = cursor.getString(columnIndex11);
        }

        long created_date = 0L;
        if (columnIndex12 != -1) {
            created_date = cursor.getLong(columnIndex12);
        }

        boolean bet_placed = false;
        if (columnIndex14 != -1) {
            // Any nonzero integer counts as placed, so the 1 written by bind reads back as true
            // and 0 reads back as false.
            bet_placed = cursor.getInt(columnIndex14) != 0;
        }

        String reference = null;
        if (columnIndex15 != -1) {
            reference = cursor.getString(columnIndex15);
        }

        BetStatus betStatus = null;
        if (columnIndex16 != -1) {
            // The stored integer becomes a BetStatus again through the converter, the reverse of
            // betStatusToId in bind.
            int js = cursor.getInt(columnIndex16);
            betStatus = this.converters.betStatusFromId(js);
        }

        String home_team_score = null;
        if (columnIndex17 != -1) {
            home_team_score = cursor.getString(columnIndex17);
        }

        String away_team_score = null;
        if (columnIndex18 != -1) {
            away_team_score = cursor.getString(columnIndex18);
        }

        String time_score = null;
        if (columnIndex19 != -1) {
            time_score = cursor.getString(columnIndex19);
        }

        SyncStatus syncStatus = null;
        if (columnIndex20 != -1) {
            // The sync_status id is decoded the same way, through syncStatusFromId.
            int ms = cursor.getInt(columnIndex20);
            syncStatus = this.converters.syncStatusFromId(ms);
        }

        // Values are passed in the order of the adapters' column list. Swapping two arguments of
        // the same type would still compile but would put values in the wrong fields.
        return new Bet(id, operator_id, sport_id, tournament_id, match_id, sub_market_id, selection, odds,
                stake, potential_outcome, currency, created_date, bet_placed, reference, betStatus, home_team_score,
                away_team_score, time_score, syncStatus);
    }

    /**
     * Returns a Flowable that runs the query when subscribed and again whenever Room reports a
     * change to the bets table, emitting a new list each time. The acquired query lives as long as
     * the callable, because every re-run uses it again.
     */
    @Override
    public io.reactivex.Flowable<List<Bet>> getAll() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM bets", 0);
        // false marks the query as non-transactional, and the table name array tells Room's
        // invalidation tracker which table to watch.
        return RxRoom.createFlowable(this.database, false, new String[]{"bets"}, new Callable<List<Bet>>() {
            @Override
            public List<Bet> call() throws Exception {
                Cursor cursor = DBUtil.query(BetDaoImpl.this.database, statement, false);
                try {
                    // Sizing the list with getCount avoids regrowth. An empty table gives an empty
                    // list, not null.
                    List<Bet> betList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        betList.add(BetDaoImpl.this.readBet(cursor));
                    }

                    return betList;
                } finally {
                    // Closed in finally so that a failing readBet does not leak the cursor.
                    cursor.close();
                }
            }

            // The statement goes back to Room's pool only when the callable is garbage-collected,
            // since it is reused across emissions.
            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    /**
     * Blocking one-shot form of getAll. It must not run inside a suspending transaction, which
     * assertNotSuspendingTransaction checks. It releases the query in finally because the query is
     * used only once.
     */
    @Override
    public List<Bet> loadAll() {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM bets", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false);
        try {
            List<Bet> betList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                betList.add(this.readBet(cursor));
            }

            return betList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * setTransactionSuccessful is reached only if handle returns, so an exception makes
     * endTransaction roll back. The count of changed rows from handle is discarded, so a missing
     * id passes silently.
     */
    @Override
    public void update(Bet bet) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.updateAdapter.handle(bet);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Uses the same transaction pattern as update. Because of INSERT OR REPLACE, inserting a bet
     * whose row already exists replaces that row instead of throwing.
     */
    @Override
    public void insert(Bet bet) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(bet);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
