/*
 * Turns media-button key presses into the app's own broadcast actions. Play, play-pause and the
 * headset button all map to resume, and pause and stop both map to stop. Any other key is ignored.
 */
package com.belritix.smartmansions.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Media-button receiver: hands a pressed media key on as the app's media action broadcast
 * ("resume_audio", "stop_audio", "next_audio", "prev_audio"), which MediaActionHelper listens to.
 */
public class MusicIntentReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context a_Context, Intent a_Intent)
    {
        KeyEvent keyEvent = a_Intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Each button press sends a down and an up event. Using only the down event handles the
        // press once.
        if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN)
        {
            return;
        }
        String action;
        switch (keyEvent.getKeyCode())
        {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                action = "resume_audio";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
                action = "stop_audio";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                action = "next_audio";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                action = "prev_audio";
                break;
            default:
                // Keys that are not mapped send nothing.
                return;
        }
        // An implicit broadcast that carries only the action string, so listeners must register
        // for these exact names.
        a_Context.sendBroadcast(new Intent(action));
    }
}
