// Stand-in for the Google Maps SDK (play-services-maps), which needs Google Play services on a device: gives the image of a tile, or NO_TILE.
package com.google.android.gms.maps.model;

public interface TileProvider
{
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
