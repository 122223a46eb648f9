/*
 * Reports whether an active network is connected, and shows a one-button dialog saying the network
 * is unavailable.
 */
package com.belritix.smartmansions.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belritix.smartmansions.R;

/**
 * Network state checks and the "no network" message.
 */
public class NetworkUtils
{
    public static boolean checkNetworkConnection(Context a_Context)
    {
        ConnectivityManager manager =
                (ConnectivityManager) a_Context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNetworkPopup(Context a_Context)
    {
        // The OK button has no listener, so it only dismisses the dialog. The context must be able
        // to show a dialog, such as an Activity.
        new AlertDialog.Builder(a_Context)
                .setMessage(R.string.network_unavailable_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
