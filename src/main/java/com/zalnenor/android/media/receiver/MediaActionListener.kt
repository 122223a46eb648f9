/*
 * Callbacks for four media commands: resume, stop, next and previous.
 */
package com.zalnenor.android.media.receiver

interface MediaActionListener {
    fun onMediaActionResume();
    fun onMediaActionStop();
    fun onMediaActionNext();
    fun onMediaActionPrevious();
}
