/*
 * Room database holding the WayPoint table at schema version 1, reached through its single DAO.
 */
package com.zalnenor.android.ui.navigation.model;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {WayPoint.class}, version = 1, exportSchema = false)
public abstract class WayPointDatabase extends RoomDatabase {

    public abstract WayPointDao wayPointDao();
}
