// Stand-in for the Google Maps SDK (play-services-maps), which needs Google Play services on a device: a marker on the map.
package com.google.android.gms.maps.model;

public final class Marker
{
    private final MarkerOptions mOptions;

    public Marker(MarkerOptions options)
    {
        mOptions = options;
    }

    public String getTitle()
    {
        return mOptions.mTitle;
    }

    public String getSnippet()
    {
        return mOptions.mSnippet;
    }
}
