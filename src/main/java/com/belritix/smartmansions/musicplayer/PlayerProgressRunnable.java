/*
 * Writes a duration and position onto a playback row's views. setParams stores the two numbers and
 * run applies them, so setParams must be called before each run. Every view may be null, and the
 * public fields let the owner point the runnable at different views.
 */
package com.belritix.smartmansions.musicplayer;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belritix.smartmansions.R;

import java.util.concurrent.TimeUnit;

/**
 * Shows the playback progress on a row: seek bar, toggle icon and time labels.
 */
public class PlayerProgressRunnable implements Runnable
{
    public SeekBar mBarToUpdate;
    public ImageView mImageToUpdate;
    public TextView lblCurrentPosition;
    public TextView lblTotalLength;
    /**
     * Set while the user drags the seek bar, so updates do not move the thumb under the finger.
     * The time labels keep updating.
     */
    public boolean mTrackingTouchFlag = false;

    private int mDuration;
    private int mCurrentPosition;

    public PlayerProgressRunnable(SeekBar a_Bar, ImageView a_Image, TextView a_CurrentPosition,
                                  TextView a_TotalLength)
    {
        mBarToUpdate = a_Bar;
        mImageToUpdate = a_Image;
        lblCurrentPosition = a_CurrentPosition;
        lblTotalLength = a_TotalLength;
    }

    public void setParams(int a_Duration, int a_CurrentPosition)
    {
        mDuration = a_Duration;
        mCurrentPosition = a_CurrentPosition;
    }

    @Override
    public void run()
    {
        if (mBarToUpdate != null && !mTrackingTouchFlag)
        {
            // The maximum is the duration in milliseconds, so progress is simply the position in
            // milliseconds.
            mBarToUpdate.setMax(mDuration);
            mBarToUpdate.setProgress(mCurrentPosition);
        }
        if (mImageToUpdate != null)
        {
            // Every run shows the pause icon, marking the row as currently playing.
            mImageToUpdate.setBackgroundResource(R.drawable.icon_pause);
        }
        if (lblCurrentPosition != null)
        {
            lblCurrentPosition.setText(getTimeTextFromMS(mCurrentPosition));
        }
        if (lblTotalLength != null)
        {
            lblTotalLength.setText(getTimeTextFromMS(mDuration));
        }
    }

    /**
     * Hours appear only when they are not zero: 75000 ms gives "01:15" and 3725000 ms gives
     * "01:02:05". Minutes and seconds wrap at 60.
     */
    public static String getTimeTextFromMS(long a_MilliSecond)
    {
        long hours = TimeUnit.MILLISECONDS.toHours(a_MilliSecond);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(a_MilliSecond) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(a_MilliSecond) % 60;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) :
                String.format("%02d:%02d", minutes, seconds);
    }
}
