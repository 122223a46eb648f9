// Stand-in for the Google Direction library (akexorcist, 1.1.x), which is not served and whose web service cannot be reached: a step's line, in the web API's encoded polyline format.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.List;

public class RoutePolyline
{
    private String points;

    public RoutePolyline(String points)
    {
        this.points = points;
    }

    public List<LatLng> getPointList()
    {
        return PolyUtil.decode(points);
    }
}
