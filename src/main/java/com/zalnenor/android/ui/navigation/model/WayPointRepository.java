/*
 * Wraps the Room way-point database behind simple insert, update, delete and query calls, each
 * forwarding to the DAO. Each repository builds its own database handle on the file named by
 * DB_NAME, with main-thread queries allowed, so every call runs synchronously on the caller's
 * thread.
 */
package com.zalnenor.android.ui.navigation.model;

import android.content.Context;

import androidx.room.Room;

import com.belritix.smartmansions.utils.FileLog;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class WayPointRepository {
    private String DB_NAME = "WayPoint";
    private WayPointDatabase wayPointDatabase;
    private static final String LOG_TAG = "WayPointRepository";

    public WayPointRepository(Context aContext) {
        // allowMainThreadQueries lets each DAO call here run on the UI thread instead of Room
        // throwing, so callers need not switch threads.
        wayPointDatabase = Room.databaseBuilder(aContext, WayPointDatabase.class, DB_NAME).allowMainThreadQueries().build();
    }

    /**
     * No sequence number is set here, so the point keeps whatever value WayPoint starts with. The
     * id is assigned by the table on insert.
     */
    public void insertWayPoint(final String aStringLatitude, final String aStringLongitude) {
        WayPoint wayPoint = new WayPoint();
        wayPoint.setLatitude(aStringLatitude);
        wayPoint.setLongitude(aStringLongitude);
        insertWayPoint(wayPoint);
    }

    public void insertWayPoint(final WayPoint aWayPoint) {
        wayPointDatabase.wayPointDao().insertWayPoint(aWayPoint);
    }

    public void updateWayPoint(final int aWayPointId, final String aStringLatitude, final String aStringLongitude) {
        wayPointDatabase.wayPointDao().updateWayPoint(aWayPointId, aStringLatitude, aStringLongitude);
    }

    public void deleteWayPoint(final WayPoint aWayPoint) {
        wayPointDatabase.wayPointDao().deleteWayPoint(aWayPoint);
    }

    void deleteAllWayPoint() {
        wayPointDatabase.wayPointDao().deleteAllWayPoint();
    }

    void deleteAllWayPoints(int aWayPointSequenceNumber) {
        FileLog.d(LOG_TAG, "deleteWayPoint called for sequenceNumber " + aWayPointSequenceNumber);
        wayPointDatabase.wayPointDao().deleteAllWayPoints(aWayPointSequenceNumber);
    }

    public WayPoint getWayPoint(int aWayPointID) {
        return wayPointDatabase.wayPointDao().getWayPoint(aWayPointID);
    }

    public WayPoint getWayPoint(LatLng aLatLng) {
        // String.valueOf renders the double in Java's form, for example 51.5 as "51.5" and 10 as
        // "10.0". A match therefore needs the stored text to have that same form.
        final String latitudeString = String.valueOf(aLatLng.latitude);
        final String longitudeString = String.valueOf(aLatLng.longitude);
        return wayPointDatabase.wayPointDao().getWayPoint(latitudeString, longitudeString);
    }

    public List<WayPoint> getWayPoints() {
        return wayPointDatabase.wayPointDao().fetchAllWayPoints();
    }

    public List<WayPoint> getWayPointsTill(int aWayPointSequenceNumber) {
        return wayPointDatabase.wayPointDao().fetchAllWayPointsTill(aWayPointSequenceNumber);
    }

}
