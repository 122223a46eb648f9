package com.belritix.smartmansions.instrumentation;

import android.content.Context;

public class GoogleAnalyticsConfiguration implements IConfiguration {

    private final Context context;
    private final String appId;
    private final String server;

    public GoogleAnalyticsConfiguration(final Context ctx, final String server, final String appId)
    {
        context = ctx;
        this.server = server;
        this.appId = appId;
    }

    public GoogleAnalyticsConfiguration(final Context ctx, final String server)
    {
        context = ctx;
        this.server = server;
        appId = null;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getServer() {
        return server;
    }
}
