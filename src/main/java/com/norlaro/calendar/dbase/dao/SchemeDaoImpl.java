/*
 * Room data access for scheme_table. insertAll writes a batch of SchemeEntity rows inside one
 * transaction, using a prepared insert adapter that the constructor builds once and every batch
 * reuses. getAll reads every row back, highest id first, and maps the columns to SchemeEntity by
 * name.
 */
package com.norlaro.calendar.dbase.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norlaro.calendar.dbase.schedule.SchemeEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SchemeDaoImpl implements SchemeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SchemeEntity> __insertionAdapterOfSchemeEntity;

  public SchemeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSchemeEntity = new EntityInsertionAdapter<SchemeEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next autoId; an id of 7
        // is inserted as autoId 7, and if that id already exists, ABORT makes the insert fail.
        return "INSERT OR ABORT INTO `scheme_table` (`autoId`,`scheme_timestamp`,`scheme_name`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SchemeEntity value) {
        // The bind slots follow the column list: 1 is autoId, 2 is the timestamp and 3 is the
        // name. Null strings are bound as SQL NULL instead of being passed to bindString.
        stmt.bindLong(1, value.getId());
        if (value.getSchemeTimestamp() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSchemeTimestamp());
        }
        if (value.getSchemeName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSchemeName());
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    // Every column maps to an int or a String, so no type converters are needed.
    return Collections.emptyList();
  }

  @Override
  public void insertAll(List<SchemeEntity> schemeEntities) {
    __db.assertNotSuspendingTransaction();
    // If any row throws, setTransactionSuccessful is skipped and endTransaction rolls back the
    // whole batch, so either all rows are stored or none are.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSchemeEntity.insert(schemeEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SchemeEntity> getAll() {
    // An empty table gives an empty list.
    final String _sql = "select * from scheme_table order by autoId desc";
    // The query has no bind arguments; the finally block releases the pooled statement after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looking columns up by name, and throwing if one is missing, keeps select * correct even if
      // the column order changes.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoId");
      final int _cursorIndexOfSchemeTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "scheme_timestamp");
      final int _cursorIndexOfSchemeName = CursorUtil.getColumnIndexOrThrow(_cursor, "scheme_name");
      final List<SchemeEntity> _result = new ArrayList<SchemeEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SchemeEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpSchemeTimestamp;
        if (_cursor.isNull(_cursorIndexOfSchemeTimestamp)) {
          _tmpSchemeTimestamp = null;
        } else {
          _tmpSchemeTimestamp = _cursor.getString(_cursorIndexOfSchemeTimestamp);
        }
        final String _tmpSchemeName;
        if (_cursor.isNull(_cursorIndexOfSchemeName)) {
          _tmpSchemeName = null;
        } else {
          _tmpSchemeName = _cursor.getString(_cursorIndexOfSchemeName);
        }
        _item = new SchemeEntity(_tmpId,_tmpSchemeTimestamp,_tmpSchemeName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
