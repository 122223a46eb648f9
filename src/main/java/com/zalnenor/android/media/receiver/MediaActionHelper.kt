/*
 * Fans out media commands from two sources to any number of registered MediaActionListener
 * objects. startListeningToMediaAction creates a broadcast receiver for four custom action strings
 * and a media session wrapper, and makes this helper the single listener of each. Every command
 * from either source therefore lands in one of the on* overrides, which forwards it to the list.
 * stopListeningToMediaAction pairs with a start on the same activity, because it unregisters the
 * receiver from that activity and releases the session.
 */
package com.zalnenor.android.media.receiver

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MediaActionHelper @Inject constructor() : MediaActionListener {

    private var mediaActionReceiver: MediaActionReceiver? = null
    private var mediaSessionEventReceiver: MediaSessionEventReceiver? = null;
    /**
     * Holds no duplicates because registration checks membership first, and dispatch follows
     * insertion order.
     */
    private val mediaActionListeners = ArrayList<MediaActionListener>()

    fun startListeningToMediaAction(activity: Activity) {
        mediaActionReceiver = MediaActionReceiver()
        mediaActionReceiver?.registerMediaActionListener(this)
        // Only broadcasts carrying one of these four action strings reach the receiver, which maps
        // each one to a single callback.
        val intentFilter = IntentFilter("stop_audio")
        intentFilter.addAction("resume_audio")
        intentFilter.addAction("next_audio")
        intentFilter.addAction("prev_audio")
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT)
        activity.registerReceiver(mediaActionReceiver, intentFilter)

        // Media button events reach the same on* overrides through this second source, in parallel
        // with the broadcasts.
        mediaSessionEventReceiver = MediaSessionEventReceiver(activity)
        mediaSessionEventReceiver?.registerMediaActionListener(this)
        mediaSessionEventReceiver?.initialize()
    }

    /**
     * Drops the helper as listener before unregistering and releasing, so no late event is
     * forwarded during teardown.
     */
    fun stopListeningToMediaAction(activity: Activity) {
        mediaActionReceiver?.unregisterMediaActionListener()
        activity.unregisterReceiver(mediaActionReceiver)
        mediaActionReceiver = null

        mediaSessionEventReceiver?.unregisterMediaActionListener()
        mediaSessionEventReceiver?.release()
        mediaSessionEventReceiver = null
    }

    fun registerMediaActionListener(mediaActionListener: MediaActionListener) {
        // Registering the same listener twice is ignored, so it is called only once per event.
        if (!this.mediaActionListeners.contains(mediaActionListener)) {
            this.mediaActionListeners.add(mediaActionListener)
        }
    }

    fun unregisterMediaActionListener(mediaActionListener: MediaActionListener) {
        if (this.mediaActionListeners.contains(mediaActionListener)) {
            this.mediaActionListeners.remove(mediaActionListener)
        }
    }

    /**
     * Forwards to every registered listener in the order they were added. With an empty list the
     * event is dropped.
     */
    override fun onMediaActionNext() {
        mediaActionListeners.forEach {
            it.onMediaActionNext()
        }
    }

    override fun onMediaActionPrevious() {
        mediaActionListeners.forEach {
            it.onMediaActionPrevious()
        }
    }

    override fun onMediaActionResume() {
        mediaActionListeners.forEach {
            it.onMediaActionResume()
        }
    }

    override fun onMediaActionStop() {
        mediaActionListeners.forEach {
            it.onMediaActionStop()
        }
    }
}
