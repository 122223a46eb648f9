/*
 * Carries the context, tracking id and app id for GoogleAnalyticsImplementation, which reads only
 * the tracking id here to create its tracker.
 */
package com.belritix.smartmansions.instrumentation;

import android.content.Context;

public class GoogleAnalyticsConfiguration implements IConfiguration {

    private final Context context;
    private final String appId;
    private final String trackingId;

    public GoogleAnalyticsConfiguration(final Context ctx, final String trackingId, final String appId)
    {
        context = ctx;
        this.trackingId = trackingId;
        this.appId = appId;
    }

    public GoogleAnalyticsConfiguration(final Context ctx, final String trackingId)
    {
        context = ctx;
        this.trackingId = trackingId;
        // The two-argument form leaves the app id null, so callers of getAppId must allow for
        // null.
        appId = null;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getTrackingId() {
        return trackingId;
    }
}
