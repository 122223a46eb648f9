// Stand-in for the Google Maps SDK (play-services-maps), which needs Google Play services on a device: a layer of tiles the map keeps.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions
{
    private TileProvider mTileProvider;
    private float mZIndex;

    public TileOverlayOptions tileProvider(TileProvider tileProvider)
    {
        mTileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex)
    {
        mZIndex = zIndex;
        return this;
    }

    public TileProvider getTileProvider()
    {
        return mTileProvider;
    }
}
