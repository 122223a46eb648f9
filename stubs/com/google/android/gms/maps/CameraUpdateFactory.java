// Stand-in for the Google Maps SDK (play-services-maps), which needs Google Play services on a device: makes camera updates; a bounds update centres the camera on the bounds (fitting the zoom to the view is the renderer's work).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory
{
    public static CameraUpdate newCameraPosition(CameraPosition position)
    {
        return new CameraUpdate(position, null);
    }

    /**
     * Zoom kept here; the real update fits the bounds to the view.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding)
    {
        return new CameraUpdate(null, bounds.getCenter());
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding)
    {
        return new CameraUpdate(null, bounds.getCenter());
    }
}
