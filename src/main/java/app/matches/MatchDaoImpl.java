package app.matches;

import android.database.Cursor;

import androidx.room.h_2;
import androidx.room.j_2;

import b1.d_2;
import b1.e_2;

import d1.b_2;
import d1.c_2;

import e1.f_2;

import io.reactivex.v_2;

import converters.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class MatchDaoImpl implements MatchDao {
  private final DateConverter dateConverter = new DateConverter();

  private final h_2 database;

  private final b1.b_2<Match> insertAdapter;

  private final b1.a_2<Match> deleteAdapter;

  private final b1.a_2<Match> updateAdapter;

  private final e_2 deleteBeforeStatement;

  public MatchDaoImpl(h_2 database) {
    this.database = database;
    this.insertAdapter = new b1.b_2<Match>(database) {
      @Override
      public void g(f_2 statement,
          Match entity) {
        statement.E(1, entity.l());
        statement.E(2, entity.r());
        if (entity.n() == null) {
          statement.T(3);
        } else {
          statement.k(3, entity.n());
        }
        final Long _tmp;
        _tmp = dateConverter.toTimestamp(entity.e());
        if (_tmp == null) {
          statement.T(4);
        } else {
          statement.E(4, _tmp);
        }
        statement.E(5, entity.u());
        if (entity.v() == null) {
          statement.T(6);
        } else {
          statement.k(6, entity.v());
        }
        if (entity.t() == null) {
          statement.T(7);
        } else {
          statement.k(7, entity.t());
        }
        if (entity.s() == null) {
          statement.T(8);
        } else {
          statement.k(8, entity.s());
        }
        if (entity.m() == null) {
          statement.T(9);
        } else {
          statement.k(9, entity.m());
        }
        if (entity.j() == null) {
          statement.T(10);
        } else {
          statement.k(10, entity.j());
        }
        statement.E(11, entity.i());
        if (entity.h() == null) {
          statement.T(12);
        } else {
          statement.k(12, entity.h());
        }
        if (entity.c() == null) {
          statement.T(13);
        } else {
          statement.k(13, entity.c());
        }
        statement.E(14, entity.b());
        if (entity.a() == null) {
          statement.T(15);
        } else {
          statement.k(15, entity.a());
        }
        if (entity.k() == null) {
          statement.T(16);
        } else {
          statement.k(16, entity.k());
        }
        if (entity.d() == null) {
          statement.T(17);
        } else {
          statement.k(17, entity.d());
        }
        if (entity.q() == null) {
          statement.T(18);
        } else {
          statement.k(18, entity.q());
        }
        final int _tmp_1;
        _tmp_1 = entity.f() ? 1 : 0;
        statement.E(19, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.g() ? 1 : 0;
        statement.E(20, _tmp_2);
        final int _tmp_3;
        _tmp_3 = entity.p() ? 1 : 0;
        statement.E(21, _tmp_3);
        if (entity.o() == null) {
          statement.T(22);
        } else {
          statement.k(22, entity.o());
        }
      }

      @Override
      public String d() {
        return "INSERT OR REPLACE INTO `matches`(`id`,`sport_id`,`name`,`date`,`tournament_id`,`tournament_name`,`tournament_flag_url`,`status`,`live_status`,`ht_name`,`ht_id`,`ht_flag_url`,`at_name`,`at_id`,`at_flag_url`,`ht_score`,`at_score`,`score_details`,`has_highlights`,`has_stream`,`reversible`,`name_to_sort`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.deleteAdapter = new b1.a_2<Match>(database) {
      @Override
      public void g(f_2 statement,
          Match entity) {
        statement.E(1, entity.l());
      }

      @Override
      public String d() {
        return "DELETE FROM `matches` WHERE `id` = ?";
      }
    };
    this.updateAdapter = new b1.a_2<Match>(database) {
      @Override
      public void g(f_2 statement,
          Match entity) {
        statement.E(1, entity.l());
        statement.E(2, entity.r());
        if (entity.n() == null) {
          statement.T(3);
        } else {
          statement.k(3, entity.n());
        }
        final Long _tmp;
        _tmp = dateConverter.toTimestamp(entity.e());
        if (_tmp == null) {
          statement.T(4);
        } else {
          statement.E(4, _tmp);
        }
        statement.E(5, entity.u());
        if (entity.v() == null) {
          statement.T(6);
        } else {
          statement.k(6, entity.v());
        }
        if (entity.t() == null) {
          statement.T(7);
        } else {
          statement.k(7, entity.t());
        }
        if (entity.s() == null) {
          statement.T(8);
        } else {
          statement.k(8, entity.s());
        }
        if (entity.m() == null) {
          statement.T(9);
        } else {
          statement.k(9, entity.m());
        }
        if (entity.j() == null) {
          statement.T(10);
        } else {
          statement.k(10, entity.j());
        }
        statement.E(11, entity.i());
        if (entity.h() == null) {
          statement.T(12);
        } else {
          statement.k(12, entity.h());
        }
        if (entity.c() == null) {
          statement.T(13);
        } else {
          statement.k(13, entity.c());
        }
        statement.E(14, entity.b());
        if (entity.a() == null) {
          statement.T(15);
        } else {
          statement.k(15, entity.a());
        }
        if (entity.k() == null) {
          statement.T(16);
        } else {
          statement.k(16, entity.k());
        }
        if (entity.d() == null) {
          statement.T(17);
        } else {
          statement.k(17, entity.d());
        }
        if (entity.q() == null) {
          statement.T(18);
        } else {
          statement.k(18, entity.q());
        }
        final int _tmp_1;
        _tmp_1 = entity.f() ? 1 : 0;
        statement.E(19, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.g() ? 1 : 0;
        statement.E(20, _tmp_2);
        final int _tmp_3;
        _tmp_3 = entity.p() ? 1 : 0;
        statement.E(21, _tmp_3);
        if (entity.o() == null) {
          statement.T(22);
        } else {
          statement.k(22, entity.o());
        }
        // key for the WHERE clause
        statement.E(23, entity.l());
      }

      @Override
      public String d() {
        return "UPDATE OR ABORT `matches` SET `id` = ?,`sport_id` = ?,`name` = ?,`date` = ?,`tournament_id` = ?,`tournament_name` = ?,`tournament_flag_url` = ?,`status` = ?,`live_status` = ?,`ht_name` = ?,`ht_id` = ?,`ht_flag_url` = ?,`at_name` = ?,`at_id` = ?,`at_flag_url` = ?,`ht_score` = ?,`at_score` = ?,`score_details` = ?,`has_highlights` = ?,`has_stream` = ?,`reversible` = ?,`name_to_sort` = ? WHERE `id` = ?";
      }
    };
    this.deleteBeforeStatement = new e_2(database) {
      @Override
      public String d() {
        final String _query = "DELETE FROM matches WHERE date < ? ";
        return _query;
      }
    };
  }

  // Maps the current cursor row to a Match; columns missing from the result get default values.
  private Match readMatch(Cursor cursor) {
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
    if (_cursorIndexOfDate == -1) {
      _tmpDate = null;
    } else {
      if (cursor.isNull(_cursorIndexOfDate)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfDate);
      }
      _tmpDate = dateConverter.toDate(_tmp);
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
    _item = new Match(_tmpId,_tmpSportId,_tmpName,_tmpDate,_tmpTournamentId,_tmpTournamentName,_tmpTournamentFlagUrl,_tmpStatus,_tmpLiveStatus,_tmpHtName,_tmpHtId,_tmpHtFlagUrl,_tmpAtName,_tmpAtId,_tmpAtFlagUrl,_tmpHtScore,_tmpAtScore,_tmpScoreDetails,_tmpHasHighlights,_tmpHasStream,_tmpReversible,_tmpNameToSort);
    return _item;
  }

  @Override
  public Long[] insertMatches(List<Match> matches) {
    this.database.b();
    this.database.c();
    try {
      Long[] _result = this.insertAdapter.k(matches);
      this.database.s();
      return _result;
    } finally {
      this.database.g();
    }
  }

  @Override
  public void deleteMatches(List<Match> matches) {
    this.database.b();
    this.database.c();
    try {
      this.deleteAdapter.i(matches);
      this.database.s();
    } finally {
      this.database.g();
    }
  }

  @Override
  public void updateMatches(List<Match> matches) {
    this.database.b();
    this.database.c();
    try {
      this.updateAdapter.i(matches);
      this.database.s();
    } finally {
      this.database.g();
    }
  }

  @Override
  public void deleteMatchesBefore(Date date) {
    this.database.b();
    final f_2 _stmt = this.deleteBeforeStatement.a();
    final Long _tmp;
    _tmp = dateConverter.toTimestamp(date);
    if (_tmp == null) {
      _stmt.T(1);
    } else {
      _stmt.E(1, _tmp);
    }
    this.database.c();
    try {
      _stmt.m();
      this.database.s();
    } finally {
      this.database.g();
      this.deleteBeforeStatement.f(_stmt);
    }
  }

  @Override
  public int countLiveMatches(int sportId) {
    final String _sql = "SELECT count(id) FROM matches WHERE sport_id IN (?) AND status == 'Live' ";
    final d_2 _statement = d_2.J(_sql, 1);
    int _argIndex = 1;
    _statement.E(_argIndex, sportId);
    this.database.b();
    this.database.c();
    try {
      final Cursor _cursor = b_2.b(database, _statement, false);
      try {
        final int _result;
        if(_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        this.database.s();
        return _result;
      } finally {
        _cursor.close();
        _statement.c0();
      }
    } finally {
      this.database.g();
    }
  }

  @Override
  public io.reactivex.f_2<List<Match>> observeMatchesInRange(List<Integer> sportIds, Date startDate,
      Date endDate) {
    final StringBuilder _stringBuilder = c_2.b();
    _stringBuilder.append("SELECT * FROM matches WHERE sport_id IN (");
    final int _inputSize = sportIds.size();
    c_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND date >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND date < ");
    _stringBuilder.append("?");
    _stringBuilder.append("  order by date asc, tournament_id asc, name_to_sort asc");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize + 1;
    final d_2 _statement = d_2.J(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : sportIds) {
      if (_item == null) {
        _statement.T(_argIndex);
      } else {
        _statement.E(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize;
    final Long _tmp;
    _tmp = dateConverter.toTimestamp(startDate);
    if (_tmp == null) {
      _statement.T(_argIndex);
    } else {
      _statement.E(_argIndex, _tmp);
    }
    _argIndex = 1 + _inputSize + 1;
    final Long _tmp_1;
    _tmp_1 = dateConverter.toTimestamp(endDate);
    if (_tmp_1 == null) {
      _statement.T(_argIndex);
    } else {
      _statement.E(_argIndex, _tmp_1);
    }
    return j_2.a(this.database, true, new String[]{"matches"}, new Callable<List<Match>>() {
      @Override
      public List<Match> call() throws Exception {
        database.c();
        try {
          final Cursor _cursor = b_2.b(database, _statement, false);
          try {
            final List<Match> _result = new ArrayList<Match>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Match _item_1;
              _item_1 = readMatch(_cursor);
              _result.add(_item_1);
            }
            database.s();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.g();
        }
      }

      @Override
      protected void finalize() {
        _statement.c0();
      }
    });
  }

  @Override
  public io.reactivex.f_2<List<Match>> observeMatchesSearch(List<Integer> sportIds, Date startDate,
      Date endDate, String name) {
    final StringBuilder _stringBuilder = c_2.b();
    _stringBuilder.append("SELECT * FROM matches WHERE sport_id IN (");
    final int _inputSize = sportIds.size();
    c_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND date >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND date < ");
    _stringBuilder.append("?");
    _stringBuilder.append("  AND  (name LIKE '%' || ");
    _stringBuilder.append("?");
    _stringBuilder.append(" || '%' OR tournament_name LIKE '%' || ");
    _stringBuilder.append("?");
    _stringBuilder.append(" || '%') order by date asc, tournament_id asc, name_to_sort asc");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize + 1 + 1 + 1;
    final d_2 _statement = d_2.J(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : sportIds) {
      if (_item == null) {
        _statement.T(_argIndex);
      } else {
        _statement.E(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize;
    final Long _tmp;
    _tmp = dateConverter.toTimestamp(startDate);
    if (_tmp == null) {
      _statement.T(_argIndex);
    } else {
      _statement.E(_argIndex, _tmp);
    }
    _argIndex = 1 + _inputSize + 1;
    final Long _tmp_1;
    _tmp_1 = dateConverter.toTimestamp(endDate);
    if (_tmp_1 == null) {
      _statement.T(_argIndex);
    } else {
      _statement.E(_argIndex, _tmp_1);
    }
    _argIndex = 1 + _inputSize + 1 + 1;
    if (name == null) {
      _statement.T(_argIndex);
    } else {
      _statement.k(_argIndex, name);
    }
    _argIndex = 1 + _inputSize + 1 + 1 + 1;
    if (name == null) {
      _statement.T(_argIndex);
    } else {
      _statement.k(_argIndex, name);
    }
    return j_2.a(this.database, true, new String[]{"matches"}, new Callable<List<Match>>() {
      @Override
      public List<Match> call() throws Exception {
        database.c();
        try {
          final Cursor _cursor = b_2.b(database, _statement, false);
          try {
            final List<Match> _result = new ArrayList<Match>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Match _item_1;
              _item_1 = readMatch(_cursor);
              _result.add(_item_1);
            }
            database.s();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.g();
        }
      }

      @Override
      protected void finalize() {
        _statement.c0();
      }
    });
  }

  @Override
  public v_2<List<Match>> observeTeamMatches(int teamId, int sportId, Date startDate) {
    final String _sql = "SELECT * FROM matches WHERE sport_id IN (?) AND (ht_id = ?  OR at_id = ?) AND date > ? ";
    final d_2 _statement = d_2.J(_sql, 4);
    int _argIndex = 1;
    _statement.E(_argIndex, sportId);
    _argIndex = 2;
    _statement.E(_argIndex, teamId);
    _argIndex = 3;
    _statement.E(_argIndex, teamId);
    _argIndex = 4;
    final Long _tmp;
    _tmp = dateConverter.toTimestamp(startDate);
    if (_tmp == null) {
      _statement.T(_argIndex);
    } else {
      _statement.E(_argIndex, _tmp);
    }
    return v_2.k(new Callable<List<Match>>() {
      @Override
      public List<Match> call() throws Exception {
        database.c();
        try {
          final Cursor _cursor = b_2.b(database, _statement, false);
          try {
            final List<Match> _result = new ArrayList<Match>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Match _item;
              _item = readMatch(_cursor);
              _result.add(_item);
            }
            database.s();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.g();
        }
      }

      @Override
      protected void finalize() {
        _statement.c0();
      }
    });
  }

  @Override
  public v_2<List<Match>> observeTournamentMatches(int tournamentId, int sportId, Date startDate) {
    final String _sql = "SELECT * FROM matches WHERE sport_id IN (?) AND tournament_id = ? AND date > ? ";
    final d_2 _statement = d_2.J(_sql, 3);
    int _argIndex = 1;
    _statement.E(_argIndex, sportId);
    _argIndex = 2;
    _statement.E(_argIndex, tournamentId);
    _argIndex = 3;
    final Long _tmp;
    _tmp = dateConverter.toTimestamp(startDate);
    if (_tmp == null) {
      _statement.T(_argIndex);
    } else {
      _statement.E(_argIndex, _tmp);
    }
    return v_2.k(new Callable<List<Match>>() {
      @Override
      public List<Match> call() throws Exception {
        database.c();
        try {
          final Cursor _cursor = b_2.b(database, _statement, false);
          try {
            final List<Match> _result = new ArrayList<Match>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Match _item;
              _item = readMatch(_cursor);
              _result.add(_item);
            }
            database.s();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.g();
        }
      }

      @Override
      protected void finalize() {
        _statement.c0();
      }
    });
  }

  @Override
  public List<Match> getMatchesInRange(List<Integer> sportIds, Date startDate, Date endDate) {
    final StringBuilder _stringBuilder = c_2.b();
    _stringBuilder.append("SELECT * FROM matches WHERE sport_id IN (");
    final int _inputSize = sportIds.size();
    c_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND date >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND date < ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize + 1;
    final d_2 _statement = d_2.J(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : sportIds) {
      if (_item == null) {
        _statement.T(_argIndex);
      } else {
        _statement.E(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize;
    final Long _tmp;
    _tmp = dateConverter.toTimestamp(startDate);
    if (_tmp == null) {
      _statement.T(_argIndex);
    } else {
      _statement.E(_argIndex, _tmp);
    }
    _argIndex = 1 + _inputSize + 1;
    final Long _tmp_1;
    _tmp_1 = dateConverter.toTimestamp(endDate);
    if (_tmp_1 == null) {
      _statement.T(_argIndex);
    } else {
      _statement.E(_argIndex, _tmp_1);
    }
    this.database.b();
    this.database.c();
    try {
      final Cursor _cursor = b_2.b(database, _statement, false);
      try {
        final List<Match> _result = new ArrayList<Match>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final Match _item_1;
          _item_1 = readMatch(_cursor);
          _result.add(_item_1);
        }
        this.database.s();
        return _result;
      } finally {
        _cursor.close();
        _statement.c0();
      }
    } finally {
      this.database.g();
    }
  }

  @Override
  public int countMatchesInRange(List<Integer> sportIds, Date startDate, Date endDate) {
    final StringBuilder _stringBuilder = c_2.b();
    _stringBuilder.append("SELECT count(id) FROM matches WHERE sport_id IN (");
    final int _inputSize = sportIds.size();
    c_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND date >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND date < ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize + 1;
    final d_2 _statement = d_2.J(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : sportIds) {
      if (_item == null) {
        _statement.T(_argIndex);
      } else {
        _statement.E(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize;
    final Long _tmp;
    _tmp = dateConverter.toTimestamp(startDate);
    if (_tmp == null) {
      _statement.T(_argIndex);
    } else {
      _statement.E(_argIndex, _tmp);
    }
    _argIndex = 1 + _inputSize + 1;
    final Long _tmp_1;
    _tmp_1 = dateConverter.toTimestamp(endDate);
    if (_tmp_1 == null) {
      _statement.T(_argIndex);
    } else {
      _statement.E(_argIndex, _tmp_1);
    }
    this.database.b();
    this.database.c();
    try {
      final Cursor _cursor = b_2.b(database, _statement, false);
      try {
        final int _result;
        if(_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        this.database.s();
        return _result;
      } finally {
        _cursor.close();
        _statement.c0();
      }
    } finally {
      this.database.g();
    }
  }

  @Override
  public int countMatchesSearch(List<Integer> sportIds, Date startDate, Date endDate, String name) {
    final StringBuilder _stringBuilder = c_2.b();
    _stringBuilder.append("SELECT count(id) FROM matches WHERE sport_id IN (");
    final int _inputSize = sportIds.size();
    c_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND date >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND date < ");
    _stringBuilder.append("?");
    _stringBuilder.append("  AND (name LIKE '%' || ");
    _stringBuilder.append("?");
    _stringBuilder.append(" || '%' OR tournament_name LIKE '%' || ");
    _stringBuilder.append("?");
    _stringBuilder.append(" || '%')");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize + 1 + 1 + 1;
    final d_2 _statement = d_2.J(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : sportIds) {
      if (_item == null) {
        _statement.T(_argIndex);
      } else {
        _statement.E(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize;
    final Long _tmp;
    _tmp = dateConverter.toTimestamp(startDate);
    if (_tmp == null) {
      _statement.T(_argIndex);
    } else {
      _statement.E(_argIndex, _tmp);
    }
    _argIndex = 1 + _inputSize + 1;
    final Long _tmp_1;
    _tmp_1 = dateConverter.toTimestamp(endDate);
    if (_tmp_1 == null) {
      _statement.T(_argIndex);
    } else {
      _statement.E(_argIndex, _tmp_1);
    }
    _argIndex = 1 + _inputSize + 1 + 1;
    if (name == null) {
      _statement.T(_argIndex);
    } else {
      _statement.k(_argIndex, name);
    }
    _argIndex = 1 + _inputSize + 1 + 1 + 1;
    if (name == null) {
      _statement.T(_argIndex);
    } else {
      _statement.k(_argIndex, name);
    }
    this.database.b();
    this.database.c();
    try {
      final Cursor _cursor = b_2.b(database, _statement, false);
      try {
        final int _result;
        if(_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        this.database.s();
        return _result;
      } finally {
        _cursor.close();
        _statement.c0();
      }
    } finally {
      this.database.g();
    }
  }

  @Override
  public io.reactivex.f_2<Integer> observeMatchCount() {
    final String _sql = "SELECT count(id) FROM matches";
    final d_2 _statement = d_2.J(_sql, 0);
    return j_2.a(this.database, true, new String[]{"matches"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        database.c();
        try {
          final Cursor _cursor = b_2.b(database, _statement, false);
          try {
            final Integer _result;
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
            database.s();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.g();
        }
      }

      @Override
      protected void finalize() {
        _statement.c0();
      }
    });
  }

  @Override
  public void replaceMatches(List<Match> matchesToDelete, List<Match> matchesToUpdate,
      List<Match> matchesToInsert) {
    this.database.c();
    try {
      MatchDao.Defaults.replaceMatches(MatchDaoImpl.this, matchesToDelete, matchesToUpdate, matchesToInsert);
      this.database.s();
    } finally {
      this.database.g();
    }
  }
}
