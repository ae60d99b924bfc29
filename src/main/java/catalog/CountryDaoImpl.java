package catalog;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.cache.CountryCache;
import com.daldefen.android.data.api.dto.allmatches.CountryDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO of the `countries` table; a page is the countries of one continent.
 */
public final class CountryDaoImpl implements CountryCache {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<CountryDTO> insertionAdapter;

    private final SharedSQLiteStatement deletePageStatement;

    public CountryDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<CountryDTO>(database) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final CountryDTO entity) {
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getName());
                statement.bindString(3, entity.getFlag_url());
                statement.bindLong(4, entity.getCount());
                statement.bindLong(5, entity.getContinent_id());
                statement.bindLong(6, entity.getSort_order());
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `countries`(`id`,`name`,`flag_url`,`count`,`continent_id`,`sort_order`) VALUES (?,?,?,?,?,?)";
            }
        };
        this.deletePageStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM countries WHERE continent_id = ?";
            }
        };
    }

    @Override
    public int countCountries() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT count(id) FROM countries", 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, statement, false);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public List<CountryDTO> loadCountries(final int page) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM countries WHERE continent_id = ? order by sort_order asc", 1);
        statement.bindLong(1, page);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, statement, false);
        try {
            final List<CountryDTO> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new CountryDTO(
                        cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("flag_url")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("count")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("continent_id")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("sort_order"))));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void saveCountries(final List<CountryDTO> countries) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(countries);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int deletePage(final int page) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = this.deletePageStatement.acquire();
        stmt.bindLong(1, page);
        this.database.beginTransaction();
        try {
            final int result = stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return result;
        } finally {
            this.database.endTransaction();
            this.deletePageStatement.release(stmt);
        }
    }
}
