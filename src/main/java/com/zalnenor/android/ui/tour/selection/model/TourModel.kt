/*
 * Wraps a TourRepository built over the TourDatabase's tour DAO. Construction starts a background
 * coroutine that caches the tour list, while getTours reads the repository again on the caller's
 * thread and overwrites that cache. Writes run as fire-and-forget GlobalScope coroutines, each
 * logged first.
 */
package com.zalnenor.android.ui.tour.selection.model

import android.app.Application

import com.belritix.smartmansions.utils.FileLog
import com.zalnenor.android.database.tour.Tour
import com.zalnenor.android.database.tour.TourDatabase
import com.zalnenor.android.database.tour.TourRepository

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TourModel(val application: Application) {

    companion object {
        internal val LOG_TAG = TourModel::class.java.simpleName
    }

    internal val repository: TourRepository
    private var allTours :  List<Tour>?

    init {
        val tourDao = TourDatabase.getTourDatabase(application).tourDao()
        repository = TourRepository(tourDao)
        allTours = null
        GlobalScope.launch {
            allTours = repository.allTours
        }
    }

    fun getTours(): List<Tour>? {
        allTours = repository.allTours

        return allTours
    }

    /**
     * Returns the launched Job, so a caller can join it to wait until the write ends.
     */
    fun insert(tour: Tour) = GlobalScope.launch {
        FileLog.d(LOG_TAG,"insert tour called for tour $tour")
        repository.insertTour(tour)
    }

    fun deleteAllTours() = GlobalScope.launch {
        FileLog.d(LOG_TAG,"delete all tours called")
        repository.deleteAllTours()
    }
}
