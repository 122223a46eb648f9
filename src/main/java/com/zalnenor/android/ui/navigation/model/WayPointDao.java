/*
 * Declares the Room queries on the WayPoint table: insert, delete and coordinate update of single
 * points, bulk deletes, and lookups by id, by exact coordinates or in sequence order.
 */
package com.zalnenor.android.ui.navigation.model;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface WayPointDao {

    @Insert
    void insertWayPoint(WayPoint aWayPoint);

    @Delete
    void deleteWayPoint(WayPoint aWayPoint);

    @Query("UPDATE WayPoint SET latitude = :aLatitude, longitude = :aLongitude WHERE wayPointId = :aWayPointId")
    void updateWayPoint(int aWayPointId, String aLatitude, String aLongitude);

    @Query("DELETE FROM WayPoint")
    void deleteAllWayPoint();

    /**
     * Removes every point up to and including the given sequence number: with 3, points 1, 2 and 3
     * go and 4 stays.
     */
    @Query("DELETE FROM WayPoint WHERE wayPointSequenceNumber <= :aWayPointSequenceNumber")
    void deleteAllWayPoints(int aWayPointSequenceNumber);

    @Query("SELECT * FROM WayPoint WHERE wayPointId = :aWayPointId")
    WayPoint getWayPoint(int aWayPointId);

    /**
     * Matches coordinate strings exactly, so "1.50" does not find "1.5".
     */
    @Query("SELECT * FROM WayPoint WHERE latitude = :aLatitude AND longitude = :aLongitude")
    WayPoint getWayPoint(String aLatitude, String aLongitude);

    @Query("SELECT * FROM WayPoint ORDER BY wayPointSequenceNumber")
    List<WayPoint> fetchAllWayPoints();

    @Query("SELECT * FROM WayPoint WHERE wayPointSequenceNumber <= :aWayPointSequenceNumber ORDER BY wayPointSequenceNumber")
    List<WayPoint> fetchAllWayPointsTill(int aWayPointSequenceNumber);
}
