/*
 * Reads and writes the continents table as ContinentDTO rows: batch insert that replaces rows with
 * an equal id, batch delete by id, a single DELETE of all rows exposed as count(), and a Flowable
 * that re-reads every continent in sort_order whenever the table changes. The constructor builds
 * the statement adapters once against the shared database, and they are reused on every call.
 * Writes commit only if they reach setTransactionSuccessful; otherwise endTransaction rolls them
 * back.
 */
package com.daldefen.android.data.persistence.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.daldefen.android.data.api.dto.allmatches.ContinentDTO;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class ContinentDaoImpl implements ContinentDao {
    private final RoomDatabase database;

    /**
     * Writes each continent with INSERT OR REPLACE; a null name or flag_url is bound as NULL,
     * which the table's NOT NULL columns reject, so the insert fails.
     */
    private final EntityInsertionAdapter<ContinentDTO> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<ContinentDTO> deletionAdapter;

    private final SharedSQLiteStatement deleteStatement;

    public ContinentDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ContinentDTO>(database) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final ContinentDTO entity) {
                // Parameter positions 1 to 5 follow the column list in createQuery; changing one
                // without the other stores values in the wrong columns.
                statement.bindLong(1, entity.getId());
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                if (entity.getFlag_url() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getFlag_url());
                }
                statement.bindLong(4, entity.getCount());
                statement.bindLong(5, entity.getSort_order());
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes an insert with an existing id overwrite that row, so
                // re-inserting a fresh list updates continents in place. If one list holds the
                // same id twice, the later entry is the one kept.
                return "INSERT OR REPLACE INTO `continents`(`id`,`name`,`flag_url`,`count`,`sort_order`) VALUES (?,?,?,?,?)";
            }
        };
        // The update adapter is built but never kept or used.
        new EntityDeletionOrUpdateAdapter<ContinentDTO>(database) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final ContinentDTO entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                if (entity.getFlag_url() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getFlag_url());
                }
                statement.bindLong(4, entity.getCount());
                statement.bindLong(5, entity.getSort_order());
                statement.bindLong(6, entity.getId());
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `continents` SET `id` = ?,`name` = ?,`flag_url` = ?,`count` = ?,`sort_order` = ? WHERE `id` = ?";
            }
        };
        // Deletes match on the primary key alone, so only the id of each passed DTO matters.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ContinentDTO>(database) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final ContinentDTO entity) {
                statement.bindLong(1, entity.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `continents` WHERE `id` = ?";
            }
        };
        // Compiled once and lent out through acquire and release, so repeated calls reuse one
        // statement.
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM continents";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(final List<ContinentDTO> continents) {
        // Fails fast when called inside a Room coroutine transaction, where this blocking call
        // could not take part correctly.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole list goes in under one transaction, so a failing row rolls back all rows
            // inserted before it; an empty list commits no change.
            this.insertionAdapter.insert(continents);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll(final List<ContinentDTO> continents) {
        this.database.beginTransaction();
        try {
            // One DELETE per entity; ids not present in the table delete nothing, and the
            // affected-row count is discarded.
            this.deletionAdapter.handleMultiple(continents);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    // Deletes every continent and returns the number of removed rows.
    @Override
    public int count() {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction starts and released in the finally
        // block after endTransaction, so it returns to the pool even when the delete throws.
        // Example: seven stored continents give a result of 7, and an empty table gives 0.
        final SupportSQLiteStatement _stmt = this.deleteStatement.acquire();
        this.database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(_stmt);
        }
    }

    @Override
    public Flowable<List<ContinentDTO>> getContinents() {
        final String _sql = "SELECT * FROM continents order by sort_order asc ";
        // The query has no bind parameters, hence an argument count of 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // With inTransaction false and the table set {"continents"}, the Flowable runs the
        // Callable on subscription and again each time the invalidation tracker reports a write to
        // continents.
        return RxRoom.createFlowable(this.database, false, new String[] {"continents"}, new Callable<List<ContinentDTO>>() {
            @Override
            public List<ContinentDTO> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false);
                try {
                    // Sizing the list by the row count avoids regrowth while copying rows.
                    final List<ContinentDTO> _result = new ArrayList<ContinentDTO>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ContinentDTO _item;
                        _item = readContinent(_cursor);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query runs again on every invalidation, so it cannot be released after
            // the first run; it goes back to the pool only when this Callable is
            // garbage-collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Looks up each column index by name for every row. A missing column (index -1) yields 0 for
     * numbers and null for strings instead of an error: a cursor without sort_order, for example,
     * builds a DTO whose sort order is 0.
     */
    private ContinentDTO readContinent(final Cursor cursor) {
        final int _cursorIndexOfId = cursor.getColumnIndex("id");
        final int _cursorIndexOfName = cursor.getColumnIndex("name");
        final int _cursorIndexOfFlagUrl = cursor.getColumnIndex("flag_url");
        final int _cursorIndexOfCount = cursor.getColumnIndex("count");
        final int _cursorIndexOfSortOrder = cursor.getColumnIndex("sort_order");
        final int _tmpId;
        if (_cursorIndexOfId == -1) {
            _tmpId = 0;
        } else {
            _tmpId = cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpName;
        if (_cursorIndexOfName == -1) {
            _tmpName = null;
        } else {
            _tmpName = cursor.getString(_cursorIndexOfName);
        }
        final String _tmpFlag_url;
        if (_cursorIndexOfFlagUrl == -1) {
            _tmpFlag_url = null;
        } else {
            _tmpFlag_url = cursor.getString(_cursorIndexOfFlagUrl);
        }
        final int _tmpCount;
        if (_cursorIndexOfCount == -1) {
            _tmpCount = 0;
        } else {
            _tmpCount = cursor.getInt(_cursorIndexOfCount);
        }
        final int _tmpSort_order;
        if (_cursorIndexOfSortOrder == -1) {
            _tmpSort_order = 0;
        } else {
            _tmpSort_order = cursor.getInt(_cursorIndexOfSortOrder);
        }
        return new ContinentDTO(_tmpId,_tmpName,_tmpFlag_url,_tmpCount,_tmpSort_order);
    }
}
