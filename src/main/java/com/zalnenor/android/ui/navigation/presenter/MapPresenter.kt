/*
 * Drives route display for a map view by combining a direction model, a waypoint source and a view
 * callback interface. Both start methods first remove any saved directions.json, clear the model's
 * last response, then either ask the model for a route with this presenter as listener or tell the
 * view at once that nothing was requested. Model results arrive through the DirectionListener
 * callbacks and are forwarded to the view. showDirectionFromJson replays steps parsed from
 * directions.json through the same view success callback as a live response.
 */
package com.zalnenor.android.ui.navigation.presenter

import android.content.Context
import android.location.Location
import android.text.TextUtils
import com.belritix.smartmansions.data.TMansionRoom
import com.belritix.smartmansions.direction.DirectionListener
import com.belritix.smartmansions.utils.FileLog
import com.zalnenor.android.ui.navigation.model.MapModel
import com.zalnenor.android.ui.navigation.model.MapModelImpl
import com.zalnenor.android.ui.navigation.model.WayPointManager
import com.zalnenor.android.ui.navigation.utils.DirectionUtils
import com.zalnenor.android.ui.navigation.view.MapViewable
import com.akexorcist.googledirection.model.Step
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

class MapPresenter(private val context: Context, private val mapViewable: MapViewable,
                   private val wayPointManager: WayPointManager) : MapPresentable, DirectionListener {

    /**
     * Built per presenter from the context; it performs the route request and reports back through
     * this object's DirectionListener methods.
     */
    private val mapModel: MapModel = MapModelImpl(context)
    private val directionUtils: DirectionUtils = DirectionUtils(context)

    override fun startCompleteDirectionMode(fromLatLng: LatLng?) {
        FileLog.d(LOG_TAG, "startCompleteDirectionMode " + fromLatLng)
        // Removing the saved file first means a later showDirectionFromJson cannot replay a route
        // from an earlier request.
        deleteDirectionJsonIfRequired()
        mapModel.clearDirectionResponse()
        val directionalWayPoints = directionalWayPointsForCompleteTour

        // With no waypoints the view gets onDirectionRequestComplete rather than a success or
        // failure callback, so the view must treat completion as the end of this attempt.
        if (directionalWayPoints.isNotEmpty()) {
            FileLog.d(LOG_TAG, "Directional wayPoints are not empty, go for direction request : size " + directionalWayPoints.size)
            mapModel.makeDirectionRequest(fromLatLng, directionalWayPoints, this)
        } else {
            FileLog.d(LOG_TAG, "Directional wayPoints are empty, do not go for direction request")
            mapViewable.onDirectionRequestComplete()
        }
    }

    /**
     * Builds a single-leg request with toLatLng as the only waypoint.
     */
    override fun startDirectionModeTillStop(tourRooms: List<TMansionRoom>?, fromLatLng: LatLng?, toLatLng: LatLng?) {
        FileLog.d(LOG_TAG, "startDirectionModeTillStop " + fromLatLng + ", toLatLng" + toLatLng)
        deleteDirectionJsonIfRequired()
        mapModel.clearDirectionResponse()

        // Both endpoints are required; if either is null the view is told the request is complete
        // and no request is made.
        if (fromLatLng != null && toLatLng != null) {
            val directionalWayPointList: MutableList<LatLng> = ArrayList()
            directionalWayPointList.add(toLatLng)
            FileLog.d(LOG_TAG, "Destination wayPoint is not empty, go for direction request : size " + directionalWayPointList.size)
            mapModel.makeDirectionRequest(fromLatLng, directionalWayPointList, this)
        } else {
            FileLog.d(LOG_TAG, "Directional wayPoints are empty, do not go for direction request")
            mapViewable.onDirectionRequestComplete()
        }
    }

    private fun deleteDirectionJsonIfRequired() {
        if (isDirectionJsonPresent()) {
            deleteDirectionJsonFile()
        }
    }

    /**
     * A null step list is dropped silently, so the view then receives neither a success nor a
     * failure callback.
     */
    override fun onDirectionSuccess(stepList: List<Step>?) {
        if (stepList != null) {
            mapViewable.onDirectionSuccess(stepList.toMutableList())
        }
    }

    /**
     * The throwable is not passed on; the view only learns that the request failed.
     */
    override fun onDirectionFailure(throwable: Throwable?) {
        mapViewable.onDirectionRequestFailed()
    }

    override fun isDirectionJsonPresent(): Boolean {
        // Same file as the name-based deleteFile and openFileInput calls, which resolve names
        // inside filesDir.
        val file = File(context.filesDir.absolutePath + "/directions.json")
        return file.exists()
    }

    override fun deleteDirectionJsonFile() {
        // deleteFile returns false when the file did not exist; the result is only logged.
        val result = context.deleteFile("directions.json")
        FileLog.d(LOG_TAG, "deleteDirectionJsonFile with result " + result)
    }

    override fun showDirectionFromJson() {
        val json = readDirectionJsonFile(context)
        // A missing, unreadable or empty file leaves the view without any callback.
        if (json != null && !TextUtils.isEmpty(json)) {
            // The anonymous TypeToken subclass keeps the generic type ArrayList<Step>, so Gson
            // builds Step objects instead of generic maps, and the MutableList cast matches that
            // ArrayList.
            val collectionType = object : TypeToken<ArrayList<Step>>() {
            }.type
            val steps = Gson().fromJson<List<Step>>(json, collectionType) as MutableList<Step>
            mapViewable.onDirectionSuccess(steps)
        }
    }

    /**
     * Returns null on any IOException, including a missing file; lines are joined without
     * separators, which JSON tolerates because a raw line break can only be whitespace between
     * tokens.
     */
    private fun readDirectionJsonFile(context: Context): String? {
        val inputStream: FileInputStream
        try {
            inputStream = context.openFileInput("directions.json")
            val inputStreamReader = InputStreamReader(inputStream)
            // use closes the reader and, through it, the underlying file stream, even if reading
            // throws.
            BufferedReader(inputStreamReader).use { bufferedReader ->
                val stringBuilder = StringBuilder()
                var line: String? = bufferedReader.readLine()
                while (line != null) {
                    stringBuilder.append(line)
                    line = bufferedReader.readLine()
                }
                return stringBuilder.toString()
            }
        } catch (e: IOException) {
            return null
        }
    }

    override fun getDirectionArrowResId(maneuver: String?): Int {
        return directionUtils.getDirectionArrowResId(maneuver)
    }

    /**
     * Recomputed on every access from wayPointManager.allWayPoints, keeping their order; a null
     * list yields an empty one, which makes startCompleteDirectionMode skip the request.
     */
    private val directionalWayPointsForCompleteTour: List<LatLng>
        get() {
            val wayPoints = wayPointManager.allWayPoints
            val directionalWayPoints = ArrayList<LatLng>()
            if (wayPoints != null) {
                for (wayPoint in wayPoints) {
                    FileLog.d(LOG_TAG, "Add wayPoint details " + wayPoint)
                    directionalWayPoints.add(LatLng(java.lang.Double.valueOf(wayPoint.latitude),
                            java.lang.Double.valueOf(wayPoint.longitude)))
                }
                return directionalWayPoints
            } else {
                return directionalWayPoints
            }
        }

    /**
     * Collects room coordinates in list order up to and including the first room matching
     * toLatLng, e.g. rooms A, B, C with toLatLng equal to B gives [A, B]; with no match every room
     * is returned, and a null toLatLng gives an empty list.
     */
    private fun getDirectionalWayPointsTillStop(rooms: List<TMansionRoom>?, toLatLng: LatLng?): List<LatLng> {
        val directionalWayPoints = ArrayList<LatLng>()

        if (toLatLng == null) {
            return directionalWayPoints
        }

        // Add waypoints till final stop
        if (rooms != null && rooms.isNotEmpty()) {
            val size = rooms.size

            for (i in 0 until size) {
                // Location.convert parses degree strings in decimal or colon-separated minutes and
                // seconds form and throws IllegalArgumentException on malformed input.
                val roomLatLng = LatLng(Location.convert(rooms[i].roomLattitude),
                        Location.convert(rooms[i].roomLongitude))
                if (isRoomStop(roomLatLng, toLatLng)) {
                    // Need to draw the route till the room location
                    directionalWayPoints.add(roomLatLng)
                    FileLog.d(LOG_TAG, "isRoomStop return the waypoints till this stop")
                    return directionalWayPoints

                } else {
                    FileLog.d(LOG_TAG, "insertDirectionWayPoint for index $i, roomLatLng$roomLatLng")
                    directionalWayPoints.add(roomLatLng)
                }
            }
        }
        return directionalWayPoints
    }

    /**
     * Uses exact double equality, so only identical coordinates count as the stop; a point a tiny
     * distance away does not.
     */
    private fun isRoomStop(roomLatLng: LatLng, toLatLng: LatLng?): Boolean {
        return if (toLatLng == null) {
            false
        } else toLatLng.latitude == roomLatLng.latitude && toLatLng.longitude == roomLatLng.longitude

    }

    companion object {

        /**
         * Tag taken from the class's simple name for every FileLog call here.
         */
        private val LOG_TAG = MapPresenter::class.java.simpleName
    }
}
