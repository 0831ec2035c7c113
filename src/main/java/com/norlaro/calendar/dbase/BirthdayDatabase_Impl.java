/*
 * Backs a Room database holding two tables, birthday_table and scheme_table, at schema version 1.
 * createOpenHelper builds a RoomOpenHelper delegate that creates, drops and validates both tables
 * and passes lifecycle events on to registered callbacks. createInvalidationTracker names the
 * tables Room watches, so observers hear of writes to them. The DAO getters build one
 * BirthdayDaoImpl and one SchemeDaoImpl per database instance, lazily, using double-checked
 * locking on volatile fields. clearAllTables empties both tables in one transaction and then
 * checkpoints and vacuums the file.
 */
package com.norlaro.calendar.dbase;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.norlaro.calendar.dbase.dao.BirthdayDao;
import com.norlaro.calendar.dbase.dao.BirthdayDaoImpl;
import com.norlaro.calendar.dbase.dao.SchemeDao;
import com.norlaro.calendar.dbase.dao.SchemeDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BirthdayDatabase_Impl extends BirthdayDatabase {
  /**
   * Volatile so that a DAO written inside the synchronized block is seen fully built by threads
   * that read it on the unlocked fast path.
   */
  private volatile BirthdayDao _birthdayDao;

  private volatile SchemeDao _schemeDao;

  @Override
  public void clearAllTables() {
    // Room's assertNotMainThread throws on the main thread unless main-thread queries were
    // allowed, because the deletes and VACUUM below block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so if either statement throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back, leaving both tables as
      // they were.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `birthday_table`");
      _db.execSQL("DELETE FROM `scheme_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs a full WAL checkpoint only after the transaction has ended; the returned cursor is
      // closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection, for example when clearAllTables is called from inside
      // runInTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty and the tracker watches
    // only the two named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "birthday_table","scheme_table");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) fixes the schema version at 1; the two strings after the delegate are the
    // identity hashes RoomOpenHelper checks against room_master_table when the database is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must match the TableInfo columns built in
        // onValidateSchema, or validation fails on the next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `birthday_table` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `sex` TEXT NOT NULL, `birthday_timestamp` TEXT NOT NULL, `cell_phone_number` TEXT NOT NULL, `relation_type` TEXT NOT NULL, `friend_type` TEXT NOT NULL, `whether_to_add` INTEGER NOT NULL, `portrait_path` TEXT NOT NULL, `is_gregorian` INTEGER NOT NULL, `is_default` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scheme_table` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `scheme_timestamp` TEXT NOT NULL, `scheme_name` TEXT NOT NULL)");
        // room_master_table keeps the schema identity hash; the value inserted must equal the
        // first hash passed to RoomOpenHelper below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9c6a96b8c5d73bee56f1ec9b3f17e7e9')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when a destructive migration is chosen: after both tables are dropped, every
        // registered callback receives onDestructiveMigration with the same connection.
        _db.execSQL("DROP TABLE IF EXISTS `birthday_table`");
        _db.execSQL("DROP TABLE IF EXISTS `scheme_table`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs only for a newly created database file, after the tables exist, and just notifies
        // the callbacks.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection and starts the invalidation tracker before any callback runs, so a
        // callback that queries or observes sees a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS content-sync triggers before migrations run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of birthday_table: 11 columns, all NOT NULL; the 1 marks autoId as the
        // first primary key column, and 0 means a column is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsBirthdayTable = new HashMap<String, TableInfo.Column>(11);
        _columnsBirthdayTable.put("autoId", new TableInfo.Column("autoId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBirthdayTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBirthdayTable.put("sex", new TableInfo.Column("sex", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBirthdayTable.put("birthday_timestamp", new TableInfo.Column("birthday_timestamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBirthdayTable.put("cell_phone_number", new TableInfo.Column("cell_phone_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBirthdayTable.put("relation_type", new TableInfo.Column("relation_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBirthdayTable.put("friend_type", new TableInfo.Column("friend_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBirthdayTable.put("whether_to_add", new TableInfo.Column("whether_to_add", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBirthdayTable.put("portrait_path", new TableInfo.Column("portrait_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBirthdayTable.put("is_gregorian", new TableInfo.Column("is_gregorian", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBirthdayTable.put("is_default", new TableInfo.Column("is_default", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBirthdayTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBirthdayTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBirthdayTable = new TableInfo("birthday_table", _columnsBirthdayTable, _foreignKeysBirthdayTable, _indicesBirthdayTable);
        // TableInfo.read inspects the live table, and equals compares columns, foreign keys and
        // indices, so any difference returns an invalid result whose message prints the Expected
        // and Found shapes.
        final TableInfo _existingBirthdayTable = TableInfo.read(_db, "birthday_table");
        if (!_infoBirthdayTable.equals(_existingBirthdayTable)) {
          return new RoomOpenHelper.ValidationResult(false, "birthday_table(com.norlaro.calendar.dbase.bean.BirthdayBean).\n"
                  + " Expected:\n" + _infoBirthdayTable + "\n"
                  + " Found:\n" + _existingBirthdayTable);
        }
        // Same check for the three columns of scheme_table; it runs only after birthday_table has
        // passed, so a failure reports the first table that differs.
        final HashMap<String, TableInfo.Column> _columnsSchemeTable = new HashMap<String, TableInfo.Column>(3);
        _columnsSchemeTable.put("autoId", new TableInfo.Column("autoId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchemeTable.put("scheme_timestamp", new TableInfo.Column("scheme_timestamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchemeTable.put("scheme_name", new TableInfo.Column("scheme_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSchemeTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSchemeTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSchemeTable = new TableInfo("scheme_table", _columnsSchemeTable, _foreignKeysSchemeTable, _indicesSchemeTable);
        final TableInfo _existingSchemeTable = TableInfo.read(_db, "scheme_table");
        if (!_infoSchemeTable.equals(_existingSchemeTable)) {
          return new RoomOpenHelper.ValidationResult(false, "scheme_table(com.norlaro.calendar.dbase.bean.SchemeBean).\n"
                  + " Expected:\n" + _infoSchemeTable + "\n"
                  + " Found:\n" + _existingSchemeTable);
        }
        // Reached only when both tables match their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9c6a96b8c5d73bee56f1ec9b3f17e7e9", "382eee0b6c1ea64c6d13120ffe4960f3");
    // Builds the SQLite helper with the configured context and file name, routing its lifecycle
    // through _openCallback; the factory from the configuration picks the concrete helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations are defined; Arrays.asList() with no arguments yields an empty fixed-size
    // list.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No AutoMigrationSpec classes are needed, so the set is empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converters its implementation needs; BirthdayDaoImpl's
    // list is empty.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BirthdayDao.class, BirthdayDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SchemeDao.class, SchemeDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public BirthdayDao getBirthdayDao() {
    // Fast path with no lock once the DAO exists; the second null check inside synchronized(this)
    // makes concurrent first calls create just one instance.
    if (_birthdayDao != null) {
      return _birthdayDao;
    } else {
      synchronized(this) {
        if(_birthdayDao == null) {
          _birthdayDao = new BirthdayDaoImpl(this);
        }
        return _birthdayDao;
      }
    }
  }

  @Override
  public SchemeDao getSchemeDao() {
    // Same lazy double-checked creation as getBirthdayDao, guarded by the same lock.
    if (_schemeDao != null) {
      return _schemeDao;
    } else {
      synchronized(this) {
        if(_schemeDao == null) {
          _schemeDao = new SchemeDaoImpl(this);
        }
        return _schemeDao;
      }
    }
  }
}
