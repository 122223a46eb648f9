package com.belritix.smartmansions.maputils;

import com.google.android.gms.maps.model.LatLng;

/**
 * Distances on the earth's surface.
 */
public class SphericalUtil
{
    /**
     * Mean earth radius; one degree of latitude is therefore about 111,195 m.
     */
    public static final double EARTH_RADIUS_METRES = 6371009;

    /**
     * @return the great-circle (haversine) distance between the two points, in metres.
     */
    public static double computeDistanceBetween(LatLng a_From, LatLng a_To)
    {
        double lat1 = Math.toRadians(a_From.latitude);
        double lat2 = Math.toRadians(a_To.latitude);
        double sinHalfLat = Math.sin((lat2 - lat1) / 2);
        double sinHalfLon = Math.sin(Math.toRadians(a_To.longitude - a_From.longitude) / 2);
        double h = sinHalfLat * sinHalfLat + Math.cos(lat1) * Math.cos(lat2) * sinHalfLon * sinHalfLon;
        // The min keeps rounding just above 1 from making asin return NaN for nearly opposite
        // points.
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
