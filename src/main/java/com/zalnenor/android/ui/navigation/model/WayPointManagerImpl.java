/*
 * Fills and reads the way-point store used for navigation. initializeWayPointsDatabase always
 * wipes the existing rows first. It then loads points from the given text file when that path
 * names an existing asset, and otherwise from the coordinates of the tour rooms; an IOException
 * while reading the file also falls back to the rooms. Each point gets a sequence number from its
 * line or list position. Lookups by location turn a coordinate into that number, which is then
 * used to fetch or delete points relative to it.
 */
package com.zalnenor.android.ui.navigation.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belritix.smartmansions.data.TMansionRoom;
import com.belritix.smartmansions.utils.AssetManagerUtil;
import com.belritix.smartmansions.utils.FileLog;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class WayPointManagerImpl implements WayPointManager {

    private final String LOG_TAG = "WayPointManagerImpl";
    private WayPointRepository wayPointRepository;
    private AssetManagerUtil assetManagerUtil;

    public WayPointManagerImpl(final Context aContext) {
        wayPointRepository = new WayPointRepository(aContext);
        assetManagerUtil = new AssetManagerUtil(aContext);
    }

    @Override
    public void initializeWayPointsDatabase(String aStringWayPointsFilePath, final List<TMansionRoom> tourRooms) {
        // Clearing first means repeated initialization never mixes old and new sequence numbers.
        wayPointRepository.deleteAllWayPoint();
        // Both checks must pass for the file to be used. An empty or null path, or one the asset
        // helper does not find, loads the tour stops instead.
        if (!TextUtils.isEmpty(aStringWayPointsFilePath) && assetManagerUtil.exists(aStringWayPointsFilePath)) {
            loadDirectionWayPointsFromFile(aStringWayPointsFilePath, tourRooms);
        } else {
            Log.d(LOG_TAG, "initializeWayPointsDatabase with tour stop co-ordinates");
            loadDirectionWayPointsFromTourStops(tourRooms);
        }
    }

    @Override
    public List<WayPoint> getAllWayPoints() {
        return wayPointRepository.getWayPoints();
    }

    @Override
    public List<WayPoint> getWayPointsTill(LatLng aCurrentLocationLatLngObject) {
        // The lookup matches the stored latitude and longitude text exactly, so a location that is
        // not an exact stored way point yields null here.
        final WayPoint wayPoint = wayPointRepository.getWayPoint(aCurrentLocationLatLngObject);
        if (wayPoint != null) {
            int sequenceNumber = wayPoint.getWayPointSequenceNumber();
            FileLog.d(LOG_TAG, "getWayPointsTill called with sequenceNumber " + sequenceNumber);
            // The DAO query decides which points, relative to this sequence number, are returned.
            return wayPointRepository.getWayPointsTill(sequenceNumber);
        }
        return null;
    }

    @Override
    public void deleteWayPoint(LatLng aLatLngDestinationWayPoint) {
        final WayPoint wayPoint = wayPointRepository.getWayPoint(aLatLngDestinationWayPoint);
        // A location with no exact stored match deletes nothing. A match hands its sequence number
        // to the repository's bulk delete.
        if (wayPoint != null) {
            int sequenceNumber = wayPoint.getWayPointSequenceNumber();
            wayPointRepository.deleteAllWayPoints(sequenceNumber);
        }
    }

    @Override
    public void deleteWayPoint(int aWayPointSequenceNumber) {
    }

    private void loadDirectionWayPointsFromFile(final String aStringWayPointsFilePath, final List<TMansionRoom> tourRooms) {
        try {
            Log.d(LOG_TAG, "WayPoints File Path is " + aStringWayPointsFilePath);
            File fileObject = new File(aStringWayPointsFilePath);
            FileInputStream fileInputStream = new FileInputStream(fileObject);
            // try-with-resources closes the reader, and through it the file stream, once reading
            // ends or throws.
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream))) {
                int index = 0;
                String waypointString = bufferedReader.readLine();
                // Reading stops at end of file or at the first empty line, so any lines after a
                // gap are ignored.
                while (waypointString != null && !TextUtils.isEmpty(waypointString)) {
                    Log.d(LOG_TAG, "waypointString is " + waypointString);
                    //Lines with "via" look like <prefix>via:lat,long
                    //Other lines look like lat,long
                    String latitude;
                    String longitude;
                    if (waypointString.contains("via")) {
                        // For "p via:51.5,-0.12", latitude is the text between the first colon and
                        // the first comma, "51.5", and longitude is everything after the comma,
                        // "-0.12".
                        latitude = waypointString.substring(waypointString.indexOf(":") + 1, waypointString.indexOf(","));
                        longitude = waypointString.substring(waypointString.indexOf(",") + 1);
                    } else {
                        // A plain line "51.5,-0.12" gives latitude "51.5" and longitude "-0.12".
                        // The text is stored exactly as read, without trimming.
                        latitude = waypointString.substring(0, waypointString.indexOf(","));
                        longitude = waypointString.substring(waypointString.indexOf(",") + 1);
                    }
                    wayPointRepository.insertWayPoint(getDirectionWayPoint(index, latitude, longitude));
                    waypointString = bufferedReader.readLine();
                    // index advances once per stored line, so sequence numbers run 0, 1, 2 in file
                    // order.
                    index++;
                }
            }
        } catch (IOException e) {
            Log.d(LOG_TAG, e.toString());
            // Any IOException, including a missing file, switches to the tour-stop coordinates.
            loadDirectionWayPointsFromTourStops(tourRooms);
        }
    }

    private void loadDirectionWayPointsFromTourStops(final List<TMansionRoom> tourRooms) {
        if (tourRooms != null && !tourRooms.isEmpty()) {
            int size = tourRooms.size();
            for (int index = 0; index < size; index++) {
                // The sequence number is the room's list position. A room skipped for missing
                // coordinates leaves a gap; for example, rooms 0 and 2 are stored with no 1.
                WayPoint wayPoint = getRoomWayPoint(index, tourRooms.get(index));
                if (wayPoint != null) {
                    FileLog.d(LOG_TAG, "insertWayPoint for index " + index);
                    wayPointRepository.insertWayPoint(wayPoint);
                }
            }
        }
    }

    private WayPoint getDirectionWayPoint(int aSequenceNumber, String aLatitude, String aLongitude) {
        // Parsing for the log means non-numeric text raises NumberFormatException before the point
        // is built. The stored values are still the original strings.
        Log.d(LOG_TAG, "getDirectionWayPoint() sequenceNumber: " + aSequenceNumber + "Latitude:"
                + Double.valueOf(aLatitude) + " & Longitude is :" + Double.valueOf(aLongitude));
        WayPoint wayPoint = new WayPoint();
        wayPoint.setWayPointSequenceNumber(aSequenceNumber);
        wayPoint.setLatitude(aLatitude);
        wayPoint.setLongitude(aLongitude);
        return wayPoint;
    }

    private WayPoint getRoomWayPoint(int aSequenceNumber, final TMansionRoom mansionRoom) {
        String roomLattitude = mansionRoom.getRoomLattitude();
        String roomLongitude = mansionRoom.getRoomLongitude();
        WayPoint wayPoint = null;
        // A room needs both coordinates non-empty. Otherwise null is returned, and the caller
        // skips the room.
        if (!TextUtils.isEmpty(roomLattitude) && !TextUtils.isEmpty(roomLongitude)) {
            wayPoint = new WayPoint();
            wayPoint.setWayPointSequenceNumber(aSequenceNumber);
            wayPoint.setLatitude(roomLattitude);
            wayPoint.setLongitude(roomLongitude);
        }
        return wayPoint;
    }

}
