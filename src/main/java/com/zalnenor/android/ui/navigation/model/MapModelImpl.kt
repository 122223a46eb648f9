/*
 * Fetches directions through any number of points by splitting them into batches of at most 26
 * points and chaining asynchronous requests, with each batch starting at the previous batch's last
 * point. makeDirectionRequest fills the working list and counts the batches, and
 * executeDirectionRequest sends one batch. onDirectionSuccess trims the used points and appends
 * the returned steps, then either starts the next batch or hands all steps to the listener and
 * saves them as JSON. The lists are shared across calls, so clearDirectionResponse should run
 * before a new request. A failed or non-OK response zeroes the counter and reports failure.
 */
package com.zalnenor.android.ui.navigation.model

import android.content.Context
import com.belritix.smartmansions.R
import com.belritix.smartmansions.direction.DirectionListener
import com.belritix.smartmansions.direction.DrawDirectionAsyncTask
import com.belritix.smartmansions.utils.FileLog
import com.akexorcist.googledirection.DirectionCallback
import com.akexorcist.googledirection.model.Direction
import com.akexorcist.googledirection.model.Leg
import com.akexorcist.googledirection.model.Route
import com.akexorcist.googledirection.model.Step
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.math.min

class MapModelImpl(private val context: Context) : MapModel, DirectionCallback {
    private val mapApiKey: String = context.resources.getString(R.string.google_maps_key)
    /**
     * Set on each makeDirectionRequest; the callbacks rely on it having been set.
     */
    private lateinit var directionListener: DirectionListener

    /**
     * Batches still to send. It is decremented before each batch goes out, so zero on a success
     * means the last batch has returned.
     */
    private var numberOfHitsRequired = 0

    /**
     * Points not yet covered by a finished batch, with the current origin at index 0.
     */
    private var directionalWayPoints: MutableList<LatLng> = mutableListOf()
    private var usedWayPoints: MutableList<LatLng> = mutableListOf()
    private var stepsList: MutableList<Step> = mutableListOf()

    override fun makeDirectionRequest(fromLocation: LatLng?, wayPoints: List<LatLng>, directionListener: DirectionListener) {
        FileLog.d(LOG_TAG, "makeDirectionRequest with wayPoints count ${wayPoints.size}")

        this.directionListener = directionListener

        fromLocation?.let {
            FileLog.d(LOG_TAG, "makeDirectionRequest with fromLocation $it")
            // The current position becomes the first origin, ahead of the supplied way points.
            directionalWayPoints.add(0, fromLocation)
        }

        directionalWayPoints.addAll(wayPoints)
        setNumberOfHitsRequired(directionalWayPoints.size)
        // Fewer than two points give no batch. With one point, (1 - 1) / 25 is 0 with no
        // remainder, so the listener gets a failure and nothing is sent.
        if (numberOfHitsRequired == 0) {
            directionListener.onDirectionFailure(Throwable())
        }

        if (numberOfHitsRequired > 0) {
            numberOfHitsRequired--
            executeDirectionRequest(directionalWayPoints)
        }
    }

    /**
     * Ceiling of (points - 1) / 25, because after the first origin each batch adds up to 25 new
     * points. For example, 30 points give 29 / 25 = 1 with remainder 4, so 2 batches, while 26
     * points give exactly 1.
     */
    private fun setNumberOfHitsRequired(wayPointSize: Int) {
        //after the first origin, each request adds up to 25 points (the next request starts at the previous destination).
        numberOfHitsRequired = (wayPointSize - 1) / (DEFAULT_DESTINATION_WAY_POINT_INDEX-1)
        if ((wayPointSize - 1) % (DEFAULT_DESTINATION_WAY_POINT_INDEX-1) > 0)
            ++numberOfHitsRequired
        FileLog.d(LOG_TAG, "setNumberOfHitsRequired numberOfHitsRequired $numberOfHitsRequired")
    }

    private fun executeDirectionRequest(wayPoints: MutableList<LatLng>?) {
        //the direction request is executed for 26 points max (origin & destination + 24 way points).

        if (wayPoints != null && wayPoints.isNotEmpty()) {
            val indexDestination = min(
                    DEFAULT_DESTINATION_WAY_POINT_INDEX,
                    wayPoints.size
            )

            FileLog.d(LOG_TAG, "origin index 0 & destination index $indexDestination")

            // A full batch is copied from the first 26 points so that later removals from the
            // working list do not change it; a shorter final batch uses the list as given.
            usedWayPoints = if (indexDestination == DEFAULT_DESTINATION_WAY_POINT_INDEX)
                wayPoints.subList(0, indexDestination).toMutableList()
            else wayPoints

            FileLog.d(LOG_TAG, "executeDirectionRequest, with usedWayPoints size: ${usedWayPoints.size}")
            sendDirectionRequest(usedWayPoints)
            // The batch's last point is kept as the origin of the next batch.
            nextFromLocation = usedWayPoints[usedWayPoints.size - 1]
        }
    }

    private fun sendDirectionRequest(directionPoints: MutableList<LatLng>) {
        FileLog.d(LOG_TAG, "sendDirectionRequest called with directionPoints $directionPoints.size")
        DrawDirectionAsyncTask(directionPoints, this, mapApiKey,
                context.resources.getBoolean(R.bool.enable_direction_request_logs)).execute()
    }

    override fun onDirectionSuccess(direction: Direction?, rawBody: String?) {
        // Drops the points of the batch just answered. With 30 points, the first batch used 26 and
        // leaves 4; the 26th point is then put back in front, so the second batch has 5 points.
        val result = directionalWayPoints.removeAll(usedWayPoints)

        FileLog.d(LOG_TAG, "Removed directional wayPoints result $result remaining list contains waypoint count ${directionalWayPoints.size}")

        if (!processDirectionResponse(direction)) {
            return
        }

        // When more batches remain, the last destination is reinserted as the new origin so that
        // consecutive routes join end to start.
        if (numberOfHitsRequired > 0) {
            FileLog.d(LOG_TAG, "onDirectionSuccess, execute next direction request numberOfHitsRequired: $numberOfHitsRequired")
            numberOfHitsRequired--
            directionalWayPoints.add(0, nextFromLocation)
            FileLog.d(LOG_TAG, "onDirectionSuccess, added last destination as new origin in the directional way points list: $nextFromLocation")
            executeDirectionRequest(directionalWayPoints)
        } else {
            // After the last batch, the listener gets the steps from every batch in order, and the
            // same list is then written to the JSON file.
            directionListener.onDirectionSuccess(stepsList)
            createDirectionJson(context, stepsList)
        }
    }

    override fun onDirectionFailure(t: Throwable?) {
        // Zeroing the counter ends the chain; the listener is told with null rather than the
        // received cause.
        numberOfHitsRequired = 0
        directionListener.onDirectionFailure(null)
    }

    /**
     * Empties the shared lists so the next makeDirectionRequest starts without points or steps
     * from an earlier one; the counter is left as it is.
     */
    override fun clearDirectionResponse() {
        directionalWayPoints?.clear()
        stepsList?.clear()
        usedWayPoints?.clear()
    }


    private fun processDirectionResponse(direction: Direction?): Boolean {
        if (direction?.isOK == true) {
            // Only the first route is used; the steps of all its legs are appended, in leg order,
            // after the steps of earlier batches.
            val route: Route = direction.routeList[0]
            val legList: List<Leg> = route.legList

            for (leg: Leg in legList) {
                stepsList.addAll(leg.stepList)
            }
            return true
        } else {
            // A missing or non-OK response ends the chain through the same failure path as a
            // transport error.
            onDirectionFailure(null)
            return false
        }
    }

    /**
     * Writes the steps as JSON to the app-private file, replacing any earlier content. An empty or
     * null list writes nothing, and file errors are only logged.
     */
    private fun createDirectionJson(context: Context, stepsList: List<Step>?) {
        if (!stepsList.isNullOrEmpty()) {
            try {
                val fileOutputStream = context.openFileOutput(DIRECTION_JSON_FILE_NAME, Context.MODE_PRIVATE)
                val jsonString = Gson().toJson(stepsList)
                if (jsonString != null) {
                    FileLog.d(LOG_TAG, "create direction json with content $jsonString")
                    fileOutputStream.write(jsonString.toByteArray())
                }

                fileOutputStream.close()
                FileLog.d(LOG_TAG, "create direction json file success")
            } catch (e: FileNotFoundException) {
                FileLog.d(LOG_TAG, "create direction json file success failed with exception ${e.message}")
            } catch (e: IOException) {
                FileLog.d(LOG_TAG, "create direction json file success failed with exception ${e.message}")
            }
        }
    }

    private lateinit var nextFromLocation: LatLng


    companion object {
        private val LOG_TAG = MapModelImpl::class.java.simpleName
        /**
         * Also sets the batch step: one less, 25, is how many new points each batch after the
         * first covers.
         */
        const val DEFAULT_DESTINATION_WAY_POINT_INDEX = 26 //the 26th point
        const val DIRECTION_JSON_FILE_NAME = "directions.json"
    }
}
