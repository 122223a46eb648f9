// Stand-in for the Google Maps SDK (play-services-maps), which needs Google Play services on a device: what a marker is made from.
package com.google.android.gms.maps.model;

public final class MarkerOptions
{
    String mTitle;
    String mSnippet;
    BitmapDescriptor mIcon;

    /**
     * The position is dropped here, unlike the SDK, which keeps it on the options.
     */
    public MarkerOptions position(LatLng position)
    {
        return this;
    }

    public MarkerOptions title(String title)
    {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet)
    {
        mSnippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon)
    {
        mIcon = icon;
        return this;
    }
}
