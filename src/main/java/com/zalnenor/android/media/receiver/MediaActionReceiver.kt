/*
 * Turns incoming broadcasts into media callbacks on at most one listener. onReceive reads the
 * intent's action, logs it and passes it to handleMediaAction. That method maps the four action
 * strings to the matching notify method, and each notify method calls the stored listener if one
 * is set.
 */
package com.zalnenor.android.media.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import javax.inject.Singleton

@Singleton
class MediaActionReceiver : BroadcastReceiver() {

    /**
     * A single listener slot. Each register call replaces the previous listener, and while the
     * slot is null every action is dropped.
     */
    private var mediaActionListener: MediaActionListener? = null

    /**
     * A null intent is ignored without being logged.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        intent?.let {
            val action = it.action
            Log.d(LOG_TAG, "onReceive called for $action")
            handleMediaAction(action)
        }
    }

    fun registerMediaActionListener(mediaActionListener: MediaActionListener) {
        this.mediaActionListener = mediaActionListener;
    }

    fun unregisterMediaActionListener() {
        this.mediaActionListener = null;
    }

    private fun handleMediaAction(action: String?) {
        if (action != null) {
            // An action string outside these four matches no branch and does nothing. A null
            // action is skipped before the when is reached.
            when(action) {
                "stop_audio" -> notifyActionStopAudio()
                "next_audio" -> notifyActionNextAudio()
                "prev_audio" -> notifyActionPreviousAudio()
                "resume_audio" -> notifyActionResumeAudio()
            }
        }
    }

    private fun notifyActionResumeAudio() {
        mediaActionListener?.onMediaActionResume()
    }

    private fun notifyActionStopAudio() {
        mediaActionListener?.onMediaActionStop()
    }

    private fun notifyActionNextAudio() {
        mediaActionListener?.onMediaActionNext()
    }

    private fun notifyActionPreviousAudio() {
        mediaActionListener?.onMediaActionPrevious()
    }

    /**
     * The class's simple name serves as the tag for its debug logs.
     */
    companion object {
        private val LOG_TAG = MediaActionReceiver::class.java.simpleName
    }
}
