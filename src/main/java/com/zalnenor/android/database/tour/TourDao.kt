/*
 * Room queries that insert, clear and read all rows of tour_table.
 */
package com.zalnenor.android.database.tour

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TourDao {
    /**
     * A tour with an existing tourId is skipped, and the stored row stays as it was.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertTour(tour: Tour)

    @Query("DELETE FROM tour_table")
    fun deleteAllTours()

    @Query("SELECT * FROM tour_table")
    fun getUserTours(): List<Tour>
}
