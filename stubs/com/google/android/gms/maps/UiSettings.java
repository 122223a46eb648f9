// Stand-in for the Google Maps SDK (play-services-maps), which needs Google Play services on a device: the controls and gestures are drawn by the real map only, so the settings change nothing here.
package com.google.android.gms.maps;

public final class UiSettings
{
    public void setZoomControlsEnabled(boolean enabled)
    {
    }

    public void setMyLocationButtonEnabled(boolean enabled)
    {
    }

    public void setCompassEnabled(boolean enabled)
    {
    }

    public void setScrollGesturesEnabled(boolean enabled)
    {
    }

    public void setZoomGesturesEnabled(boolean enabled)
    {
    }

    public void setTiltGesturesEnabled(boolean enabled)
    {
    }

    public void setRotateGesturesEnabled(boolean enabled)
    {
    }

    public void setMapToolbarEnabled(boolean enabled)
    {
    }
}
