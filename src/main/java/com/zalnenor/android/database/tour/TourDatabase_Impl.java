/*
 * Room database holding the single table tour_table at schema version 1, with its DAO built lazily
 * by tourDao(). createOpenHelper wires a RoomOpenHelper whose delegate creates, drops, checks and
 * opens the schema and forwards each event to the registered callbacks. The invalidation tracker
 * watches tour_table, and clearAllTables empties the table and then compacts the file.
 */
package com.zalnenor.android.database.tour;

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
public final class TourDatabase_Impl extends TourDatabase {
  // Volatile so the unlocked first read in tourDao() sees a fully built object.
  private volatile TourDao _tourDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version. The first string after the delegate matches the identity_hash
    // row written in createAllTables, which lets Room detect a schema change on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // tourId is the primary key and every column is TEXT NOT NULL, the same shape
        // onValidateSchema expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tour_table` (`tourId` TEXT NOT NULL, `tourName` TEXT NOT NULL, `tourStartDate` TEXT NOT NULL, `tourLink` TEXT NOT NULL, `appStartPage` TEXT NOT NULL, `defaultZoomDetail` TEXT NOT NULL, `tourExpiryDate` TEXT NOT NULL, PRIMARY KEY(`tourId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5a39defdded8c1864d80278d7b4e785f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tour_table`");
        // Each callback loop is skipped when mCallbacks is null.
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
        // mDatabase and the invalidation tracker are set before any callback runs, so a callback
        // that queries finds them ready.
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
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape: seven TEXT columns, all not null, tourId at primary-key position 1 and
        // the rest at 0, with no defaults, foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsTourTable = new HashMap<String, TableInfo.Column>(7);
        _columnsTourTable.put("tourId", new TableInfo.Column("tourId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTourTable.put("tourName", new TableInfo.Column("tourName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTourTable.put("tourStartDate", new TableInfo.Column("tourStartDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTourTable.put("tourLink", new TableInfo.Column("tourLink", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTourTable.put("appStartPage", new TableInfo.Column("appStartPage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTourTable.put("defaultZoomDetail", new TableInfo.Column("defaultZoomDetail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTourTable.put("tourExpiryDate", new TableInfo.Column("tourExpiryDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTourTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTourTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTourTable = new TableInfo("tour_table", _columnsTourTable, _foreignKeysTourTable, _indicesTourTable);
        final TableInfo _existingTourTable = TableInfo.read(_db, "tour_table");
        // Any difference from the table as read from disk, such as a missing or nullable column,
        // gives a failed result carrying both descriptions.
        if (! _infoTourTable.equals(_existingTourTable)) {
          return new RoomOpenHelper.ValidationResult(false, "tour_table(com.zalnenor.android.database.tour.Tour).\n"
                  + " Expected:\n" + _infoTourTable + "\n"
                  + " Found:\n" + _existingTourTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5a39defdded8c1864d80278d7b4e785f", "ca5df5d8ba9c62af194a5087469e6e32");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configuration's factory builds the actual helper with the database name and the callback
    // above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views; only changes to tour_table reach observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tour_table");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tour_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction closes. A full WAL checkpoint first moves logged pages into the
      // main file, and the returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is skipped while an outer transaction is still open, since SQLite refuses it inside
      // one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // TourDao needs no converters, so it maps to an empty list.
    _typeConvertersMap.put(TourDao.class, TourDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public TourDao tourDao() {
    // Takes a fast path without locking once the DAO exists. Otherwise the lock and second check
    // make sure only one TourDao_Impl is created per database object.
    if (_tourDao != null) {
      return _tourDao;
    } else {
      synchronized(this) {
        if(_tourDao == null) {
          _tourDao = new TourDao_Impl(this);
        }
        return _tourDao;
      }
    }
  }
}
