/*
 * Runs the UserDao operations against SQLite through the RoomDatabase passed in. The constructor
 * prepares one insertion adapter and one shared delete statement, which the write methods reuse;
 * each write runs inside its own transaction, while getAllUsers maps a cursor row by row into User
 * objects. Every method first asserts it is not inside a suspending transaction, and every
 * acquired statement or cursor is released in a finally block.
 */
package com.zalnenor.android.database.user;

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
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  // Reusable prepared statement for deleteAllUsers; acquire hands it out and release returns it,
  // so every acquire must be matched by a release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllUsers;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE means a second insert with an existing userId, say "u1" twice, leaves the
        // first row unchanged and raises no error.
        return "INSERT OR IGNORE INTO `user_table` (`userId`,`customerEmail`,`userPassword`,`userName`,`passwordRedeemCount`,`userPdfLink`,`userTourDistance`,`appKey`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Placeholder positions follow the column list above, userId at 1 through appKey at 8, so
        // reordering one list without the other stores values in the wrong columns; a null
        // property binds SQL NULL.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getCustomerEmail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCustomerEmail());
        }
        if (value.getUserPassword() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserPassword());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserName());
        }
        if (value.getPasswordRedeemCount() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPasswordRedeemCount());
        }
        if (value.getUserPdfLink() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUserPdfLink());
        }
        if (value.getUserTourDistance() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserTourDistance());
        }
        if (value.getAppKey() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAppKey());
        }
      }
    };
    this.__preparedStmtOfDeleteAllUsers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_table";
        return _query;
      }
    };
  }

  @Override
  public void insertUser(final User user) {
    __db.assertNotSuspendingTransaction();
    // The insert commits only if setTransactionSuccessful runs; if insert throws, endTransaction
    // in the finally block rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllUsers() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released only after endTransaction, so
    // a failing delete still returns it for reuse.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUsers.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllUsers.release(_stmt);
    }
  }

  @Override
  public List<User> getAllUsers() {
    final String _sql = "SELECT * FROM user_table";
    // No bind arguments, hence a size of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so the query runs to completion; the SQL has no ORDER BY,
    // so row order is not guaranteed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // instead of reading a wrong one.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfCustomerEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "customerEmail");
      final int _cursorIndexOfUserPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "userPassword");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfPasswordRedeemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "passwordRedeemCount");
      final int _cursorIndexOfUserPdfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "userPdfLink");
      final int _cursorIndexOfUserTourDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "userTourDistance");
      final int _cursorIndexOfAppKey = CursorUtil.getColumnIndexOrThrow(_cursor, "appKey");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final User _item;
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpCustomerEmail;
        _tmpCustomerEmail = _cursor.getString(_cursorIndexOfCustomerEmail);
        final String _tmpUserPassword;
        _tmpUserPassword = _cursor.getString(_cursorIndexOfUserPassword);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        final String _tmpPasswordRedeemCount;
        _tmpPasswordRedeemCount = _cursor.getString(_cursorIndexOfPasswordRedeemCount);
        final String _tmpUserPdfLink;
        _tmpUserPdfLink = _cursor.getString(_cursorIndexOfUserPdfLink);
        final String _tmpUserTourDistance;
        _tmpUserTourDistance = _cursor.getString(_cursorIndexOfUserTourDistance);
        final String _tmpAppKey;
        _tmpAppKey = _cursor.getString(_cursorIndexOfAppKey);
        // Values are passed positionally in the User constructor's parameter order.
        _item = new User(_tmpUserId,_tmpCustomerEmail,_tmpUserPassword,_tmpUserName,_tmpPasswordRedeemCount,_tmpUserPdfLink,_tmpUserTourDistance,_tmpAppKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query statement released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list: this DAO needs no type converters, as every column is a plain string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
