/*
 * Sends click events and screen views to a Google Analytics Tracker. The public initialise stores
 * the context and accepts only a GoogleAnalyticsConfiguration. It then builds the tracker from
 * that configuration's tracking id and records the app name and version on it. addEvent and
 * addScreenVisitEvent write through that tracker, so a successful initialise must come first. The
 * public methods that touch shared state are synchronized on the instance.
 */
package com.belritix.smartmansions.instrumentation;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Google analytics implementation.
 */
public class GoogleAnalyticsImplementation implements IImplementation
{
    static final String TAG = "GoogleAnalyticsImplementation";

    private Context mContext;
    /**
     * True once a tracker has been built. It stops the private initialise from building a second
     * one, and destroy clears it.
     */
    private boolean initialised;
    private GoogleAnalyticsConfiguration mConfiguration;
    boolean forceSendEvents;
    private GoogleAnalytics analytics;
    private Tracker tracker;

    @Override
    public synchronized boolean addEvent(Event event)
    {
        boolean result = false;

        // A null event is only logged and reported as false, and nothing is sent.
        if (event != null) {
            Log.d(TAG, "GoogleAnalyticsImplementation.addEvent : " + event.toString());

            // The event's category and action map straight onto the hit, and its label is added
            // next. For example, a ClickEvent("UI", "Share", "About") becomes category "UI",
            // action "Share", label "About".
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder(event.getCategory(), event.getAction());
            eventBuilder.setLabel(event.getLabel());
            tracker.send(eventBuilder.build());
            result = true;
        }
        else {
            Log.d(TAG, "GoogleAnalyticsImplementation.addEvent invalid parameter");
        }
        return result;
    }

    @Override
    public synchronized boolean addScreenVisitEvent(Event event)
    {
        boolean result = false;

        if (event != null) {
            Log.d(TAG, "GoogleAnalyticsImplementation.addScreenVisitEvent : " + event.toString());
            // The label becomes the screen name and stays set on the tracker, so later hits from
            // this tracker also carry it until another screen visit replaces it.
            tracker.setScreenName(event.getLabel());
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
            result = true;
        }
        else {
            Log.d(TAG, "GoogleAnalyticsImplementation.addScreenVisitEvent invalid parameter");
        }
        return result;
    }

    @Override
    public synchronized void destroy()
    {
        Log.d(TAG, "GoogleAnalyticsImplementation.destroy");
        // Only the flag is cleared and the analytics and tracker references are kept. A later
        // initialise therefore builds a fresh tracker.
        if (initialised) {
            initialised = false;
        }
    }

    @Override
    public void setForceSendEvents(boolean value)
    {
        this.forceSendEvents = value;
    }

    private void initialise()
    {
        if (!this.initialised)
        {
            try
            {
                this.analytics = GoogleAnalytics.getInstance(mContext);
                this.tracker = this.analytics.newTracker(mConfiguration.getTrackingId());
                // Enable reporting uncaught exceptions.
                tracker.enableExceptionReporting(true);
                // Disable automatic activity reporting.
                tracker.enableAutoActivityTracking(false);
                // Runs after the tracker exists because setApplicationDetails does nothing while
                // the tracker is null.
                setApplicationDetails();

                // Set last, so if any step above throws, the flag stays false and the next public
                // initialise call tries again.
                this.initialised = true;
            }
            catch (Exception ex)
            {
                Log.e(TAG, "GoogleAnalyticsImplementation.initialise", ex);
            }
        }
    }

    /**
     * Populate Application Name and Version in GoogleAnalytics Tracker
     */
    private void setApplicationDetails() {

        try {
            // Flags 0 request no extra package data. Exceptions other than NameNotFoundException,
            // such as from getString on the label resource, are not caught here and reach the
            // catch in the private initialise.
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            if (info != null) {
                if (null != this.tracker) {
                    this.tracker.setAppName(mContext.getResources().getString(info.applicationInfo.labelRes));
                    this.tracker.setAppVersion(info.versionName);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void initialise(IConfiguration configuration, Context context)
    {
        Log.d(TAG, "GoogleAnalyticsImplementation.initialise");
        // The context is stored before the type check, so it is replaced even when the
        // configuration is then rejected.
        mContext = context;
        if (configuration instanceof GoogleAnalyticsConfiguration)
        {
            mConfiguration = (GoogleAnalyticsConfiguration)configuration;
            initialise();
        }
        else
        {
            // Any other IConfiguration ends here, and so does null, because instanceof is false
            // for null.
            throw new IllegalArgumentException("only a GoogleAnalyticsImplementation object can be passed");
        }
    }
}
