// Stand-in for the Google Maps SDK (play-services-maps), which needs Google Play services on a device: what a line is made from.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions
{
    final List<LatLng> mPoints = new ArrayList<>();
    private float mWidth;
    private int mColor;
    private float mZIndex;

    public PolylineOptions addAll(Iterable<LatLng> points)
    {
        for (LatLng point : points)
        {
            mPoints.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width)
    {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color)
    {
        mColor = color;
        return this;
    }

    public PolylineOptions zIndex(float zIndex)
    {
        mZIndex = zIndex;
        return this;
    }
}
