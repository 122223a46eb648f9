/*
 * An immutable analytics event made of a category, an action and a label. The constructor's third
 * argument becomes the label.
 */
package com.belritix.smartmansions.instrumentation;

public class Event
{
    private final String category;
    private final String action;
    private final String label;

    /**
     * Constructor.
     *
     * @param eventCategory Event category.
     * @param eventAction Event action.
     * @param eventValue Event label.
     */
    public Event(String eventCategory, String eventAction, String eventValue)
    {
        this.category = eventCategory;
        this.action = eventAction;
        this.label = eventValue;
    }

    public String getCategory()
    {
        return category;
    }

    public String getAction()
    {
        return action;
    }

    public String getLabel()
    {
        return label;
    }

    @Override
    public String toString()
    {
        // Joins the three parts with slashes, as in "tour/play/Hall". A null part prints as
        // "null".
        return category + "/" + action + "/" + label;
    }
}
