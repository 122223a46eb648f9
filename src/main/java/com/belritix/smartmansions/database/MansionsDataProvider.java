package com.belritix.smartmansions.database;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.File;

/**
 * Opens the SQLite database of a downloaded tour, contentPath/databaseName, and queries the
 * table a MansionsDataProviderTable URI names.
 */
public class MansionsDataProvider extends SQLiteAssetHelper
{
    /**
     * Version of the tour database; moving past 1 makes SQLiteAssetHelper look for upgrade
     * scripts.
     */
    private static final int DATABASE_VERSION = 1;
    private final File mDatabaseFile;

    /**
     * The database file is looked up in a_ContentPath, the downloaded tour folder, rather than in
     * the app's default database folder.
     */
    public MansionsDataProvider(Application a_Application, String a_ContentPath, String a_DatabaseName)
    {
        super(a_Application, a_DatabaseName, a_ContentPath, null, DATABASE_VERSION);
        mDatabaseFile = new File(a_ContentPath, a_DatabaseName);
    }

    /**
     * @return the rows, or null when the tour is not downloaded.
     */
    public Cursor query(Uri a_Uri, String[] a_Projection, String a_Selection, String[] a_SelectionArgs,
                        String a_SortOrder)
    {
        // Checked first so a tour that is not downloaded gives null instead of opening a missing
        // file.
        if (!mDatabaseFile.isFile())
        {
            return null;
        }
        // The URI's last segment is the table name, e.g. "MansionRoomData".
        return getReadableDatabase().query(a_Uri.getLastPathSegment(), a_Projection, a_Selection,
                a_SelectionArgs, null, null, a_SortOrder);
    }

    public void closeDatabase()
    {
        close();
    }
}
