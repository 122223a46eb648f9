/*
 * Keeps one shared Room database for Tour rows per process and exposes its TourDao.
 */
package com.zalnenor.android.database.tour

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Tour::class], version = 1, exportSchema = false)
abstract class TourDatabase : RoomDatabase() {

    abstract fun tourDao(): TourDao

    companion object {
        @Volatile
        private var INSTANCE: TourDatabase? = null

        fun getTourDatabase(context: Context): TourDatabase {
            val tempInstance = INSTANCE
            if (tempInstance != null) {
                return tempInstance
            }
            // Rechecking under the lock stops two threads that both saw null from each building a
            // database.
            synchronized(this) {
                INSTANCE?.let { return it }
                // Main-thread queries are allowed, so the DAO's blocking calls can run on the UI
                // thread.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    TourDatabase::class.java,
                    "tour_table"
                ).allowMainThreadQueries().build()

                INSTANCE = instance
                return instance
            }
        }
    }
}
