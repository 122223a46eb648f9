/*
 * Wraps a MediaSessionCompat so that media button presses become MediaActionListener calls.
 * initialize must run before release: both lateinit properties are assigned only in
 * initMediaSession, and release would otherwise throw UninitializedPropertyAccessException. The
 * session callback first filters each button intent through shouldHandleMediaButtonEvent. It then
 * maps the key code in handleMediaButtonEvent to one listener method. Anything rejected by either
 * step goes to the default MediaSessionCompat.Callback handling. Mapped keys are reported as
 * handled even when no listener is registered.
 */
package com.zalnenor.android.media.receiver

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import android.view.KeyEvent
import com.belritix.smartmansions.R
import com.belritix.smartmansions.musicplayer.MusicIntentReceiver

class MediaSessionEventReceiver(private val context: Context) {

    private var mediaActionListener: MediaActionListener? = null

    private lateinit var mediaButtonReceiverComponent: ComponentName
    private lateinit var mediaSessionCompat: MediaSessionCompat

    /**
     * Each call builds a new session, so initialize and release are expected to alternate.
     */
    fun initialize() {
        initMediaSession();
    }

    fun release() {
        mediaSessionCompat.release()
        mediaSessionCompat.isActive = false
    }

    fun registerMediaActionListener(mediaActionListener: MediaActionListener) {
        this.mediaActionListener = mediaActionListener;
    }

    fun unregisterMediaActionListener() {
        this.mediaActionListener = null;
    }

    private fun initMediaSession() {
        Log.d(LOG_TAG, "initMediaSession")

        // This component is handed to the session constructor as the media button receiver.
        mediaButtonReceiverComponent = ComponentName(context, MusicIntentReceiver::class.java)

        // The app name string resource is used as the session tag.
        val sessionTag = context.getString(R.string.app_name)

        mediaSessionCompat = MediaSessionCompat(context, sessionTag,
            mediaButtonReceiverComponent, null)

        // The flags ask for media buttons and transport controls to be routed to this session.
        // Setting it active lets it start receiving them.
        mediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        mediaSessionCompat.isActive = true

        Log.d(LOG_TAG, "initMediaSession for mediaSessionCompat")
        mediaSessionCompat.setCallback(object: MediaSessionCompat.Callback() {

            // Adds nothing beyond the default command handling.
            override fun onCommand(command: String, extras: Bundle, resultReceiver: ResultReceiver) {
                super.onCommand(command, extras, resultReceiver);
            }

            override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean {
                Log.d(LOG_TAG, "onMediaButtonEvent mediaButtonEvent = $mediaButtonEvent");
                // Rejected intents go to the default handler instead. These include intents
                // without extras, without a key event, or with a key-up event.
                if (!shouldHandleMediaButtonEvent(mediaButtonEvent)) {
                    Log.d(LOG_TAG, "onMediaButtonEvent shouldHandleMediaButtonEvent return false");
                    return super.onMediaButtonEvent(mediaButtonEvent);
                }

                // The non-null assertion holds because shouldHandleMediaButtonEvent has already
                // returned false for null extras.
                val keyEvent  = mediaButtonEvent.extras!![Intent.EXTRA_KEY_EVENT] as KeyEvent?;
                Log.d(LOG_TAG, "onMediaButtonEvent keyEvent is $keyEvent");

                // Unmapped key codes fall back to the default handler. Mapped ones return true so
                // the session treats the event as consumed.
                if (!handleMediaButtonEvent(keyEvent)) {
                    Log.d(LOG_TAG, "onMediaButtonEvent handleMediaButtonEvent return false");
                    return super.onMediaButtonEvent(mediaButtonEvent);
                }

                return true;
            }
        })
    }

    private fun shouldHandleMediaButtonEvent(mediaButtonEvent: Intent): Boolean {
        if (mediaButtonEvent.extras == null) {
            Log.d(LOG_TAG, "shouldHandleMediaButtonEvent extras null return false");
            return false;
        }

        val keyEvent  = mediaButtonEvent.extras!![Intent.EXTRA_KEY_EVENT] as KeyEvent?;
        Log.d(LOG_TAG, "shouldHandleMediaButtonEvent keyEvent $keyEvent and keyEvent.action ${keyEvent?.action}");

        // A press is accepted on its down event, so the up event of the same press is rejected and
        // triggers no second callback.
        return keyEvent != null &&
                (keyEvent.action == KeyEvent.ACTION_DOWN ||
                        keyEvent.action == KeyEvent.KEYCODE_MEDIA_NEXT ||
                        keyEvent.action == KeyEvent.KEYCODE_MEDIA_PREVIOUS)
    }

    /**
     * Maps the key code to one listener call. For example, KEYCODE_MEDIA_PLAY_PAUSE and the
     * headset hook call onMediaActionResume, never stop, while the pause and stop keys call
     * onMediaActionStop. A null keyEvent gives a null key, which matches no branch.
     */
    private fun handleMediaButtonEvent(keyEvent: KeyEvent?): Boolean {
        val key = keyEvent?.keyCode;
        Log.d(LOG_TAG, "handleMediaButtonEvent key code ${keyEvent?.keyCode}");

        if (key == KeyEvent.KEYCODE_HEADSETHOOK ||
                key == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                key == KeyEvent.KEYCODE_MEDIA_PLAY) {
            mediaActionListener?.onMediaActionResume()
            return true;
        } else if (key == KeyEvent.KEYCODE_MEDIA_PAUSE ||
                key == KeyEvent.KEYCODE_MEDIA_STOP) {
            mediaActionListener?.onMediaActionStop()
            return true
        } else if (key == KeyEvent.KEYCODE_MEDIA_NEXT) {
            mediaActionListener?.onMediaActionNext()
            return true;
        } else if (key == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            mediaActionListener?.onMediaActionPrevious()
            return true;
        }

        // Any other key code returns false, so the caller defers to the default callback.
        return false;
    }

    companion object {
        private val  LOG_TAG = MediaSessionEventReceiver::class.java.simpleName
    }
}
