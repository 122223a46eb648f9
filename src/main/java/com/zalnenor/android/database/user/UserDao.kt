/*
 * Declares synchronous calls on user_table: insert one user, skipping it if its userId already
 * exists, clear every row, and read all rows.
 */
package com.zalnenor.android.database.user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UserDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertUser(user: User)

    @Query("DELETE FROM user_table")
    fun deleteAllUsers()

    @Query("SELECT * FROM user_table")
    fun getAllUsers(): List<User>
}
