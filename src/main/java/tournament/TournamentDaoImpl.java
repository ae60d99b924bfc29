package tournament;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.cache.TournamentDao;
import com.daldefen.android.data.api.dto.allmatches.TournamentDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO of the `tournaments` table; a page is the tournaments of one country.
 */
public final class TournamentDaoImpl implements TournamentDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<TournamentDTO> insertionAdapter;

    public TournamentDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<TournamentDTO>(database) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final TournamentDTO entity) {
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getName());
                statement.bindString(3, entity.getFlag_url());
                statement.bindLong(4, entity.getCount());
                statement.bindLong(5, entity.getSport_id());
                if (entity.getCountry_id() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, entity.getCountry_id());
                }
                statement.bindLong(7, entity.getLive() ? 1 : 0);
                statement.bindLong(8, entity.getSort_order());
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tournaments`(`id`,`name`,`flag_url`,`count`,`sport_id`,`country_id`,`live`,`sort_order`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
    }

    @Override
    public void saveTournaments(final List<TournamentDTO> tournaments) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(tournaments);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int countTournaments() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT count(id) FROM tournaments", 0);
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
    public List<TournamentDTO> loadTournaments(final int page) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM tournaments WHERE country_id = ? order by sort_order asc", 1);
        statement.bindLong(1, page);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, statement, false);
        try {
            final List<TournamentDTO> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final int countryIndex = cursor.getColumnIndexOrThrow("country_id");
                result.add(new TournamentDTO(
                        cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("flag_url")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("count")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("sport_id")),
                        cursor.isNull(countryIndex) ? null : cursor.getInt(countryIndex),
                        cursor.getInt(cursor.getColumnIndexOrThrow("live")) != 0,
                        cursor.getInt(cursor.getColumnIndexOrThrow("sort_order"))));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
