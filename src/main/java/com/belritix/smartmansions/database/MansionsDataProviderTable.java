/*
 * Content URIs for the tables of a tour database. MansionsDataProvider queries the table named by
 * a URI's last path segment, so each URI must end with the exact table name.
 */
package com.belritix.smartmansions.database;

import android.net.Uri;

/**
 * The tables of a tour database; each CONTENT_URI ends with its table name.
 */
public final class MansionsDataProviderTable
{
    /**
     * Authority shared by every table URI.
     */
    public static final String AUTHORITY = "com.belritix.smartmansions.database";

    public static final class MansionRoomData
    {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/MansionRoomData");
    }

    public static final class MansionSubstopData
    {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/MansionSubstopData");
    }

    public static final class CrossPointsData
    {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/CrossPointsData");
    }
}
