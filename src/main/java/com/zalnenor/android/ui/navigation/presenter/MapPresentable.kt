/*
 * Declares map presenter operations: requesting tour or single-stop directions, checking, deleting
 * and replaying a saved directions JSON file, and choosing turn arrow drawables.
 */
package com.zalnenor.android.ui.navigation.presenter

import com.belritix.smartmansions.data.TMansionRoom
import com.google.android.gms.maps.model.LatLng

interface MapPresentable {

    fun startCompleteDirectionMode(fromLatLng: LatLng?)

    fun startDirectionModeTillStop(tourRooms: List<TMansionRoom>?, fromLatLng: LatLng?, toLatLng: LatLng?)

    fun deleteDirectionJsonFile()

    fun isDirectionJsonPresent(): Boolean

    fun showDirectionFromJson()

    fun getDirectionArrowResId(maneuver: String?): Int
}
