/*
 * Describes one row of the WayPoint table: a route point with an auto-assigned id, a sequence
 * number for ordering, and latitude and longitude kept as strings.
 */
package com.zalnenor.android.ui.navigation.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class WayPoint {
    /**
     * Leaving the id at 0 before insert lets SQLite assign one, since the insert statement maps 0
     * to NULL.
     */
    @PrimaryKey(autoGenerate = true)
    private int wayPointId;
    private int wayPointSequenceNumber;
    private String latitude;
    private String longitude;

    public int getWayPointId() {
        return wayPointId;
    }

    public void setWayPointId(int aWayPointId) {
        wayPointId = aWayPointId;
    }

    public int getWayPointSequenceNumber() {
        return wayPointSequenceNumber;
    }

    public void setWayPointSequenceNumber(int aWayPointSequenceNumber) {
        wayPointSequenceNumber = aWayPointSequenceNumber;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String aLatitude) {
        latitude = aLatitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String aLongitude) {
        longitude = aLongitude;
    }
}
