/*
 * Shows a video full screen with the screen kept on, using an ExoPlayer built in code and bound to
 * a PlayerView. The URL, start position and play state come from the launching intent. Back hands
 * the current position and play state to the caller. Stopping pauses playback, and destroying
 * releases the player.
 */
package com.belritix.smartmansions.ui.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Plays a video full screen from the given position; Back returns the position and whether it was playing.
 */
public class MediaPlayerActivity extends Activity
{
    public static final String EXTRA_MEDIA_URL = "extra_media_url";
    public static final String EXTRA_MEDIA_IS_PLAYING = "extra_media_is_playing";
    public static final String EXTRA_MEDIA_PLAYBACK_POSITION = "extra_media_playback_position";
    public static final String EXTRA_NAVIGATE_TO_MAP = "extra_navigate_to_map";

    private SimpleExoPlayer mPlayer;

    @Override
    protected void onCreate(Bundle a_SavedInstanceState)
    {
        super.onCreate(a_SavedInstanceState);
        // A window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mPlayer = new SimpleExoPlayer.Builder(this).build();
        PlayerView playerView = new PlayerView(this);
        playerView.setPlayer(mPlayer);
        setContentView(playerView);

        Intent intent = getIntent();
        mPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(intent.getStringExtra(EXTRA_MEDIA_URL))));
        mPlayer.prepare();
        // With the extra missing or 0, playback starts at the beginning without a seek.
        long position = intent.getLongExtra(EXTRA_MEDIA_PLAYBACK_POSITION, 0);
        if (position > 0)
        {
            mPlayer.seekTo(position);
        }
        // Without the extra, playback starts on its own once the player is ready.
        mPlayer.setPlayWhenReady(intent.getBooleanExtra(EXTRA_MEDIA_IS_PLAYING, true));
    }

    @Override
    public void onBackPressed()
    {
        Intent data = new Intent();
        data.putExtra(EXTRA_MEDIA_IS_PLAYING, mPlayer.getPlayWhenReady());
        data.putExtra(EXTRA_MEDIA_PLAYBACK_POSITION, mPlayer.getCurrentPosition());
        // Leaving with Back always reports false here.
        data.putExtra(EXTRA_NAVIGATE_TO_MAP, false);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Pauses when the activity is no longer visible, so playback doesn't carry on in the
        // background.
        mPlayer.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // After release the player can't be used again.
        mPlayer.release();
    }
}
