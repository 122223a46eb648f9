/*
 * Queues tour-stop statuses as JSON rows in a local SQLite table and hands them back in insertion
 * order. Each static call opens its own helper, does one operation and closes it. All three calls
 * are synchronized on the class, so they do not interleave. A sync reads with getTourStopStatus,
 * then deletes with clearTourStopStatus using the count it read, which leaves any rows added in
 * between.
 */
package com.belritix.smartmansions.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belritix.smartmansions.data.TourStopStatusDTO;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Tour-stop statuses kept on the device until the sync timer has sent them.
 */
public class LocalAppDB extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "LocalAppDB.sqlite";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_TOUR_STOP_STATUS = "TourStopStatus";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_JSON = "json";

    private LocalAppDB(Context a_Context)
    {
        super(a_Context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase a_Db)
    {
        // The autoincrement id orders rows by insertion, and both the read and the delete depend
        // on that order.
        a_Db.execSQL("CREATE TABLE " + TABLE_TOUR_STOP_STATUS + " (" + COLUMN_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_JSON + " TEXT)");
    }

    /**
     * Version 1 has no schema changes to apply.
     */
    @Override
    public void onUpgrade(SQLiteDatabase a_Db, int a_OldVersion, int a_NewVersion)
    {
    }

    public static synchronized void addTourStopStatus(Context a_Context, TourStopStatusDTO a_Status)
    {
        // Opening the helper runs onCreate the first time, which creates the table.
        LocalAppDB db = new LocalAppDB(a_Context);
        ContentValues values = new ContentValues();
        values.put(COLUMN_JSON, a_Status.getJsonString());
        db.getWritableDatabase().insert(TABLE_TOUR_STOP_STATUS, null, values);
        db.close();
    }

    public static synchronized ArrayList<TourStopStatusDTO> getTourStopStatus(Context a_Context)
    {
        ArrayList<TourStopStatusDTO> statusList = new ArrayList<TourStopStatusDTO>();
        LocalAppDB db = new LocalAppDB(a_Context);
        Gson gson = new Gson();
        try (Cursor cursor = db.getReadableDatabase().query(TABLE_TOUR_STOP_STATUS, new String[] {COLUMN_JSON},
                null, null, null, null, COLUMN_ID))
        {
            while (cursor.moveToNext())
            {
                // Each row's JSON is turned back into a TourStopStatusDTO with Gson.
                statusList.add(gson.fromJson(cursor.getString(0), TourStopStatusDTO.class));
            }
        }
        db.close();
        return statusList;
    }

    /**
     * Deletes the first a_Count statuses, those getTourStopStatus returned for the sync.
     */
    public static synchronized void clearTourStopStatus(Context a_Context, int a_Count)
    {
        LocalAppDB db = new LocalAppDB(a_Context);
        // Deletes the a_Count lowest ids. For example, if 5 rows were read and 2 were added since,
        // clearing 5 removes the first 5 and keeps the 2 new ones.
        db.getWritableDatabase().delete(TABLE_TOUR_STOP_STATUS, COLUMN_ID + " IN (SELECT " + COLUMN_ID + " FROM "
                + TABLE_TOUR_STOP_STATUS + " ORDER BY " + COLUMN_ID + " LIMIT " + a_Count + ")", null);
        db.close();
    }
}
