/*
 * Thin wrapper that forwards each call to TourDao.
 */
package com.zalnenor.android.database.tour

class TourRepository(private val tourDao: TourDao) {

    /**
     * Runs a fresh query on every read, so the list is not cached.
     */
    val allTours: List<Tour> get() = tourDao.getUserTours()

    fun insertTour(tour: Tour) {
        tourDao.insertTour(tour)
    }

    fun deleteAllTours() {
        tourDao.deleteAllTours()
    }
}
