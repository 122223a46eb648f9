// Stand-in for Google Analytics (play-services-analytics, whose implementation is not served): logs each hit with the tracker's fields.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker
{
    private static final String TAG = "GoogleAnalytics";

    private final GoogleAnalytics mAnalytics;
    private final Map<String, String> mFields = new HashMap<>();

    Tracker(GoogleAnalytics analytics, String trackingId)
    {
        mAnalytics = analytics;
        mFields.put("&tid", trackingId);
    }

    // Exception and activity reports are sent by the real library's own hooks.
    public void enableExceptionReporting(boolean enable)
    {
    }

    public void enableAutoActivityTracking(boolean enabled)
    {
    }

    public void setAppName(String appName)
    {
        mFields.put("&an", appName);
    }

    public void setAppVersion(String appVersion)
    {
        mFields.put("&av", appVersion);
    }

    public void setScreenName(String screenName)
    {
        mFields.put("&cd", screenName);
    }

    public void send(Map<String, String> params)
    {
        Map<String, String> hit = new HashMap<>(mFields);
        hit.putAll(params);
        Log.d(TAG, "hit " + hit);
        mAnalytics.send(hit);
    }
}
