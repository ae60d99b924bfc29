/*
 * Stores and reads FavouriteDTO rows in the favourites table through a RoomDatabase handle.
 * Adapters built in the constructor bind a DTO's fields to fixed SQL, while deleteByIds builds its
 * SQL on each call from the number of ids. Reads run SELECT * and turn each cursor row into a DTO
 * through mapCursor, which getAll and observeAll share. Each write calls the database's
 * assertNotSuspendingTransaction and then beginTransaction first, calls setTransactionSuccessful
 * only after the statement succeeds, and calls endTransaction in a finally block, so
 * endTransaction runs even when the write throws.
 */
package favourites;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.daldefen.android.data.api.dto.favourites.FavouriteDTO;

import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class RoomFavouriteDao implements FavouriteDao {
    /**
     * Database handle shared by the adapters, the statement built in deleteByIds and the read
     * queries.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<FavouriteDTO> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<FavouriteDTO> deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<FavouriteDTO> updateAdapter;

    public RoomFavouriteDao(RoomDatabase database) {
        this.database = database;
        // Binds placeholders 1 to 7 in the column order listed in createQuery; null strings are
        // bound as SQL NULL, and live is stored as 1 or 0 because the column holds an integer.
        insertAdapter = new EntityInsertionAdapter<FavouriteDTO>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, FavouriteDTO obj) {
                statement.bindLong(1, obj.getFavorite_id());
                if (obj.getType() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, obj.getType());
                }
                if (obj.getFlag_url() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, obj.getFlag_url());
                }
                if (obj.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, obj.getName());
                }
                statement.bindLong(5, obj.getSport_id());
                statement.bindLong(6, obj.getCount());
                final int _tmp = obj.getLive() ? 1 : 0;
                statement.bindLong(7, _tmp);
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes an insert with an existing favorite_id replace that row instead
                // of failing.
                return "INSERT OR REPLACE INTO `favourites`(`favorite_id`,`type`,`flag_url`,`name`,`sport_id`,`count`,`live`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        deleteAdapter = new EntityDeletionOrUpdateAdapter<FavouriteDTO>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, FavouriteDTO obj) {
                // Only the key is bound, so the DTO's other fields have no effect on which row
                // matches.
                statement.bindLong(1, obj.getFavorite_id());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `favourites` WHERE `favorite_id` = ?";
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<FavouriteDTO>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, FavouriteDTO obj) {
                statement.bindLong(1, obj.getFavorite_id());
                if (obj.getType() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, obj.getType());
                }
                if (obj.getFlag_url() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, obj.getFlag_url());
                }
                if (obj.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, obj.getName());
                }
                statement.bindLong(5, obj.getSport_id());
                statement.bindLong(6, obj.getCount());
                final int _tmp = obj.getLive() ? 1 : 0;
                statement.bindLong(7, _tmp);
                // Placeholder 8 is the WHERE key and reuses favorite_id, so the row is found by
                // the same id it is written back with, and the key never changes through this
                // adapter.
                statement.bindLong(8, obj.getFavorite_id());
            }

            @Override
            public String createQuery() {
                // OR ABORT stops the statement on a constraint conflict and undoes that
                // statement's changes.
                return "UPDATE OR ABORT `favourites` SET `favorite_id` = ?,`type` = ?,`flag_url` = ?,`name` = ?,`sport_id` = ?,`count` = ?,`live` = ? WHERE `favorite_id` = ?";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM favourites";
            }
        };
    }

    @Override
    public int deleteByIds(List<Integer> filterIds) {
        database.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM favourites WHERE favorite_id IN (");
        final int _inputSize = filterIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        // SQLite argument indexes start at 1, and each list element takes the next index in
        // iteration order.
        int _argIndex = 1;
        for (Integer _item : filterIds) {
            // A null id is bound as NULL, and because a comparison with NULL is never true in SQL,
            // it matches no row.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        database.beginTransaction();
        try {
            // Returns the count reported by executeUpdateDelete; setTransactionSuccessful is reached
            // only when the statement does not throw.
            int result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<FavouriteDTO> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favourites", 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            // Pre-sizing with the cursor count avoids regrowing the list, and an empty table
            // yields an empty list, never null.
            final List<FavouriteDTO> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FavouriteDTO _item = mapCursor(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cursor and pooled query are freed in finally, so a failure inside mapCursor still
            // closes the cursor and releases the query.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up the column indexes by name for every row. getColumnIndex gives -1 for a missing
     * column, and that field then takes a default of 0, null or false instead of throwing.
     */
    private FavouriteDTO mapCursor(Cursor cursor) {
        final int _cursorIndexOfFavoriteId = cursor.getColumnIndex("favorite_id");
        final int _cursorIndexOfType = cursor.getColumnIndex("type");
        final int _cursorIndexOfFlagUrl = cursor.getColumnIndex("flag_url");
        final int _cursorIndexOfName = cursor.getColumnIndex("name");
        final int _cursorIndexOfSportId = cursor.getColumnIndex("sport_id");
        final int _cursorIndexOfCount = cursor.getColumnIndex("count");
        final int _cursorIndexOfLive = cursor.getColumnIndex("live");
        final int _tmpFavoriteId;
        if (_cursorIndexOfFavoriteId == -1) {
            _tmpFavoriteId = 0;
        } else {
            _tmpFavoriteId = cursor.getInt(_cursorIndexOfFavoriteId);
        }
        final String _tmpType;
        if (_cursorIndexOfType == -1) {
            _tmpType = null;
        } else {
            _tmpType = cursor.getString(_cursorIndexOfType);
        }
        final String _tmpFlagUrl;
        if (_cursorIndexOfFlagUrl == -1) {
            _tmpFlagUrl = null;
        } else {
            _tmpFlagUrl = cursor.getString(_cursorIndexOfFlagUrl);
        }
        final String _tmpName;
        if (_cursorIndexOfName == -1) {
            _tmpName = null;
        } else {
            _tmpName = cursor.getString(_cursorIndexOfName);
        }
        final int _tmpSportId;
        if (_cursorIndexOfSportId == -1) {
            _tmpSportId = 0;
        } else {
            _tmpSportId = cursor.getInt(_cursorIndexOfSportId);
        }
        final int _tmpCount;
        if (_cursorIndexOfCount == -1) {
            _tmpCount = 0;
        } else {
            _tmpCount = cursor.getInt(_cursorIndexOfCount);
        }
        final boolean _tmpLive;
        if (_cursorIndexOfLive == -1) {
            _tmpLive = false;
        } else {
            // Any nonzero stored value reads as true, so 1 and 2 both map to live, while 0 maps to
            // not live.
            _tmpLive = cursor.getInt(_cursorIndexOfLive) != 0;
        }
        return new FavouriteDTO(_tmpFavoriteId, _tmpType, _tmpFlagUrl, _tmpName, _tmpSportId, _tmpCount, _tmpLive);
    }

    @Override
    public void insert(FavouriteDTO favourite) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(favourite);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(FavouriteDTO favourite) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            deleteAdapter.handle(favourite);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long insertReturningId(FavouriteDTO favourite) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final long _result = insertAdapter.insertAndReturnId(favourite);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Single<List<FavouriteDTO>> observeAll() {
        // The query is acquired once, when observeAll is called, not each time the callable runs,
        // and it sorts rows by name.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favourites order by name", 0);
        return Single.fromCallable(new Callable<List<FavouriteDTO>>() {
            @Override
            public List<FavouriteDTO> call() throws Exception {
                // Each run queries again, maps rows the same way as getAll and closes only its own
                // cursor.
                final Cursor _cursor = DBUtil.query(database, _statement, false);
                try {
                    final List<FavouriteDTO> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final FavouriteDTO _item = mapCursor(_cursor);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query is released only once the callable is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public void update(FavouriteDTO favourite) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handle(favourite);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
