/*
 * Contract for requesting directions through an ordered list of points and for discarding the
 * collected result.
 */
package com.zalnenor.android.ui.navigation.model

import com.belritix.smartmansions.direction.DirectionListener
import com.google.android.gms.maps.model.LatLng

interface MapModel {

    fun makeDirectionRequest(fromLocation: LatLng?, wayPoints: List<LatLng>, directionListener: DirectionListener)

    fun clearDirectionResponse()
}
