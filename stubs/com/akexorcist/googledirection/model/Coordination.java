// Stand-in for the Google Direction library (akexorcist, 1.1.x), which is not served and whose web service cannot be reached: a point as the web API writes it.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class Coordination
{
    @SerializedName("lat")
    private double latitude;
    @SerializedName("lng")
    private double longitude;

    public Coordination(LatLng point)
    {
        latitude = point.latitude;
        longitude = point.longitude;
    }

    public LatLng getCoordination()
    {
        return new LatLng(latitude, longitude);
    }
}
