/*
 * Wraps one partial wake lock, which keeps the CPU running while the screen is off.
 */
package com.belritix.smartmansions.service;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while a download runs.
 */
public class WakeLockHelper
{
    private final PowerManager.WakeLock mWakeLock;

    public WakeLockHelper(Context a_Context)
    {
        PowerManager powerManager = (PowerManager) a_Context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SmartMansions:download");
        // Not reference counted, so a single release undoes any number of acquires.
        mWakeLock.setReferenceCounted(false);
    }

    public void acquire()
    {
        mWakeLock.acquire();
    }

    public void release()
    {
        // The isHeld check lets release be called when the lock is not held, without the lock
        // throwing.
        if (mWakeLock.isHeld())
        {
            mWakeLock.release();
        }
    }
}
