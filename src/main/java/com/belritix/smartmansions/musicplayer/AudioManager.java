package com.belritix.smartmansions.musicplayer;

import java.util.HashMap;

/**
 * Keeps the app's music players by key, and the index of the sub-stop being played, across screens.
 */
public class AudioManager
{
    /**
     * One player per key; adding a second one under the same key replaces the first in the map.
     */
    private final HashMap<String, MusicService> mServices = new HashMap<>();
    /**
     * -1 means no sub-stop is selected.
     */
    private int mSubstopIndex = -1;

    public MusicService getService(String a_Key)
    {
        return mServices.get(a_Key);
    }

    public void addService(String a_Key, MusicService a_Service)
    {
        mServices.put(a_Key, a_Service);
    }

    public int getSubstopIndex()
    {
        return mSubstopIndex;
    }

    public void setSubstopIndex(int a_Index)
    {
        mSubstopIndex = a_Index;
    }

    /**
     * Stops and releases every player, then forgets them all and clears the sub-stop.
     */
    public void onDestroy()
    {
        for (MusicService service : mServices.values())
        {
            service.destroy();
        }
        mServices.clear();
        mSubstopIndex = -1;
    }
}
