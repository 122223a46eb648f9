package com.belritix.smartmansions.musicplayer;

/**
 * Receives the state changes and the playback progress of a {@link MusicService}.
 */
public interface MusicPlayerListener
{
    enum State
    {
        /**
         * Stopped is also the state before the first file and after an error.
         */
        Preparing, Playing, Paused, Stopped
    }

    void onMusicPlayerStatusChanged(State a_State);

    void onMusicPlayerProgressChanged(String a_PlayNowDescriptionItem, int a_Duration, int a_CurrentPosition);

    void scrollToCurrentPlayingSong(String a_PlayNowDescriptionItem);
}
