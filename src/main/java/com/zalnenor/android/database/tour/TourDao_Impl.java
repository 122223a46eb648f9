/*
 * Stores tours in the SQLite table tour_table through Room and reads them back. insertTour binds
 * the seven fields of a Tour, in column order, into one INSERT OR IGNORE. deleteAllTours runs a
 * reusable DELETE statement, and getUserTours maps each row back into a Tour by column name. Each
 * write runs in its own transaction, and every statement or cursor is released in a finally block.
 */
package com.zalnenor.android.database.tour;

import android.database.Cursor;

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
public final class TourDao_Impl implements TourDao {
  private final RoomDatabase __db;

  // Binds parameters 1 to 7 in the order of the column list in createQuery.
  private final EntityInsertionAdapter<Tour> __insertionAdapterOfTour;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTours;

  public TourDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTour = new EntityInsertionAdapter<Tour>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row whose tourId already exists and keeps the stored row. Because
        // every column of tour_table is NOT NULL, a row with a null field is skipped the same way
        // rather than failing.
        return "INSERT OR IGNORE INTO `tour_table` (`tourId`,`tourName`,`tourStartDate`,`tourLink`,`appStartPage`,`defaultZoomDetail`,`tourExpiryDate`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tour value) {
        // bindString does not accept null, so each field is checked first.
        if (value.getTourId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTourId());
        }
        if (value.getTourName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTourName());
        }
        if (value.getTourStartDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTourStartDate());
        }
        if (value.getTourLink() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTourLink());
        }
        if (value.getAppStartPage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAppStartPage());
        }
        if (value.getDefaultZoomDetail() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDefaultZoomDetail());
        }
        if (value.getTourExpiryDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTourExpiryDate());
        }
      }
    };
    // Kept as a shared statement so the prepared DELETE is acquired and released per call rather
    // than rebuilt.
    this.__preparedStmtOfDeleteAllTours = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tour_table";
        return _query;
      }
    };
  }

  @Override
  public void insertTour(final Tour tour) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTour.insert(tour);
      // Without this mark, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllTours() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTours.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends so the next call can reuse the statement.
      __preparedStmtOfDeleteAllTours.release(_stmt);
    }
  }

  @Override
  public List<Tour> getUserTours() {
    final String _sql = "SELECT * FROM tour_table";
    // Drawn from Room's query pool with no arguments and returned in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name once, before the loop; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfTourId = CursorUtil.getColumnIndexOrThrow(_cursor, "tourId");
      final int _cursorIndexOfTourName = CursorUtil.getColumnIndexOrThrow(_cursor, "tourName");
      final int _cursorIndexOfTourStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "tourStartDate");
      final int _cursorIndexOfTourLink = CursorUtil.getColumnIndexOrThrow(_cursor, "tourLink");
      final int _cursorIndexOfAppStartPage = CursorUtil.getColumnIndexOrThrow(_cursor, "appStartPage");
      final int _cursorIndexOfDefaultZoomDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultZoomDetail");
      final int _cursorIndexOfTourExpiryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "tourExpiryDate");
      // An empty table gives an empty list. SELECT * has no ORDER BY, so rows come in whatever
      // order SQLite returns.
      final List<Tour> _result = new ArrayList<Tour>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Tour _item;
        final String _tmpTourId;
        _tmpTourId = _cursor.getString(_cursorIndexOfTourId);
        final String _tmpTourName;
        _tmpTourName = _cursor.getString(_cursorIndexOfTourName);
        final String _tmpTourStartDate;
        _tmpTourStartDate = _cursor.getString(_cursorIndexOfTourStartDate);
        final String _tmpTourLink;
        _tmpTourLink = _cursor.getString(_cursorIndexOfTourLink);
        final String _tmpAppStartPage;
        _tmpAppStartPage = _cursor.getString(_cursorIndexOfAppStartPage);
        final String _tmpDefaultZoomDetail;
        _tmpDefaultZoomDetail = _cursor.getString(_cursorIndexOfDefaultZoomDetail);
        final String _tmpTourExpiryDate;
        _tmpTourExpiryDate = _cursor.getString(_cursorIndexOfTourExpiryDate);
        // Constructor arguments follow the table's column order.
        _item = new Tour(_tmpTourId,_tmpTourName,_tmpTourStartDate,_tmpTourLink,_tmpAppStartPage,_tmpDefaultZoomDetail,_tmpTourExpiryDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because no Tour field needs a type converter; TourDatabase_Impl reports this list for
  // TourDao.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
