/*
 * Contract for loading, querying and trimming an ordered list of map way points, filled either
 * from a file of coordinates or from tour room locations.
 */
package com.zalnenor.android.ui.navigation.model;

import com.belritix.smartmansions.data.TMansionRoom;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface WayPointManager {

    void initializeWayPointsDatabase(final String aStringWayPointsFilePath, final List<TMansionRoom> tourRooms);

    List<WayPoint> getAllWayPoints();

    List<WayPoint> getWayPointsTill(final LatLng aCurrentLocationLatLngObject);

    void deleteWayPoint(final LatLng aLatLngDestinationWayPoint);

    void deleteWayPoint(final int aWayPointSequenceNumber);

}
