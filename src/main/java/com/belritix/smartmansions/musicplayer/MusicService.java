/*
 * Plays one audio path with a single MediaPlayer at a time. A new player is built for each new
 * path and released on stop, completion or error. State changes go to every listener, and while
 * audio is playing a progress report is sent every half second through a main-looper handler.
 * isPrepared counts only Playing and Paused as having a usable player, so seek, duration and
 * position do nothing or answer 0 in any other state.
 */
package com.belritix.smartmansions.musicplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belritix.smartmansions.musicplayer.MusicPlayerListener.State;
import com.belritix.smartmansions.utils.FileLog;

import java.util.ArrayList;

/**
 * Plays one audio file with {@link MediaPlayer} and reports its state and progress to its listeners.
 */
public class MusicService implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
    private static final String TAG = "MusicService";
    private static final int PROGRESS_INTERVAL_MS = 500;

    private final Context mContext;
    /**
     * Posts on the main looper, so progress reports reach listeners on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<MusicPlayerListener> mListeners = new ArrayList<>();
    private MediaPlayer mMediaPlayer;
    private String mPath;
    private State mState = State.Stopped;

    /**
     * Reschedules itself only while Playing. Pausing or stopping therefore ends the loop at its
     * next run even without a cancel.
     */
    private final Runnable mProgressRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (mState == State.Playing)
            {
                notifyProgress();
                mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public MusicService(Context a_Context)
    {
        // Keeps the application context so the service does not hold on to the screen that created
        // it.
        mContext = a_Context.getApplicationContext();
    }

    /**
     * Starts playing a_Path, or pauses/resumes it when it is the file already playing or paused.
     */
    public void processTogglePlaybackRequest(String a_Path)
    {
        // The same path with a playing or paused player toggles it. The same path while still
        // Preparing falls through, and preparation restarts with a new player.
        if (TextUtils.equals(a_Path, mPath) && isPrepared())
        {
            processPauseRequest();
            return;
        }
        // Releases any previous player first, so only one player exists at a time.
        processStopRequest();
        mPath = a_Path;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        try
        {
            mMediaPlayer.setDataSource(mContext, Uri.parse(a_Path));
            // Preparing is reported before prepareAsync. onPrepared then starts playback through
            // play().
            setState(State.Preparing);
            mMediaPlayer.prepareAsync();
        }
        catch (Exception e)
        {
            FileLog.e(TAG, "cannot play " + a_Path, e);
            // A bad path or data source releases the new player and reports Stopped. mPath keeps
            // the failed path.
            processStopRequest();
        }
    }

    /**
     * Pauses the playing audio, resumes the paused one, or plays the ended one again from its start.
     */
    public void processPauseRequest()
    {
        if (mState == State.Playing)
        {
            mMediaPlayer.pause();
            setState(State.Paused);
        }
        else if (mState == State.Paused)
        {
            play();
        }
        else if (mState == State.Stopped && mPath != null)
        {
            // After a stop or completion the player is gone, so a pause request with a known path
            // builds a new one and plays from the start.
            processTogglePlaybackRequest(mPath);
        }
    }

    public void processStopRequest()
    {
        // Cancels pending progress reports even when there is no player.
        mHandler.removeCallbacks(mProgressRunnable);
        if (mMediaPlayer != null)
        {
            mMediaPlayer.release();
            mMediaPlayer = null;
            // Stopped is reported only when a player was actually released, so repeated stop calls
            // notify once.
            setState(State.Stopped);
        }
    }

    public void processSeekRequest(int a_Position)
    {
        if (isPrepared())
        {
            // The position is in milliseconds. The request is ignored while preparing or stopped.
            mMediaPlayer.seekTo(a_Position);
        }
    }

    public State getState()
    {
        return mState;
    }

    public int getProperDuration()
    {
        return isPrepared() ? mMediaPlayer.getDuration() : 0;
    }

    public int getCurrentPlayPosition()
    {
        return isPrepared() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void addMusicPlayerListener(MusicPlayerListener a_Listener)
    {
        // A listener that is already registered is not added again, so it is never notified twice.
        if (!mListeners.contains(a_Listener))
        {
            mListeners.add(a_Listener);
        }
    }

    public void removeMusicPlayerListener(MusicPlayerListener a_Listener)
    {
        mListeners.remove(a_Listener);
    }

    public void destroy()
    {
        processStopRequest();
        // Listeners are cleared only after the stop, so they still receive the final Stopped.
        mListeners.clear();
    }

    @Override
    public void onPrepared(MediaPlayer a_MediaPlayer)
    {
        play();
    }

    @Override
    public void onCompletion(MediaPlayer a_MediaPlayer)
    {
        // Reports the final position while the state is still Playing. After the release, the
        // getters would answer 0.
        notifyProgress();
        processStopRequest();
    }

    @Override
    public boolean onError(MediaPlayer a_MediaPlayer, int a_What, int a_Extra)
    {
        FileLog.e(TAG, "error " + a_What + "/" + a_Extra + " playing " + mPath);
        processStopRequest();
        // Returning true marks the error as handled, so the player does not also call
        // onCompletion.
        return true;
    }

    private void play()
    {
        mMediaPlayer.start();
        setState(State.Playing);
        // Removing before posting keeps a single progress loop when playback resumes on a player
        // that already has one scheduled.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.post(mProgressRunnable);
    }

    private boolean isPrepared()
    {
        return mState == State.Playing || mState == State.Paused;
    }

    private void setState(State a_State)
    {
        mState = a_State;
        // Iterates over a copy so a listener can add or remove listeners from inside its callback.
        for (MusicPlayerListener listener : new ArrayList<>(mListeners))
        {
            listener.onMusicPlayerStatusChanged(a_State);
        }
    }

    private void notifyProgress()
    {
        int duration = getProperDuration();
        int position = getCurrentPlayPosition();
        for (MusicPlayerListener listener : new ArrayList<>(mListeners))
        {
            listener.onMusicPlayerProgressChanged(mPath, duration, position);
        }
    }
}
