package com.belritix.smartmansions.instrumentation;

/**
 * The third constructor argument becomes the event label, not a numeric value.
 */
public class ClickEvent extends Event
{
    /**
     * Constructor.
     *
     * @param eventCategory Event category.
     * @param eventAction Event action.
     * @param eventValue Event label.
     */
    public ClickEvent(String eventCategory, String eventAction, String eventValue)
    {
        super(eventCategory, eventAction, eventValue);
    }
}
