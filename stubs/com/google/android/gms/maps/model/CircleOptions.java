// Stand-in for the Google Maps SDK (play-services-maps), which needs Google Play services on a device: a circle the map keeps.
package com.google.android.gms.maps.model;

public final class CircleOptions
{
    private LatLng mCenter;
    private double mRadius;
    private int mFillColor;
    private int mStrokeColor;
    private float mStrokeWidth;
    private float mZIndex;

    public CircleOptions center(LatLng center)
    {
        mCenter = center;
        return this;
    }

    public CircleOptions radius(double radius)
    {
        mRadius = radius;
        return this;
    }

    public CircleOptions fillColor(int color)
    {
        mFillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color)
    {
        mStrokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width)
    {
        mStrokeWidth = width;
        return this;
    }

    public CircleOptions zIndex(float zIndex)
    {
        mZIndex = zIndex;
        return this;
    }
}
