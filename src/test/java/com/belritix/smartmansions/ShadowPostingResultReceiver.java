package com.belritix.smartmansions;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A ResultReceiver as on a device: a result sent from any thread is handed to the receiver on the
 * thread of its handler (Robolectric's own shadow calls the receiver at once, on the sending thread).
 */
@Implements(ResultReceiver.class)
public class ShadowPostingResultReceiver
{
    /**
     * The receiver this shadow stands in for.
     */
    @RealObject
    private ResultReceiver mReal;

    @Implementation
    protected void send(int a_ResultCode, Bundle a_ResultData)
    {
        // Reads the platform's private handler field by reflection. Posting delivers the result
        // after send returns, on the handler's thread.
        Handler handler = ReflectionHelpers.getField(mReal, "mHandler");
        handler.post(() -> ReflectionHelpers.callInstanceMethod(mReal, "onReceiveResult",
                ClassParameter.from(int.class, a_ResultCode), ClassParameter.from(Bundle.class, a_ResultData)));
    }
}
