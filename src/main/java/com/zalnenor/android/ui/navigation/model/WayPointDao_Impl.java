/*
 * Runs the WayPointDao operations against SQLite through the RoomDatabase passed in. The
 * constructor prepares an insertion adapter, a deletion adapter and three shared statements; each
 * write method binds its arguments, runs inside its own transaction and returns any shared
 * statement in a finally block. The read methods bind parameters to a pooled query, map cursor
 * rows into WayPoint objects through its setters, and close the cursor and release the query in
 * finally blocks.
 */
package com.zalnenor.android.ui.navigation.model;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WayPointDao_Impl implements WayPointDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WayPoint> __insertionAdapterOfWayPoint;

  private final EntityDeletionOrUpdateAdapter<WayPoint> __deletionAdapterOfWayPoint;

  // Shared prepared statements are reused across calls: acquire hands one out, and a release must
  // follow every acquire.
  private final SharedSQLiteStatement __preparedStmtOfUpdateWayPoint;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllWayPoint;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllWayPoints;

  public WayPointDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWayPoint = new EntityInsertionAdapter<WayPoint>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the next rowid; a non-zero id
        // is stored as given, and OR ABORT makes a duplicate id fail with a constraint error
        // rather than replace or skip the row.
        return "INSERT OR ABORT INTO `WayPoint` (`wayPointId`,`wayPointSequenceNumber`,`latitude`,`longitude`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WayPoint value) {
        // Ids and sequence numbers bind as longs; positions 1 to 4 follow the column list, so the
        // id is 1 and longitude is 4.
        stmt.bindLong(1, value.getWayPointId());
        stmt.bindLong(2, value.getWayPointSequenceNumber());
        if (value.getLatitude() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLongitude());
        }
      }
    };
    this.__deletionAdapterOfWayPoint = new EntityDeletionOrUpdateAdapter<WayPoint>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key is bound, so a WayPoint whose id matches no row deletes nothing,
        // and its other fields are ignored.
        return "DELETE FROM `WayPoint` WHERE `wayPointId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WayPoint value) {
        stmt.bindLong(1, value.getWayPointId());
      }
    };
    this.__preparedStmtOfUpdateWayPoint = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is latitude, longitude, id, which is why updateWayPoint binds the id
        // last at position 3 although it is the first parameter.
        final String _query = "UPDATE WayPoint SET latitude = ?, longitude = ? WHERE wayPointId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllWayPoint = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM WayPoint";
        return _query;
      }
    };
    // Statement for the bounded delete; its single placeholder is the sequence-number limit.
    this.__preparedStmtOfDeleteAllWayPoints = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM WayPoint WHERE wayPointSequenceNumber <= ?";
        return _query;
      }
    };
  }

  @Override
  public void insertWayPoint(final WayPoint aWayPoint) {
    // Asserts first that the call is not inside a suspending transaction, then wraps the insert in
    // its own transaction; a caller already inside a transaction joins it as a nested one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back.
      __insertionAdapterOfWayPoint.insert(aWayPoint);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteWayPoint(final WayPoint aWayPoint) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and executes the delete; the affected-row count it returns is
      // discarded.
      __deletionAdapterOfWayPoint.handle(aWayPoint);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateWayPoint(final int aWayPointId, final String aLatitude, final String aLongitude) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before binding and released after endTransaction in
    // finally, so it is returned even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateWayPoint.acquire();
    int _argIndex = 1;
    // A null coordinate binds SQL NULL, leaving that column NULL for the row.
    if (aLatitude == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, aLatitude);
    }
    _argIndex = 2;
    if (aLongitude == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, aLongitude);
    }
    _argIndex = 3;
    // An id that matches no row updates nothing and raises no error.
    _stmt.bindLong(_argIndex, aWayPointId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateWayPoint.release(_stmt);
    }
  }

  @Override
  public void deleteAllWayPoint() {
    __db.assertNotSuspendingTransaction();
    // Removes every row; unlike deleteAllWayPoints, no sequence bound is applied.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllWayPoint.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllWayPoint.release(_stmt);
    }
  }

  @Override
  public void deleteAllWayPoints(final int aWayPointSequenceNumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllWayPoints.acquire();
    int _argIndex = 1;
    // Example: binding 5 removes every point with sequence number 5 or lower, including negative
    // numbers, and keeps 6 and above.
    _stmt.bindLong(_argIndex, aWayPointSequenceNumber);
    __db.beginTransaction();
    try {
      // Runs inside a transaction, so the bulk delete applies fully or not at all.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllWayPoints.release(_stmt);
    }
  }

  @Override
  public WayPoint getWayPoint(final int aWayPointId) {
    final String _sql = "SELECT * FROM WayPoint WHERE wayPointId = ?";
    // One bind argument, so the pooled query is acquired with size 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, aWayPointId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWayPointId = CursorUtil.getColumnIndexOrThrow(_cursor, "wayPointId");
      final int _cursorIndexOfWayPointSequenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "wayPointSequenceNumber");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final WayPoint _result;
      // Since wayPointId is the primary key, at most one row matches; with no match the result is
      // null.
      if(_cursor.moveToFirst()) {
        _result = new WayPoint();
        final int _tmpWayPointId;
        _tmpWayPointId = _cursor.getInt(_cursorIndexOfWayPointId);
        _result.setWayPointId(_tmpWayPointId);
        final int _tmpWayPointSequenceNumber;
        _tmpWayPointSequenceNumber = _cursor.getInt(_cursorIndexOfWayPointSequenceNumber);
        _result.setWayPointSequenceNumber(_tmpWayPointSequenceNumber);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public WayPoint getWayPoint(final String aLatitude, final String aLongitude) {
    final String _sql = "SELECT * FROM WayPoint WHERE latitude = ? AND longitude = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument binds NULL, and because = never matches NULL in SQL, a null latitude or
    // longitude always finds nothing and returns null.
    if (aLatitude == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, aLatitude);
    }
    _argIndex = 2;
    if (aLongitude == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, aLongitude);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWayPointId = CursorUtil.getColumnIndexOrThrow(_cursor, "wayPointId");
      final int _cursorIndexOfWayPointSequenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "wayPointSequenceNumber");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final WayPoint _result;
      // When several points share the same coordinate strings, only the first row the cursor
      // returns is used; the query has no ORDER BY, so which one is not fixed.
      if(_cursor.moveToFirst()) {
        _result = new WayPoint();
        final int _tmpWayPointId;
        _tmpWayPointId = _cursor.getInt(_cursorIndexOfWayPointId);
        _result.setWayPointId(_tmpWayPointId);
        final int _tmpWayPointSequenceNumber;
        _tmpWayPointSequenceNumber = _cursor.getInt(_cursorIndexOfWayPointSequenceNumber);
        _result.setWayPointSequenceNumber(_tmpWayPointSequenceNumber);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WayPoint> fetchAllWayPoints() {
    // Rows come back in ascending sequence number; ties between equal numbers have no defined
    // order.
    final String _sql = "SELECT * FROM WayPoint ORDER BY wayPointSequenceNumber";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWayPointId = CursorUtil.getColumnIndexOrThrow(_cursor, "wayPointId");
      final int _cursorIndexOfWayPointSequenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "wayPointSequenceNumber");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      // Presized to the cursor's row count; an empty table gives an empty list, not null.
      final List<WayPoint> _result = new ArrayList<WayPoint>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WayPoint _item;
        // Each row gets a new WayPoint filled through its setters, since WayPoint has only a
        // no-argument constructor.
        _item = new WayPoint();
        final int _tmpWayPointId;
        _tmpWayPointId = _cursor.getInt(_cursorIndexOfWayPointId);
        _item.setWayPointId(_tmpWayPointId);
        final int _tmpWayPointSequenceNumber;
        _tmpWayPointSequenceNumber = _cursor.getInt(_cursorIndexOfWayPointSequenceNumber);
        _item.setWayPointSequenceNumber(_tmpWayPointSequenceNumber);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WayPoint> fetchAllWayPointsTill(final int aWayPointSequenceNumber) {
    // Example: with 3, points with sequence numbers 1, 2 and 3 are returned in that order and 4 is
    // left out; these are exactly the rows deleteAllWayPoints(3) would remove.
    final String _sql = "SELECT * FROM WayPoint WHERE wayPointSequenceNumber <= ? ORDER BY wayPointSequenceNumber";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, aWayPointSequenceNumber);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved once by name before iterating; a missing column throws
      // immediately.
      final int _cursorIndexOfWayPointId = CursorUtil.getColumnIndexOrThrow(_cursor, "wayPointId");
      final int _cursorIndexOfWayPointSequenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "wayPointSequenceNumber");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final List<WayPoint> _result = new ArrayList<WayPoint>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WayPoint _item;
        // Same row mapping as fetchAllWayPoints; the returned list is already sorted by sequence
        // number.
        _item = new WayPoint();
        final int _tmpWayPointId;
        _tmpWayPointId = _cursor.getInt(_cursorIndexOfWayPointId);
        _item.setWayPointId(_tmpWayPointId);
        final int _tmpWayPointSequenceNumber;
        _tmpWayPointSequenceNumber = _cursor.getInt(_cursorIndexOfWayPointSequenceNumber);
        _item.setWayPointSequenceNumber(_tmpWayPointSequenceNumber);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list: no column here needs a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
