// Stand-in for Google Analytics (play-services-analytics, whose implementation is not served): makes trackers and keeps the hits they send.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics
{
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private final List<Map<String, String>> mSentHits = new ArrayList<>();

    public static GoogleAnalytics getInstance(Context context)
    {
        return INSTANCE;
    }

    public Tracker newTracker(String trackingId)
    {
        return new Tracker(this, trackingId);
    }

    /**
     * Hits stay in memory here and are never sent.
     */
    void send(Map<String, String> hit)
    {
        mSentHits.add(hit);
    }

    public List<Map<String, String>> getSentHits()
    {
        return mSentHits;
    }
}
