/*
 * Room row for one tour in tour_table, keyed by a caller-supplied tourId; every field, dates
 * included, is stored as text.
 */
package com.zalnenor.android.database.tour

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tour_table")
data class Tour(
    @PrimaryKey(autoGenerate = false) val tourId: String,
    val tourName: String,
    val tourStartDate: String,
    val tourLink: String,
    val appStartPage: String,
    val defaultZoomDetail: String,
    val tourExpiryDate: String
) {
    /**
     * Quotes every value except tourId, which differs from the data class's generated format.
     */
    override fun toString(): String {
        return "Tour(tourId=$tourId, tourName='$tourName', tourStartDate='$tourStartDate', tourLink='$tourLink', appStartPage='$appStartPage', defaultZoomDetail='$defaultZoomDetail', tourExpiryDate='$tourExpiryDate')"
    }
}
