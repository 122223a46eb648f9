/*
 * Builds the Room SQLite backing for the way-point store. createOpenHelper wires a RoomOpenHelper
 * delegate that creates, drops, validates and opens the single WayPoint table, and
 * createInvalidationTracker registers that table so observers learn of changes. Room compares the
 * identity hash stored in room_master_table with the one handed to RoomOpenHelper when it opens
 * the file. clearAllTables empties the table inside a transaction and then compacts the file. The
 * DAO is created lazily once and shared by every caller of wayPointDao.
 */
package com.zalnenor.android.ui.navigation.model;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WayPointDatabase_Impl extends WayPointDatabase {
  // Volatile so that the unlocked null check in wayPointDao sees a fully built instance published
  // by another thread.
  private volatile WayPointDao _wayPointDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) fixes schema version 1, and the two hash arguments after the delegate let Room
    // tell whether the stored schema differs from this one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // wayPointId is assigned by the table, so inserts can leave it unset. Latitude and
        // longitude are stored as nullable text, not numbers, so coordinate lookups match on the
        // exact string form.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WayPoint` (`wayPointId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `wayPointSequenceNumber` INTEGER NOT NULL, `latitude` TEXT, `longitude` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 is the single slot Room reads the identity hash from, and INSERT OR REPLACE
        // keeps exactly one such row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6fba02c3e77fcad2b1bc82bb9c92f005')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `WayPoint`");
        // After the table is gone, each registered callback is told of the destructive migration
        // so it can react to the lost rows.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored for the base class before invalidation tracking is set up on
        // it and before the callbacks run.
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
        // Removes any full-text sync triggers before the migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected columns mirror the CREATE TABLE. The boolean is the NOT NULL flag, and the
        // 1 marks wayPointId as primary-key position 1, while 0 means the column is not part of
        // the key.
        final HashMap<String, TableInfo.Column> _columnsWayPoint = new HashMap<String, TableInfo.Column>(4);
        _columnsWayPoint.put("wayPointId", new TableInfo.Column("wayPointId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWayPoint.put("wayPointSequenceNumber", new TableInfo.Column("wayPointSequenceNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWayPoint.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWayPoint.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWayPoint = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWayPoint = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWayPoint = new TableInfo("WayPoint", _columnsWayPoint, _foreignKeysWayPoint, _indicesWayPoint);
        final TableInfo _existingWayPoint = TableInfo.read(_db, "WayPoint");
        // A difference in column names, types, nullability, key position, foreign keys or indices
        // fails validation, and the message lists both the expected and the found layout.
        if (! _infoWayPoint.equals(_existingWayPoint)) {
          return new RoomOpenHelper.ValidationResult(false, "WayPoint(com.zalnenor.android.ui.navigation.model.WayPoint).\n"
                  + " Expected:\n" + _infoWayPoint + "\n"
                  + " Found:\n" + _existingWayPoint);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6fba02c3e77fcad2b1bc82bb9c92f005", "da235ba2276225d8df48f81375f79926");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so both maps are empty and only WayPoint is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "WayPoint");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `WayPoint`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full WAL checkpoint runs after the transaction ends, so the deletions reach the main
      // file before VACUUM compacts it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(WayPointDao.class, WayPointDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public WayPointDao wayPointDao() {
    // This is double-checked locking. The fast path skips the lock once the DAO exists, and the
    // second check inside the lock stops two threads from each creating one.
    if (_wayPointDao != null) {
      return _wayPointDao;
    } else {
      synchronized(this) {
        if(_wayPointDao == null) {
          _wayPointDao = new WayPointDao_Impl(this);
        }
        return _wayPointDao;
      }
    }
  }
}
