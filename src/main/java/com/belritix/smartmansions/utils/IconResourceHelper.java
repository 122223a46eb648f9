package com.belritix.smartmansions.utils;

import android.content.res.Resources;
import android.text.TextUtils;

/**
 * Finds a drawable by the name the mansion JSON gives; 0 when there is none.
 */
public class IconResourceHelper
{
    private final Resources mResources;
    private final String mPackageName;

    public IconResourceHelper(Resources a_Resources, String a_PackageName)
    {
        mResources = a_Resources;
        mPackageName = a_PackageName;
    }

    public int getDrawableIdentifier(String a_Name)
    {
        // Null or empty names give 0 without a lookup.
        if (TextUtils.isEmpty(a_Name))
        {
            return 0;
        }
        // getIdentifier returns 0 when no drawable has that name; the name carries no extension or
        // folder.
        return mResources.getIdentifier(a_Name, "drawable", mPackageName);
    }
}
