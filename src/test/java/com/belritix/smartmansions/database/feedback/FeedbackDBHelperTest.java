/*
 * Checks FeedbackDBHelper against the Robolectric application's database: reading an id without a
 * row gives null, and onUpgrade from version 1 to 2 replaces a Feedback table that lacks the app
 * version column with one that stores it.
 */
package com.belritix.smartmansions.database.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackDBHelperTest
{
    @Test
    public void readsNoFeedbackForAnIdWithoutARow()
    {
        FeedbackDBHelper helper = new FeedbackDBHelper(RuntimeEnvironment.getApplication());
        Feedback feedback = new Feedback();
        feedback.setQestion1("Yes");
        helper.insertFeedback(feedback);

        // The one inserted row reads back under id 1; id 2 has no row and gives null.
        assertEquals("Yes", helper.readFeedback(1).getQestion1());
        assertNull(helper.readFeedback(2));
    }

    @Test
    public void anUpgradeRecreatesTheFeedbackTableWithAllItsColumns()
    {
        FeedbackDBHelper helper = new FeedbackDBHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // the table of an older version, without the app version and time stamp
        db.execSQL("DROP TABLE Feedback");
        db.execSQL("CREATE TABLE Feedback (id INTEGER PRIMARY KEY AUTOINCREMENT, question1 TEXT, question2 TEXT, question3 TEXT,"
                + " question4 TEXT, question5 TEXT, question6 TEXT, question7 TEXT, isUploaded TEXT, emailId TEXT)");
        // Called directly with the old and new versions; reading the app version back below shows
        // the recreated table has that column.
        helper.onUpgrade(db, 1, 2);

        Feedback feedback = new Feedback();
        feedback.setAppVersion("1.0");
        helper.insertFeedback(feedback);
        assertEquals("1.0", helper.readFeedback(1).getAppVersion());
    }
}
