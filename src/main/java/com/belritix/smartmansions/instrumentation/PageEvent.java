package com.belritix.smartmansions.instrumentation;

/**
 * Used for screen visits, where the label carries the screen name.
 */
public class PageEvent extends Event
{
    /**
     * Constructor.
     *
     * @param eventCategory Event category.
     * @param eventAction Event action.
     * @param eventLabel Event label.
     */
    public PageEvent(String eventCategory, String eventAction, String eventLabel)
    {
        super(eventCategory,eventAction,eventLabel);
    }
}
