// Stand-in for the Google Maps SDK (play-services-maps), which needs Google Play services on a device: the options of a tile layer, which the stand-in map (it draws nothing) drops.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions
{
    public TileOverlayOptions tileProvider(TileProvider tileProvider)
    {
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex)
    {
        return this;
    }
}
