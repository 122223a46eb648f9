package com.belritix.smartmansions.instrumentation;

import android.content.Context;

/**
 * Analytics backend contract. InstrumentationManager both implements it and delegates to one
 * configured instance.
 */
public interface IImplementation
{
    /**
     * Record an event.
     * @param event New event.
     * @return Result reported by the implementation.
     */
    boolean addEvent(Event event);
    boolean addScreenVisitEvent(Event event);
    void destroy();
    void initialise(IConfiguration configuration, Context context);
    void setForceSendEvents(boolean forceSendEvents);
}
