/*
 * Front for analytics calls, forwarding each event to the IImplementation set by configure. Its
 * helpers wrap a screen name, click, purchase or key/value pair in a PageEvent or ClickEvent with
 * the matching category constant. addEvent and addScreenVisitEvent return false while no
 * implementation is set. initialise has no such check, so configure must come first. destroy and
 * setForceSendEvents do nothing here and are not forwarded. app and lcid are only stored and
 * returned.
 */
package com.belritix.smartmansions.instrumentation;

import android.content.Context;

public class InstrumentationManager implements IImplementation, IConstants
{
    /**
     * Both start as empty strings, so the getters return null only after a setter is given null.
     */
    private String app = "";
    private String lcid = "";
    private IImplementation implementation;
    private Context mContext;

    public InstrumentationManager () {
    }

    public InstrumentationManager(Context context) {
        this.mContext = context;
    }

    public String getApp()
    {
        return this.app;
    }

    public void setApp(String app)
    {
        this.app = app;
    }

    public String getLcid()
    {
        return this.lcid;
    }

    public void setLcid(String lcid)
    {
        this.lcid = lcid;
    }

    /**
     * Replaces any earlier implementation. Passing null turns the add methods back into no-ops
     * that return false.
     */
    public void configure(IImplementation implementation)
    {
        this.implementation = implementation;
    }

    /**
     * Pass an event on to the configured implementation.
     *
     * @param event New event.
     * @return Result reported by the implementation, false if none is configured.
     */
    @Override
    public boolean addEvent(Event event)
    {
        boolean result;

        if (this.implementation == null)
            result = false;
        else
            result = this.implementation.addEvent(event);

        return result;
    }

    @Override
    public void destroy()
    {
    }

    @Override
    public void initialise(IConfiguration configuration, Context context)
    {
        // With no implementation configured this dereference throws NullPointerException.
        this.implementation.initialise(configuration, context);
    }

    public boolean visitScreen(String name)
    {
        // The screen name travels as the label, which GoogleAnalyticsImplementation turns into the
        // tracker's screen name.
        return addScreenVisitEvent(new PageEvent(CATAGORY_SCREEN_VISIT, ACTION_SCREEN_VISIT, name ));
    }

    public boolean buttonClick(String name, String tag)
    {
        // name becomes the action and tag the label. For example, buttonClick("Share", "About")
        // yields category "UI", action "Share", label "About".
        return this.addEvent(new ClickEvent(CATAGORY_EVENT, name, tag));
    }

    public boolean inAppPurchaseEvent(String name, String tag) {
        return addEvent(new ClickEvent(CATAGORY_IN_APP_PURCHASE, name, tag));
    }

    /**
     * Builds the same event as buttonClick: key becomes the action and value the label.
     */
    public boolean event(String key, String value) {
        return this.addEvent(new ClickEvent(CATAGORY_EVENT, key, value));
    }

    @Override
    public boolean addScreenVisitEvent(Event event) {
        boolean result;
        if (this.implementation == null)
            result = false;
        else
            result = this.implementation.addScreenVisitEvent(event);

        return result;
    }

    @Override
    public void setForceSendEvents(boolean forceSendEvents)
    {
    }
}
