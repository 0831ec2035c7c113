/*
 * Reads and writes BirthdayEntity rows in birthday_table through a RoomDatabase. The constructor
 * prepares an insertion adapter and an update adapter whose bind methods copy the entity's eleven
 * fields onto SQL parameters in column order. insert, insertAll and update each wrap one adapter
 * call in a transaction. The two finders bind one string argument, run a query sorted by autoId
 * descending, and copy cursor rows back into new BirthdayEntity objects, turning INTEGER 0/1
 * columns into booleans. Every query closes its cursor and releases its pooled statement in a
 * finally block.
 */
package com.norlaro.calendar.dbase.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norlaro.calendar.dbase.schedule.BirthdayEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BirthdayDaoImpl implements BirthdayDao {
  /**
   * The database that every transaction and query in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by insert and insertAll, so its SQL and bind order
   * apply to both.
   */
  private final EntityInsertionAdapter<BirthdayEntity> __insertionAdapterOfBirthdayEntity;

  private final EntityDeletionOrUpdateAdapter<BirthdayEntity> __updateAdapterOfBirthdayEntity;

  public BirthdayDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // OR ABORT makes a constraint violation, such as NULL in a NOT NULL column or an autoId that
    // already exists, abort the statement and throw.
    this.__insertionAdapterOfBirthdayEntity = new EntityInsertionAdapter<BirthdayEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so AUTOINCREMENT assigns a fresh autoId; an
        // entity with getId() 0 gets the next key, while one with id 7 is stored as autoId 7 and
        // fails if 7 already exists.
        return "INSERT OR ABORT INTO `birthday_table` (`autoId`,`name`,`sex`,`birthday_timestamp`,`cell_phone_number`,`relation_type`,`friend_type`,`whether_to_add`,`portrait_path`,`is_gregorian`,`is_default`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BirthdayEntity value) {
        // Parameter indices follow the column list in createQuery, from 1 for autoId to 11 for
        // is_default; changing one side without the other writes values into the wrong columns.
        statement.bindLong(1, value.getId());
        // A null string is bound as SQL NULL; since every text column is NOT NULL, an entity with
        // any null string field makes the insert throw and roll back.
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
        if (value.getSex() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getSex());
        }
        if (value.getBirthdayTimestamp() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getBirthdayTimestamp());
        }
        if (value.getCellPhoneNumber() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getCellPhoneNumber());
        }
        if (value.getRelationType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getRelationType());
        }
        if (value.getFriendType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getFriendType());
        }
        // Booleans are stored as INTEGER 1 or 0, which the finders read back as nonzero meaning
        // true.
        final int _tmp = value.isWhetherToAdd() ? 1 : 0;
        statement.bindLong(8, _tmp);
        if (value.getPortraitPath() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getPortraitPath());
        }
        final int _tmp_1 = value.isGregorian() ? 1 : 0;
        statement.bindLong(10, _tmp_1);
        final int _tmp_2 = value.isDefault() ? 1 : 0;
        statement.bindLong(11, _tmp_2);
      }
    };
    // The delete adapter is built but never kept.
    new EntityDeletionOrUpdateAdapter<BirthdayEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `birthday_table` WHERE `autoId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BirthdayEntity value) {
        statement.bindLong(1, value.getId());
      }
    };
    // Rewrites every column, autoId included, and finds the row by the id bound to parameter 12;
    // OR ABORT turns constraint failures into exceptions.
    this.__updateAdapterOfBirthdayEntity = new EntityDeletionOrUpdateAdapter<BirthdayEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `birthday_table` SET `autoId` = ?,`name` = ?,`sex` = ?,`birthday_timestamp` = ?,`cell_phone_number` = ?,`relation_type` = ?,`friend_type` = ?,`whether_to_add` = ?,`portrait_path` = ?,`is_gregorian` = ?,`is_default` = ? WHERE `autoId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BirthdayEntity value) {
        statement.bindLong(1, value.getId());
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
        if (value.getSex() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getSex());
        }
        if (value.getBirthdayTimestamp() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getBirthdayTimestamp());
        }
        if (value.getCellPhoneNumber() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getCellPhoneNumber());
        }
        if (value.getRelationType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getRelationType());
        }
        if (value.getFriendType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getFriendType());
        }
        final int _tmp = value.isWhetherToAdd() ? 1 : 0;
        statement.bindLong(8, _tmp);
        if (value.getPortraitPath() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getPortraitPath());
        }
        final int _tmp_1 = value.isGregorian() ? 1 : 0;
        statement.bindLong(10, _tmp_1);
        final int _tmp_2 = value.isDefault() ? 1 : 0;
        statement.bindLong(11, _tmp_2);
        // The WHERE key comes from the same getId() as parameter 1, so autoId is rewritten to its
        // own value; an id that matches no row updates nothing and raises no error.
        statement.bindLong(12, value.getId());
      }
    };
  }

  @Override
  public void insert(final BirthdayEntity birthdayEntity) {
    // Room check that throws if this blocking call is made while a suspending transaction is in
    // progress.
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBirthdayEntity.insert(birthdayEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<BirthdayEntity> birthdayEntityList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in one transaction: a failure at any row rolls back the rows this call already
      // inserted, and an empty list commits an empty transaction.
      __insertionAdapterOfBirthdayEntity.insert(birthdayEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final BirthdayEntity birthdayEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE once for this entity; the count of changed rows it returns is
      // discarded.
      __updateAdapterOfBirthdayEntity.handle(birthdayEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public BirthdayEntity findByBirthdayTimestamp(final String birthdayTimestamp) {
    // Sorting by autoId descending and reading only the first row returns the newest match; for
    // example, rows with autoId 3 and 9 sharing a timestamp yield the row with 9.
    final String _sql = "select * from birthday_table where birthday_timestamp = (?) order by autoId desc";
    // acquire takes a pooled statement sized for one argument; it goes back to the pool through
    // release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and in SQL "= NULL" never matches, so a null timestamp always
    // produces a null result.
    if (birthdayTimestamp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, birthdayTimestamp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by name once, before any row is read; getColumnIndexOrThrow throws
      // if a column is missing from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfBirthdayTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday_timestamp");
      final int _cursorIndexOfCellPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_phone_number");
      final int _cursorIndexOfRelationType = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_type");
      final int _cursorIndexOfFriendType = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_type");
      final int _cursorIndexOfWhetherToAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "whether_to_add");
      final int _cursorIndexOfPortraitPath = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait_path");
      final int _cursorIndexOfIsGregorian = CursorUtil.getColumnIndexOrThrow(_cursor, "is_gregorian");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "is_default");
      final BirthdayEntity _result;
      // moveToFirst returns false when nothing matched, and the method then returns null instead
      // of an entity.
      if (_cursor.moveToFirst()) {
        _result = new BirthdayEntity();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpSex;
        if (_cursor.isNull(_cursorIndexOfSex)) {
          _tmpSex = null;
        } else {
          _tmpSex = _cursor.getString(_cursorIndexOfSex);
        }
        _result.setSex(_tmpSex);
        final String _tmpBirthdayTimestamp;
        if (_cursor.isNull(_cursorIndexOfBirthdayTimestamp)) {
          _tmpBirthdayTimestamp = null;
        } else {
          _tmpBirthdayTimestamp = _cursor.getString(_cursorIndexOfBirthdayTimestamp);
        }
        _result.setBirthdayTimestamp(_tmpBirthdayTimestamp);
        final String _tmpCellPhoneNumber;
        if (_cursor.isNull(_cursorIndexOfCellPhoneNumber)) {
          _tmpCellPhoneNumber = null;
        } else {
          _tmpCellPhoneNumber = _cursor.getString(_cursorIndexOfCellPhoneNumber);
        }
        _result.setCellPhoneNumber(_tmpCellPhoneNumber);
        final String _tmpRelationType;
        if (_cursor.isNull(_cursorIndexOfRelationType)) {
          _tmpRelationType = null;
        } else {
          _tmpRelationType = _cursor.getString(_cursorIndexOfRelationType);
        }
        _result.setRelationType(_tmpRelationType);
        final String _tmpFriendType;
        if (_cursor.isNull(_cursorIndexOfFriendType)) {
          _tmpFriendType = null;
        } else {
          _tmpFriendType = _cursor.getString(_cursorIndexOfFriendType);
        }
        _result.setFriendType(_tmpFriendType);
        final boolean _tmpWhetherToAdd;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWhetherToAdd);
        // Any nonzero stored value becomes true and 0 becomes false, matching the 1/0 the adapters
        // write.
        _tmpWhetherToAdd = _tmp != 0;
        _result.setWhetherToAdd(_tmpWhetherToAdd);
        final String _tmpPortraitPath;
        if (_cursor.isNull(_cursorIndexOfPortraitPath)) {
          _tmpPortraitPath = null;
        } else {
          _tmpPortraitPath = _cursor.getString(_cursorIndexOfPortraitPath);
        }
        _result.setPortraitPath(_tmpPortraitPath);
        final boolean _tmpIsGregorian;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsGregorian);
        _tmpIsGregorian = _tmp_1 != 0;
        _result.setGregorian(_tmpIsGregorian);
        final boolean _tmpIsDefault;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefault);
        _tmpIsDefault = _tmp_2 != 0;
        _result.setDefault(_tmpIsDefault);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs whether mapping succeeded or threw, so the cursor is closed and the statement is
      // returned to the pool in both cases.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BirthdayEntity> findByFriendType(final String friendType) {
    // Returns every row with this friend type, newest autoId first; a null argument or no match
    // yields an empty list, never null.
    final String _sql = "select * from birthday_table where friend_type = (?) order by autoId desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (friendType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, friendType);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfBirthdayTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday_timestamp");
      final int _cursorIndexOfCellPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_phone_number");
      final int _cursorIndexOfRelationType = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_type");
      final int _cursorIndexOfFriendType = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_type");
      final int _cursorIndexOfWhetherToAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "whether_to_add");
      final int _cursorIndexOfPortraitPath = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait_path");
      final int _cursorIndexOfIsGregorian = CursorUtil.getColumnIndexOrThrow(_cursor, "is_gregorian");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "is_default");
      // The row count serves only as the list's initial capacity.
      final List<BirthdayEntity> _result = new ArrayList<BirthdayEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once and
      // stops after the last.
      while (_cursor.moveToNext()) {
        final BirthdayEntity _item;
        _item = new BirthdayEntity();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpSex;
        if (_cursor.isNull(_cursorIndexOfSex)) {
          _tmpSex = null;
        } else {
          _tmpSex = _cursor.getString(_cursorIndexOfSex);
        }
        _item.setSex(_tmpSex);
        final String _tmpBirthdayTimestamp;
        if (_cursor.isNull(_cursorIndexOfBirthdayTimestamp)) {
          _tmpBirthdayTimestamp = null;
        } else {
          _tmpBirthdayTimestamp = _cursor.getString(_cursorIndexOfBirthdayTimestamp);
        }
        _item.setBirthdayTimestamp(_tmpBirthdayTimestamp);
        final String _tmpCellPhoneNumber;
        if (_cursor.isNull(_cursorIndexOfCellPhoneNumber)) {
          _tmpCellPhoneNumber = null;
        } else {
          _tmpCellPhoneNumber = _cursor.getString(_cursorIndexOfCellPhoneNumber);
        }
        _item.setCellPhoneNumber(_tmpCellPhoneNumber);
        final String _tmpRelationType;
        if (_cursor.isNull(_cursorIndexOfRelationType)) {
          _tmpRelationType = null;
        } else {
          _tmpRelationType = _cursor.getString(_cursorIndexOfRelationType);
        }
        _item.setRelationType(_tmpRelationType);
        final String _tmpFriendType;
        if (_cursor.isNull(_cursorIndexOfFriendType)) {
          _tmpFriendType = null;
        } else {
          _tmpFriendType = _cursor.getString(_cursorIndexOfFriendType);
        }
        _item.setFriendType(_tmpFriendType);
        final boolean _tmpWhetherToAdd;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWhetherToAdd);
        _tmpWhetherToAdd = _tmp != 0;
        _item.setWhetherToAdd(_tmpWhetherToAdd);
        final String _tmpPortraitPath;
        if (_cursor.isNull(_cursorIndexOfPortraitPath)) {
          _tmpPortraitPath = null;
        } else {
          _tmpPortraitPath = _cursor.getString(_cursorIndexOfPortraitPath);
        }
        _item.setPortraitPath(_tmpPortraitPath);
        final boolean _tmpIsGregorian;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsGregorian);
        _tmpIsGregorian = _tmp_1 != 0;
        _item.setGregorian(_tmpIsGregorian);
        final boolean _tmpIsDefault;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefault);
        _tmpIsDefault = _tmp_2 != 0;
        _item.setDefault(_tmpIsDefault);
        // Items are added in cursor order, so the list keeps the descending autoId order of the
        // query.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs whether the loop finished or threw, so the cursor is closed and the pooled
      // statement is released in both cases.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Every entity field maps straight to TEXT or INTEGER, so no type converters are needed and the
   * list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
