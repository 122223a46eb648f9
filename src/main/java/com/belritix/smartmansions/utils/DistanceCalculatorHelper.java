/*
 * Measures the distance between two latitude/longitude pairs in metres with SphericalUtil, then
 * converts it to miles.
 */
package com.belritix.smartmansions.utils;

import com.belritix.smartmansions.maputils.SphericalUtil;
import com.google.android.gms.maps.model.LatLng;

/**
 * Great-circle distance between two points, in miles.
 */
public class DistanceCalculatorHelper
{
    /**
     * Metres in one international mile; 3218.688 metres divides to exactly 2 miles.
     */
    private static final double METRES_PER_MILE = 1609.344;

    public double calculateDistanceInMiles(double a_Lat1, double a_Lon1, double a_Lat2, double a_Lon2)
    {
        return SphericalUtil.computeDistanceBetween(new LatLng(a_Lat1, a_Lon1), new LatLng(a_Lat2, a_Lon2))
                / METRES_PER_MILE;
    }
}
