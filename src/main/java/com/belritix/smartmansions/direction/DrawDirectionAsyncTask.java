/*
 * Requests a driving route for an ordered list of map points from a background task. The
 * constructor takes the first point as origin, the last as destination and every point between as
 * waypoints; doInBackground sends them with the given server key and hands the outcome to the
 * supplied DirectionCallback.
 */
package com.belritix.smartmansions.direction;

import android.os.AsyncTask;

import com.belritix.smartmansions.utils.FileLog;
import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.config.GoogleDirectionConfiguration;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class DrawDirectionAsyncTask extends AsyncTask {

    private static final String LOG_TAG = "DrawDirectionAsyncTask";

    private LatLng origin, destination;
    private List<LatLng> directionalWayPoints;
    private DirectionCallback directionCallback;
    private String directionsApiKey;
    private boolean logsEnabled;


    /**
     * The list needs at least two points: an empty list fails at get(0), and a single point makes
     * subList(1, 0) throw.
     */
    public DrawDirectionAsyncTask(List<LatLng> wayPoints,
                                  DirectionCallback directionListener,
                                  String directionsApiKey,
                                  boolean logsEnabled) {

        int originIndex = 0;
        int destIndex = wayPoints.size()-1;
        origin = wayPoints.get(originIndex);
        FileLog.d(LOG_TAG, "origin index - "+originIndex+"& destination index - "+destIndex);
        destination = wayPoints.get(destIndex);
        directionalWayPoints = new ArrayList<>();
        // Example: with four points the destination index is 3 and subList(1, 3) keeps points 1
        // and 2 as waypoints, excluding both ends.
        directionalWayPoints.addAll(wayPoints.subList(1, destIndex));
        directionCallback = directionListener;
        this.directionsApiKey = directionsApiKey;
        this.logsEnabled = logsEnabled;

    }

    @Override
    protected Object doInBackground(Object[] objects) {

        FileLog.d(LOG_TAG, "doInBackground executing with origin " + origin +
                " destination: " + destination + " wayPoint count" +
                directionalWayPoints.size() );
        GoogleDirectionConfiguration.getInstance().setLogEnabled(true);
        GoogleDirection.withServerKey(directionsApiKey)
                .from(origin).and(directionalWayPoints).to(destination)
                .transportMode("driving").execute(directionCallback);
        // The route arrives only through directionCallback, so the task itself yields no result.
        return null;
    }

}
