// Stand-in for the Google Maps SDK (play-services-maps), which needs Google Play services on a device: makes marker images.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory
{
    public static BitmapDescriptor fromResource(int resourceId)
    {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromPath(String absolutePath)
    {
        return new BitmapDescriptor(0, absolutePath);
    }
}
