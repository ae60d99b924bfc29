/*
 * Implements MatchDao on top of Room, storing Match rows in the `matches` table and reading them
 * back either through direct calls or as RxJava streams. Writes go through three entity adapters
 * and one shared DELETE statement, all built once in the constructor, and each write runs inside a
 * database transaction. Reads build parameterised SQL and bind, by position, the sport ids, the
 * dates converted by the shared DateConverter and any name filter. Each query that returns rows
 * turns every cursor row into a Match through readMatch. Synchronous methods release their query
 * in a finally block. The Flowable and Single methods keep their query until the callable is
 * finalized, because the same query may run again.
 */
package app.matches;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;
import io.reactivex.Single;

import app.cache.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class MatchDaoImpl implements MatchDao {
  /**
   * One converter instance serves every binder and reader here, so a Date is turned into the same
   * Long on write and back on read. Wherever it yields a null Long, the code binds SQL NULL.
   */
  private final DateConverter dateConverter = new DateConverter();

  /**
   * Every statement, query and transaction in this class runs against this Room database, and the
   * callables returned by the reactive methods capture it as well.
   */
  private final RoomDatabase database;

  /**
   * Runs the INSERT OR REPLACE from its createQuery once per Match, with bind filling the 22
   * placeholders.
   */
  private final EntityInsertionAdapter<Match> insertAdapter;

  /**
   * Deletes by the single key value bound at position 1, so the other fields of the passed Match
   * play no part.
   */
  private final EntityDeletionOrUpdateAdapter<Match> deleteAdapter;

  /**
   * Rewrites all 22 columns of the row picked by the WHERE key, which is bound at position 23.
   */
  private final EntityDeletionOrUpdateAdapter<Match> updateAdapter;

  /**
   * Compiled DELETE that deleteBefore takes through acquire and hands back through release, so the
   * SQL is not rebuilt on every call.
   */
  private final SharedSQLiteStatement deleteBeforeStatement;

  /**
   * Builds each adapter and the shared statement once. Every adapter pairs its createQuery SQL
   * with a bind method, and the positions used in bind must line up with the ? marks in that SQL.
   */
  public MatchDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<Match>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement,
          Match entity) {
        // Binding positions follow the column list in createQuery: 1 fills `id`, 2 fills
        // `sport_id`, and so on up to 22 for `name_to_sort`. Moving a bind or a column on only one
        // side shifts values into the wrong columns.
        statement.bindLong(1, entity.l());
        statement.bindLong(2, entity.r());
        // A missing text value is bound as an explicit NULL with bindNull instead of being passed
        // to bindString.
        if (entity.n() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.n());
        }
        final Long _tmp;
        // The Date goes through the converter first. If that yields null, the `date` column stores
        // NULL, and the date comparisons in the queries below never match NULL.
        _tmp = dateConverter.dateToMillis(entity.e());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        statement.bindLong(5, entity.u());
        if (entity.v() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.v());
        }
        if (entity.t() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.t());
        }
        if (entity.s() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.s());
        }
        if (entity.m() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.m());
        }
        if (entity.j() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.j());
        }
        statement.bindLong(11, entity.i());
        if (entity.h() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.h());
        }
        if (entity.c() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.c());
        }
        statement.bindLong(14, entity.b());
        if (entity.a() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.a());
        }
        if (entity.k() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.k());
        }
        if (entity.d() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.d());
        }
        if (entity.q() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.q());
        }
        final int _tmp_1;
        // Flags are stored as 1 for true and 0 for false, and readMatch reads any nonzero value
        // back as true.
        _tmp_1 = entity.f() ? 1 : 0;
        statement.bindLong(19, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.g() ? 1 : 0;
        statement.bindLong(20, _tmp_2);
        final int _tmp_3;
        _tmp_3 = entity.p() ? 1 : 0;
        statement.bindLong(21, _tmp_3);
        if (entity.o() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.o());
        }
      }

      @Override
      public String createQuery() {
        // On a uniqueness conflict, REPLACE deletes the existing row and inserts the new one, so
        // inserting a Match again with the same key overwrites it instead of failing. The 22
        // column names must stay in the same order as the binds above.
        return "INSERT OR REPLACE INTO `matches`(`id`,`sport_id`,`name`,`date`,`tournament_id`,`tournament_name`,`tournament_flag_url`,`status`,`live_status`,`ht_name`,`ht_id`,`ht_flag_url`,`at_name`,`at_id`,`at_flag_url`,`ht_score`,`at_score`,`score_details`,`has_highlights`,`has_stream`,`reversible`,`name_to_sort`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Match>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement,
          Match entity) {
        // Only the key is bound, so the matching row is removed whatever its other columns hold. A
        // key with no row deletes nothing.
        statement.bindLong(1, entity.l());
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `matches` WHERE `id` = ?";
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Match>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement,
          Match entity) {
        // Positions 1 to 22 repeat the insert binding exactly, one SET column each, so a change to
        // one binder has to be made in the other as well.
        statement.bindLong(1, entity.l());
        statement.bindLong(2, entity.r());
        if (entity.n() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.n());
        }
        final Long _tmp;
        _tmp = dateConverter.dateToMillis(entity.e());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        statement.bindLong(5, entity.u());
        if (entity.v() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.v());
        }
        if (entity.t() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.t());
        }
        if (entity.s() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.s());
        }
        if (entity.m() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.m());
        }
        if (entity.j() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.j());
        }
        statement.bindLong(11, entity.i());
        if (entity.h() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.h());
        }
        if (entity.c() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.c());
        }
        statement.bindLong(14, entity.b());
        if (entity.a() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.a());
        }
        if (entity.k() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.k());
        }
        if (entity.d() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.d());
        }
        if (entity.q() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.q());
        }
        final int _tmp_1;
        _tmp_1 = entity.f() ? 1 : 0;
        statement.bindLong(19, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.g() ? 1 : 0;
        statement.bindLong(20, _tmp_2);
        final int _tmp_3;
        _tmp_3 = entity.p() ? 1 : 0;
        statement.bindLong(21, _tmp_3);
        if (entity.o() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.o());
        }
        // key for the WHERE clause
        statement.bindLong(23, entity.l());
      }

      @Override
      public String createQuery() {
        // The SET value for `id` and the WHERE key are bound from the same accessor, so an update
        // never changes the key. A Match whose key has no row updates nothing and raises no error,
        // while ABORT turns a constraint conflict into an exception from this statement.
        return "UPDATE OR ABORT `matches` SET `id` = ?,`sport_id` = ?,`name` = ?,`date` = ?,`tournament_id` = ?,`tournament_name` = ?,`tournament_flag_url` = ?,`status` = ?,`live_status` = ?,`ht_name` = ?,`ht_id` = ?,`ht_flag_url` = ?,`at_name` = ?,`at_id` = ?,`at_flag_url` = ?,`ht_score` = ?,`at_score` = ?,`score_details` = ?,`has_highlights` = ?,`has_stream` = ?,`reversible` = ?,`name_to_sort` = ? WHERE `id` = ?";
      }
    };
    this.deleteBeforeStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Removes every row whose `date` is strictly earlier than the bound value, so a row dated
        // exactly at the cutoff stays. Rows with a NULL date are never removed, because NULL < ?
        // is not true.
        final String _query = "DELETE FROM matches WHERE date < ? ";
        return _query;
      }
    };
  }

  // Maps the current cursor row to a Match; columns missing from the result get default values.
  private Match readMatch(Cursor cursor) {
    // Columns are looked up by name, so the column order of SELECT * does not matter.
    // getColumnIndex returns -1 for a column absent from the result, and that field then takes its
    // default below: 0 for numbers, null for text and date, false for flags.
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfSportId = cursor.getColumnIndex("sport_id");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfDate = cursor.getColumnIndex("date");
    final int _cursorIndexOfTournamentId = cursor.getColumnIndex("tournament_id");
    final int _cursorIndexOfTournamentName = cursor.getColumnIndex("tournament_name");
    final int _cursorIndexOfTournamentFlagUrl = cursor.getColumnIndex("tournament_flag_url");
    final int _cursorIndexOfStatus = cursor.getColumnIndex("status");
    final int _cursorIndexOfLiveStatus = cursor.getColumnIndex("live_status");
    final int _cursorIndexOfHtName = cursor.getColumnIndex("ht_name");
    final int _cursorIndexOfHtId = cursor.getColumnIndex("ht_id");
    final int _cursorIndexOfHtFlagUrl = cursor.getColumnIndex("ht_flag_url");
    final int _cursorIndexOfAtName = cursor.getColumnIndex("at_name");
    final int _cursorIndexOfAtId = cursor.getColumnIndex("at_id");
    final int _cursorIndexOfAtFlagUrl = cursor.getColumnIndex("at_flag_url");
    final int _cursorIndexOfHtScore = cursor.getColumnIndex("ht_score");
    final int _cursorIndexOfAtScore = cursor.getColumnIndex("at_score");
    final int _cursorIndexOfScoreDetails = cursor.getColumnIndex("score_details");
    final int _cursorIndexOfHasHighlights = cursor.getColumnIndex("has_highlights");
    final int _cursorIndexOfHasStream = cursor.getColumnIndex("has_stream");
    final int _cursorIndexOfReversible = cursor.getColumnIndex("reversible");
    final int _cursorIndexOfNameToSort = cursor.getColumnIndex("name_to_sort");
    final Match _item;
    final int _tmpId;
    if (_cursorIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = cursor.getInt(_cursorIndexOfId);
    }
    final int _tmpSportId;
    if (_cursorIndexOfSportId == -1) {
      _tmpSportId = 0;
    } else {
      _tmpSportId = cursor.getInt(_cursorIndexOfSportId);
    }
    final String _tmpName;
    if (_cursorIndexOfName == -1) {
      _tmpName = null;
    } else {
      _tmpName = cursor.getString(_cursorIndexOfName);
    }
    final Date _tmpDate;
    final Long _tmp;
    // A missing date column gives null directly. A column that is present but holds NULL still
    // passes a null Long to millisToDate.
    if (_cursorIndexOfDate == -1) {
      _tmpDate = null;
    } else {
      if (cursor.isNull(_cursorIndexOfDate)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfDate);
      }
      _tmpDate = dateConverter.millisToDate(_tmp);
    }
    final int _tmpTournamentId;
    if (_cursorIndexOfTournamentId == -1) {
      _tmpTournamentId = 0;
    } else {
      _tmpTournamentId = cursor.getInt(_cursorIndexOfTournamentId);
    }
    final String _tmpTournamentName;
    if (_cursorIndexOfTournamentName == -1) {
      _tmpTournamentName = null;
    } else {
      _tmpTournamentName = cursor.getString(_cursorIndexOfTournamentName);
    }
    final String _tmpTournamentFlagUrl;
    if (_cursorIndexOfTournamentFlagUrl == -1) {
      _tmpTournamentFlagUrl = null;
    } else {
      _tmpTournamentFlagUrl = cursor.getString(_cursorIndexOfTournamentFlagUrl);
    }
    final String _tmpStatus;
    if (_cursorIndexOfStatus == -1) {
      _tmpStatus = null;
    } else {
      _tmpStatus = cursor.getString(_cursorIndexOfStatus);
    }
    final String _tmpLiveStatus;
    if (_cursorIndexOfLiveStatus == -1) {
      _tmpLiveStatus = null;
    } else {
      _tmpLiveStatus = cursor.getString(_cursorIndexOfLiveStatus);
    }
    final String _tmpHtName;
    if (_cursorIndexOfHtName == -1) {
      _tmpHtName = null;
    } else {
      _tmpHtName = cursor.getString(_cursorIndexOfHtName);
    }
    final int _tmpHtId;
    if (_cursorIndexOfHtId == -1) {
      _tmpHtId = 0;
    } else {
      _tmpHtId = cursor.getInt(_cursorIndexOfHtId);
    }
    final String _tmpHtFlagUrl;
    if (_cursorIndexOfHtFlagUrl == -1) {
      _tmpHtFlagUrl = null;
    } else {
      _tmpHtFlagUrl = cursor.getString(_cursorIndexOfHtFlagUrl);
    }
    final String _tmpAtName;
    if (_cursorIndexOfAtName == -1) {
      _tmpAtName = null;
    } else {
      _tmpAtName = cursor.getString(_cursorIndexOfAtName);
    }
    final int _tmpAtId;
    if (_cursorIndexOfAtId == -1) {
      _tmpAtId = 0;
    } else {
      _tmpAtId = cursor.getInt(_cursorIndexOfAtId);
    }
    final String _tmpAtFlagUrl;
    if (_cursorIndexOfAtFlagUrl == -1) {
      _tmpAtFlagUrl = null;
    } else {
      _tmpAtFlagUrl = cursor.getString(_cursorIndexOfAtFlagUrl);
    }
    final String _tmpHtScore;
    if (_cursorIndexOfHtScore == -1) {
      _tmpHtScore = null;
    } else {
      _tmpHtScore = cursor.getString(_cursorIndexOfHtScore);
    }
    final String _tmpAtScore;
    if (_cursorIndexOfAtScore == -1) {
      _tmpAtScore = null;
    } else {
      _tmpAtScore = cursor.getString(_cursorIndexOfAtScore);
    }
    final String _tmpScoreDetails;
    if (_cursorIndexOfScoreDetails == -1) {
      _tmpScoreDetails = null;
    } else {
      _tmpScoreDetails = cursor.getString(_cursorIndexOfScoreDetails);
    }
    final boolean _tmpHasHighlights;
    if (_cursorIndexOfHasHighlights == -1) {
      _tmpHasHighlights = false;
    } else {
      final int _tmp_1;
      // Any nonzero stored value means true: 1 or 2 both give true, and only 0 gives false.
      _tmp_1 = cursor.getInt(_cursorIndexOfHasHighlights);
      _tmpHasHighlights = _tmp_1 != 0;
    }
    final boolean _tmpHasStream;
    if (_cursorIndexOfHasStream == -1) {
      _tmpHasStream = false;
    } else {
      final int _tmp_2;
      _tmp_2 = cursor.getInt(_cursorIndexOfHasStream);
      _tmpHasStream = _tmp_2 != 0;
    }
    final boolean _tmpReversible;
    if (_cursorIndexOfReversible == -1) {
      _tmpReversible = false;
    } else {
      final int _tmp_3;
      _tmp_3 = cursor.getInt(_cursorIndexOfReversible);
      _tmpReversible = _tmp_3 != 0;
    }
    final String _tmpNameToSort;
    if (_cursorIndexOfNameToSort == -1) {
      _tmpNameToSort = null;
    } else {
      _tmpNameToSort = cursor.getString(_cursorIndexOfNameToSort);
    }
    // Arguments follow the same order as the table's column list, from `id` through
    // `name_to_sort`.
    _item = new Match(_tmpId,_tmpSportId,_tmpName,_tmpDate,_tmpTournamentId,_tmpTournamentName,_tmpTournamentFlagUrl,_tmpStatus,_tmpLiveStatus,_tmpHtName,_tmpHtId,_tmpHtFlagUrl,_tmpAtName,_tmpAtId,_tmpAtFlagUrl,_tmpHtScore,_tmpAtScore,_tmpScoreDetails,_tmpHasHighlights,_tmpHasStream,_tmpReversible,_tmpNameToSort);
    return _item;
  }

  @Override
  public Long[] insertAll(List<Match> matches) {
    // This Room guard runs before the transaction opens. The same guard comes before the other
    // synchronous transactions except the one in applyChanges.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Returns one row id per Match, in list order, and an empty list gives an empty array.
      // Because of REPLACE, a Match whose key already exists still receives an id instead of being
      // skipped.
      Long[] _result = this.insertAdapter.insertAndReturnIdsArrayBox(matches);
      // If the adapter throws, this line is skipped and endTransaction in finally rolls back every
      // row inserted so far, so the batch is all or nothing.
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteMatches(List<Match> matches) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Runs the DELETE once per Match. The removed-row count that handleMultiple returns is not
      // used, so keys with no row are passed over without notice.
      this.deleteAdapter.handleMultiple(matches);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void updateMatches(List<Match> matches) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Each Match is updated by its own run of the statement inside one transaction, so a
      // conflict on any of them rolls back the updates this call has already made.
      this.updateAdapter.handleMultiple(matches);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteBefore(Date date) {
    this.database.assertNotSuspendingTransaction();
    // The shared statement is taken and bound before the transaction starts. It is handed back in
    // finally after the transaction ends, so it is released even when the delete throws.
    final SupportSQLiteStatement _stmt = this.deleteBeforeStatement.acquire();
    final Long _tmp;
    _tmp = dateConverter.dateToMillis(date);
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, _tmp);
    }
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteBeforeStatement.release(_stmt);
    }
  }

  @Override
  public int countForSport(int sportId) {
    // Counts the rows of one sport whose status is the text 'Live'. The single IN (?) acts as an
    // equality test on `sport_id`.
    final String _sql = "SELECT count(id) FROM matches WHERE sport_id IN (?) AND status == 'Live' ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sportId);
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(database, _statement, false);
      try {
        final int _result;
        // A count query yields one row, so the 0 fallback applies only when the cursor has none.
        if(_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        this.database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public Flowable<List<Match>> observeBetween(List<Integer> sportIds, Date startDate,
      Date endDate) {
    // The IN list gets one ? per sport id, so the SQL text depends on the list size: three ids
    // give IN (?,?,?). The date range is half-open, with start included and end excluded, so
    // midnight of one day to midnight of the next covers exactly that day.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM matches WHERE sport_id IN (");
    final int _inputSize = sportIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND date >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND date < ");
    _stringBuilder.append("?");
    _stringBuilder.append("  order by date asc, tournament_id asc, name_to_sort asc");
    final String _sql = _stringBuilder.toString();
    // The sport ids come first, then the two dates. With 3 ids, the ids take positions 1 to 3,
    // startDate takes 4 and endDate takes 5, so _argCount is 1 + 3 + 1 = 5.
    final int _argCount = 1 + _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : sportIds) {
      // A null id is bound as NULL, which an IN test never matches, so it adds no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Sets the fixed position 1 + size for startDate. With 3 ids this is 4, right after the last
    // id.
    _argIndex = 1 + _inputSize;
    final Long _tmp;
    _tmp = dateConverter.dateToMillis(startDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 1 + _inputSize + 1;
    final Long _tmp_1;
    _tmp_1 = dateConverter.dateToMillis(endDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    // RxRoom runs the callable when subscribed and again whenever Room reports a change to
    // `matches`, emitting a fresh sorted list each time. Every run reuses the same bound query
    // object.
    return RxRoom.createFlowable(this.database, true, new String[]{"matches"}, new Callable<List<Match>>() {
      @Override
      public List<Match> call() throws Exception {
        // The cursor is read inside a transaction, so all of the list's rows are read as one unit.
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, false);
          try {
            // Sizing the list to the cursor's row count means it never has to grow while rows are
            // copied.
            final List<Match> _result = new ArrayList<Match>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Match _item_1;
              _item_1 = readMatch(_cursor);
              _result.add(_item_1);
            }
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when the callable is finalized, because the Flowable
        // may run it again after any table change. Releasing it earlier would let another query
        // take it from the pool and rebind it.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<Match>> observeBetweenWithQuery(List<Integer> sportIds, Date startDate,
      Date endDate, String name) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM matches WHERE sport_id IN (");
    final int _inputSize = sportIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND date >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND date < ");
    _stringBuilder.append("?");
    // The name is matched as a substring of either `name` or `tournament_name`, so "cup" matches
    // "World Cup" under SQLite's default LIKE, which ignores ASCII case. % and _ inside name keep
    // their wildcard meaning, and a null name makes both LIKE tests NULL, so no row matches.
    _stringBuilder.append("  AND  (name LIKE '%' || ");
    _stringBuilder.append("?");
    _stringBuilder.append(" || '%' OR tournament_name LIKE '%' || ");
    _stringBuilder.append("?");
    _stringBuilder.append(" || '%') order by date asc, tournament_id asc, name_to_sort asc");
    final String _sql = _stringBuilder.toString();
    // With 3 sport ids, the ids take positions 1 to 3, startDate takes 4, endDate takes 5, and the
    // same name takes 6 and 7, one for each LIKE. That gives 1 + 3 + 1 + 1 + 1 = 7.
    final int _argCount = 1 + _inputSize + 1 + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : sportIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize;
    final Long _tmp;
    _tmp = dateConverter.dateToMillis(startDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 1 + _inputSize + 1;
    final Long _tmp_1;
    _tmp_1 = dateConverter.dateToMillis(endDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 1 + _inputSize + 1 + 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // The name is bound a second time because each plain ? is a separate parameter, and the second
    // LIKE has its own.
    _argIndex = 1 + _inputSize + 1 + 1 + 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    return RxRoom.createFlowable(this.database, true, new String[]{"matches"}, new Callable<List<Match>>() {
      @Override
      public List<Match> call() throws Exception {
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, false);
          try {
            final List<Match> _result = new ArrayList<Match>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Match _item_1;
              _item_1 = readMatch(_cursor);
              _result.add(_item_1);
            }
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<Match>> getTeamMatches(int teamId, int sportId, Date startDate) {
    // Returns matches of one sport where teamId appears in either `ht_id` or `at_id` and the date
    // is strictly after startDate. There is no ORDER BY, so the list comes back in whatever order
    // SQLite produces.
    final String _sql = "SELECT * FROM matches WHERE sport_id IN (?) AND (ht_id = ?  OR at_id = ?) AND date > ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sportId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, teamId);
    _argIndex = 3;
    // teamId fills both team markers, at positions 2 and 3.
    _statement.bindLong(_argIndex, teamId);
    _argIndex = 4;
    final Long _tmp;
    _tmp = dateConverter.dateToMillis(startDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // Single.fromCallable waits until subscription to run the query and runs it again for each new
    // subscriber. Unlike the Flowable methods, it does not react to later table changes.
    return Single.fromCallable(new Callable<List<Match>>() {
      @Override
      public List<Match> call() throws Exception {
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, false);
          try {
            final List<Match> _result = new ArrayList<Match>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Match _item;
              _item = readMatch(_cursor);
              _result.add(_item);
            }
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // The query is released on finalization, not after the first run, because a later
        // subscription may run the same bound query again.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<Match>> getTournamentMatches(int tournamentId, int sportId, Date startDate) {
    // Follows the same pattern as getTeamMatches but filters on one `tournament_id`, again with a
    // strict date > startDate and no ordering.
    final String _sql = "SELECT * FROM matches WHERE sport_id IN (?) AND tournament_id = ? AND date > ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sportId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, tournamentId);
    _argIndex = 3;
    final Long _tmp;
    _tmp = dateConverter.dateToMillis(startDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    return Single.fromCallable(new Callable<List<Match>>() {
      @Override
      public List<Match> call() throws Exception {
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, false);
          try {
            final List<Match> _result = new ArrayList<Match>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Match _item;
              _item = readMatch(_cursor);
              _result.add(_item);
            }
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Match> findBetween(List<Integer> sportIds, Date startDate, Date endDate) {
    // Uses the same SQL and binding as observeBetween, without the ORDER BY, and runs once on the
    // calling thread. Nothing can run the query again, so it is released in finally right after
    // the cursor closes.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM matches WHERE sport_id IN (");
    final int _inputSize = sportIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND date >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND date < ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : sportIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize;
    final Long _tmp;
    _tmp = dateConverter.dateToMillis(startDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 1 + _inputSize + 1;
    final Long _tmp_1;
    _tmp_1 = dateConverter.dateToMillis(endDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(database, _statement, false);
      try {
        final List<Match> _result = new ArrayList<Match>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final Match _item_1;
          _item_1 = readMatch(_cursor);
          _result.add(_item_1);
        }
        this.database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int countBetween(List<Integer> sportIds, Date startDate, Date endDate) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Counts the rows that match findBetween's sport and half-open date filter. count(id) skips
    // any row whose id is NULL.
    _stringBuilder.append("SELECT count(id) FROM matches WHERE sport_id IN (");
    final int _inputSize = sportIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND date >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND date < ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : sportIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize;
    final Long _tmp;
    _tmp = dateConverter.dateToMillis(startDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 1 + _inputSize + 1;
    final Long _tmp_1;
    _tmp_1 = dateConverter.dateToMillis(endDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(database, _statement, false);
      try {
        final int _result;
        if(_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        this.database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int countBetweenWithQuery(List<Integer> sportIds, Date startDate, Date endDate, String name) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT count(id) FROM matches WHERE sport_id IN (");
    final int _inputSize = sportIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND date >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND date < ");
    _stringBuilder.append("?");
    // The filter is the same as observeBetweenWithQuery's, so this count equals the size of the
    // list that Flowable emits for the same arguments.
    _stringBuilder.append("  AND (name LIKE '%' || ");
    _stringBuilder.append("?");
    _stringBuilder.append(" || '%' OR tournament_name LIKE '%' || ");
    _stringBuilder.append("?");
    _stringBuilder.append(" || '%')");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize + 1 + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : sportIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize;
    final Long _tmp;
    _tmp = dateConverter.dateToMillis(startDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 1 + _inputSize + 1;
    final Long _tmp_1;
    _tmp_1 = dateConverter.dateToMillis(endDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 1 + _inputSize + 1 + 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 1 + _inputSize + 1 + 1 + 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(database, _statement, false);
      try {
        final int _result;
        if(_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        this.database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public Flowable<Integer> observeCount() {
    // Emits the total row count of `matches` on subscription and again after every change Room
    // reports for the table.
    final String _sql = "SELECT count(id) FROM matches";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(this.database, true, new String[]{"matches"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, false);
          try {
            final Integer _result;
            // A count query yields a non-null value in its single row, so the null branches only
            // cover the cursor API's possible cases.
            if(_cursor.moveToFirst()) {
              final Integer _tmp;
              if (_cursor.isNull(0)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(0);
              }
              _result = _tmp;
            } else {
              _result = null;
            }
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void applyChanges(List<Match> matchesToDelete, List<Match> matchesToUpdate,
      List<Match> matchesToInsert) {
    // Opens an outer transaction around the default replaceMatches call. Database work done inside
    // nests in it, so all of it commits only when this call marks success, and an exception rolls
    // all of it back.
    this.database.beginTransaction();
    try {
      MatchDao.Defaults.replaceMatches(MatchDaoImpl.this, matchesToDelete, matchesToUpdate, matchesToInsert);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public Single<List<Match>> findPage(int offset, int sportId, Date startDate) {
    // Returns one page of up to 20 rows for a single sport dated strictly after startDate, in the
    // same order as observeBetween. offset counts rows, not pages: offset 40 yields rows 41 to 60
    // of that order.
    final String _sql = "SELECT * FROM matches WHERE sport_id = ? AND date > ? order by date asc, tournament_id asc, name_to_sort asc LIMIT 20 OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindLong(1, sportId);
    final Long _tmp = dateConverter.dateToMillis(startDate);
    if (_tmp == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindLong(2, _tmp);
    }
    _statement.bindLong(3, offset);
    return Single.fromCallable(new Callable<List<Match>>() {
      @Override
      public List<Match> call() throws Exception {
        // Unlike the other reads, this callable runs the query without a surrounding transaction.
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final List<Match> _result = new ArrayList<Match>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(readMatch(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is released only on finalization, because each new subscription runs the same
        // bound query again.
        _statement.release();
      }
    });
  }
}
