/*
 * Serializable holder for one list row: a label, an icon resource id, a display label, extra data
 * and a room position, set only through the constructors and read through getters.
 */
package com.belritix.smartmansions.utils;

import java.io.Serializable;

public class SimpleListItem implements Serializable
{
    /**
     * Fields that the shorter constructors leave out keep these defaults: empty strings and icon
     * 0.
     */
    private String mLabel = "";
    private int mIcon = 0;
    private String mDisplayLabel = "";
    private String mExtraData = "";
    /**
     * Stays -1 when no room position was given.
     */
    private int mRoomPosition = -1;

    /**
     * Constructor
     */
    public SimpleListItem()
    {
    }

    /**
     * Constructor
     */
    public SimpleListItem(String a_Label)
    {
        this.mLabel = a_Label;
    }

    /**
     * Constructor
     */
    public SimpleListItem(String a_Label, int a_IconResId, String a_DisplayLabel)
    {
        this.mLabel = a_Label;
        this.mIcon = a_IconResId;
        this.mDisplayLabel = a_DisplayLabel;
    }

    /**
     * Constructor
     */
    public SimpleListItem(String a_Label, int a_IconResId, String a_DisplayLabel, String a_ExtraData, int a_RoomPosition)
    {
        // Reuses the three-argument constructor before setting the last two fields.
        this(a_Label, a_IconResId, a_DisplayLabel);
        this.mExtraData = a_ExtraData;
        this.mRoomPosition = a_RoomPosition;
    }

    public String getMenuItemLabel()
    {
        return mLabel;
    }

    public int getMenuItemIconId()
    {
        return mIcon;
    }

    /**
     * Returns the display label, not mLabel.
     */
    public String getExtraItemLabel()
    {
        return mDisplayLabel;
    }

    public String getExtraData()
    {
        return mExtraData;
    }

    public int getRoomPosition()
    {
        return mRoomPosition;
    }
}
