/*
 * Serves offline map tiles by reading a whole PNG file into a 256-pixel tile. A zoom past the
 * limit, a missing file and a read error all return the map API's no-tile marker.
 */
package com.belritix.smartmansions.maputils;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Offline map tiles of a tour: PNG files at <root>/tiles/<zoom>/<x>/<y>.png, up to maxZoom.
 */
public class CustomMapTileProvider implements TileProvider
{
    public static final String PATH_SEPARATOR = "/";
    private static final int TILE_SIZE = 256;
    private final File mTilesDirectory;
    private final int mMaxZoom;

    public CustomMapTileProvider(File a_Root, int a_MaxZoom)
    {
        mTilesDirectory = new File(a_Root, "tiles");
        mMaxZoom = a_MaxZoom;
    }

    @Override
    public Tile getTile(int a_X, int a_Y, int a_Zoom)
    {
        // For x 3, y 5 at zoom 4, the file is tiles/4/3/5.png under the root.
        File tile = new File(mTilesDirectory, a_Zoom + PATH_SEPARATOR + a_X + PATH_SEPARATOR + a_Y + ".png");
        if (a_Zoom > mMaxZoom || !tile.isFile())
        {
            return NO_TILE;
        }
        // The buffer is sized to the file's exact length, so readFully fills it in one pass.
        byte[] data = new byte[(int) tile.length()];
        try (DataInputStream input = new DataInputStream(new FileInputStream(tile)))
        {
            input.readFully(data);
            return new Tile(TILE_SIZE, TILE_SIZE, data);
        }
        catch (IOException e)
        {
            // A failed read is answered as no tile rather than passed on as an error.
            return NO_TILE;
        }
    }
}
