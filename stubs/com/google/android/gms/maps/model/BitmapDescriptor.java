// Stand-in for the Google Maps SDK (play-services-maps), which needs Google Play services on a device: a marker image, named by a resource or a file path.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor
{
    final int mResourceId;
    final String mPath;

    BitmapDescriptor(int resourceId, String path)
    {
        mResourceId = resourceId;
        mPath = path;
    }
}
