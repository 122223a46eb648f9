/*
 * Holds the display state of one tour row in a download list: an icon resource id, an internal
 * label, a shown label and four flags for downloaded, downloading, downloading disabled and
 * disabled. The only constructor sets every field, and each field has a plain getter and setter.
 * Nothing ties the flags to each other, so an item can be marked downloaded and downloading at
 * once; keeping them consistent is left to the caller.
 */
package com.belritix.smartmansions.utils;

public class DownloadTourListItem
{
    /**
     * These defaults are always overwritten by the only constructor, so they never show on a built
     * item.
     */
    private int mIcon = 0;
    private String mLabel = "";
    private String mDisplayLabel = "";
    private boolean mTourDownloaded = false;
    private boolean mTourDownloading = false;
    private boolean mDisableDownloading = false;
    private boolean mDisabled = false;

    /**
     * Constructor
     */
    public DownloadTourListItem(int a_IconResId, String a_Label, String a_DisplayLabel, boolean a_TourDownloaded, boolean a_TourDownloading, boolean a_DisableDownloading, boolean a_Disabled)
    {
        this.mIcon = a_IconResId;
        this.mLabel = a_Label;
        this.mDisplayLabel = a_DisplayLabel;
        this.mTourDownloaded = a_TourDownloaded;
        this.mTourDownloading = a_TourDownloading;
        this.mDisableDownloading = a_DisableDownloading;
        this.mDisabled = a_Disabled;
    }

    public int getListItemIconRes()
    {
        return mIcon;
    }

    public void setListItemIconRes(int a_ResIcon)
    {
        mIcon = a_ResIcon;
    }

    public String getListItemLabel()
    {
        return mLabel;
    }

    public void setListItemLabel(String a_Label)
    {
        mLabel = a_Label;
    }

    public String getListItemDisplayLabel()
    {
        return mDisplayLabel;
    }

    public void setListItemDisplayLabel(String a_DisplayLabel)
    {
        mDisplayLabel = a_DisplayLabel;
    }

    public boolean isTourDownloaded()
    {
        return mTourDownloaded;
    }

    public void setTourDownloaded(boolean a_TourDownloaded)
    {
        mTourDownloaded = a_TourDownloaded;
    }

    public boolean isTourDownloading()
    {
        return mTourDownloading;
    }

    public void setTourDownloading(boolean a_TourDownloading)
    {
        mTourDownloading = a_TourDownloading;
    }

    public boolean isTourDownloadingDisabled()
    {
        return mDisableDownloading;
    }

    public void setTourDownloadingDisabled(boolean a_DisableDownloading)
    {
        mDisableDownloading = a_DisableDownloading;
    }

    /**
     * mDisabled is a flag of its own, separate from mDisableDownloading, which
     * isTourDownloadingDisabled reads.
     */
    public void setTourDisabled(boolean a_Disabled)
    {
        mDisabled = a_Disabled;
    }

    public boolean isTourDisabled()
    {
        return mDisabled;
    }
}
