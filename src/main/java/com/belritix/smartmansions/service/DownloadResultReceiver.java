/*
 * Forwards each result, on the handler given at construction, to one registered receiver. Results
 * that arrive while no receiver is set are dropped.
 */
package com.belritix.smartmansions.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands the results that DownloadService sends on to the screen that registered as receiver.
 */
public class DownloadResultReceiver extends ResultReceiver
{
    public interface Receiver extends DownloadStatusListner
    {
    }

    private Receiver mReceiver;

    public DownloadResultReceiver(Handler a_Handler)
    {
        super(a_Handler);
    }

    public void setReceiver(Receiver a_Receiver)
    {
        // Replaces any earlier receiver. Passing null stops further forwarding.
        mReceiver = a_Receiver;
    }

    @Override
    protected void onReceiveResult(int a_ResultCode, Bundle a_ResultData)
    {
        if (mReceiver != null)
        {
            mReceiver.onReceiveResult(a_ResultCode, a_ResultData);
        }
    }
}
