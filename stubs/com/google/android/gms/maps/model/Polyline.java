// Stand-in for the Google Maps SDK (play-services-maps), which needs Google Play services on a device: a line on the map; remove() takes it off the map's list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline
{
    private final List<Polyline> mMapPolylines;
    private final List<LatLng> mPoints;

    public Polyline(List<Polyline> mapPolylines, PolylineOptions options)
    {
        mMapPolylines = mapPolylines;
        mPoints = new ArrayList<>(options.mPoints);
    }

    public List<LatLng> getPoints()
    {
        return new ArrayList<>(mPoints);
    }

    /**
     * Does nothing here, while the SDK hides or shows the line.
     */
    public void setVisible(boolean visible)
    {
    }

    public void remove()
    {
        mMapPolylines.remove(this);
    }
}
