package com.zalnenor.android.location;

import android.location.Location;

/**
 * Receives each location fix the tour's geofence tracker gets.
 */
public interface LocationListener {

    /**
     * Not the platform interface of the same name; the service uses that one.
     */
    void onLocationChanged(Location location);
}
