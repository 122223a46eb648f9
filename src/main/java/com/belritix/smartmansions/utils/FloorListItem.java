/*
 * Extends SimpleListItem with one availability string per floor row, stored as given with no
 * parsing. Each constructor passes its shared arguments to the matching SimpleListItem constructor
 * and sets the availability only where it takes one.
 */
package com.belritix.smartmansions.utils;

public class FloorListItem extends SimpleListItem
{
    private String mAvailable;

    /**
     * Constructor
     */
    public FloorListItem()
    {
        this.mAvailable = null;
    }

    /**
     * Constructor
     */
    public FloorListItem(final String a_Label)
    {
        // Availability stays null here, as in the no-argument constructor, until
        // setListItemAvailable is called.
        super(a_Label);
    }
    /**
     * Constructor
     */
    public FloorListItem(String a_Label, int a_IconResId, String a_DisplayLabel,String a_Available)
    {
        super(a_Label,a_IconResId,a_DisplayLabel);
        this.mAvailable = a_Available;
    }

    /**
     * Constructor
     */
    public FloorListItem(String a_Label, int a_IconResId, String a_DisplayLabel, String a_ExtraData, int a_RoomPosition,String a_Available)
    {
        super(a_Label,a_IconResId,a_DisplayLabel,a_ExtraData,a_RoomPosition);
        this.mAvailable = a_Available;


    }

    public String getListItemAvailable()
    {
        return this.mAvailable;
    }

    public void setListItemAvailable(String a_Available)
    {
        this.mAvailable = a_Available;
    }

}
