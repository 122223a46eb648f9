/*
 * Opens this app's store listing, identified by its package name. It tries the store app's URI
 * scheme first and falls back to the listing's web page when no activity handles that scheme.
 */
package com.belritix.smartmansions.rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.belritix.smartmansions.utils.SharedPreferencesManager;

/**
 * Opens the app's page in the store app, or on the store's web site when there is no store app.
 */
public class AppRating
{
    private static final String STORE_APP_URI = "market://details?id=";
    private static final String STORE_WEB_URL = "https://play.google.com/store/apps/details?id=";
    private final Activity mActivity;

    public AppRating(Activity a_Activity, SharedPreferencesManager a_SharedPreferencesManager)
    {
        mActivity = a_Activity;
    }

    public void rateUsNow()
    {
        String packageName = mActivity.getPackageName();
        try
        {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_APP_URI + packageName)));
        }
        catch (ActivityNotFoundException e)
        {
            // Reached when no installed app handles the store scheme. The web page is opened
            // instead, and a failure here is not caught.
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB_URL + packageName)));
        }
    }
}
