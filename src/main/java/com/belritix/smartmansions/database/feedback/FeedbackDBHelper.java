package com.belritix.smartmansions.database.feedback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * Local SQLite store for feedback answers waiting to be uploaded. Each write method closes the
 * database handle once it is done.
 */
public class FeedbackDBHelper extends SQLiteOpenHelper {
    // version
    private static final int database_VERSION = 1;

    private static final String database_NAME = "FeedbackDB.sqlite";
    private static final String table_feedback = "Feedback";
    private static final String feedback_ID = "id";

    // Feedback table columns
    private static final String FEEDBACK_QUESTIONS_1 = "question1";
    private static final String FEEDBACK_QUESTIONS_2 = "question2";
    private static final String FEEDBACK_QUESTIONS_3 = "question3";
    private static final String FEEDBACK_QUESTIONS_4 = "question4";
    private static final String FEEDBACK_QUESTIONS_5 = "question5";
    private static final String FEEDBACK_QUESTIONS_6 = "question6";
    private static final String FEEDBACK_QUESTIONS_7 = "question7";
    private static final String FEEDBACK_UPLOAD = "isUploaded";
    private static final String FEEDBACk_EMAIL = "emailId";
    private static final String FEEDBACK_APPVERSION= "appversion";
    private static final String FEEDBACK_TIMESTAMP= "timestamp";


    /**
     * The order matters because rows are read back by position: index 0 must stay id and index 11
     * must stay timestamp.
     */
    private static final String[] COLUMNS = {feedback_ID,FEEDBACK_QUESTIONS_1,FEEDBACK_QUESTIONS_2,FEEDBACK_QUESTIONS_3
            ,FEEDBACK_QUESTIONS_4,FEEDBACK_QUESTIONS_5,FEEDBACK_QUESTIONS_6,FEEDBACK_QUESTIONS_7,FEEDBACK_UPLOAD
            ,FEEDBACk_EMAIL,FEEDBACK_APPVERSION,FEEDBACK_TIMESTAMP};

    public FeedbackDBHelper(Context context) {
        super(context, database_NAME,null, database_VERSION);
    }

    // Creating table
    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call this again after its drop. Every answer column is
        // stored as TEXT.
        String CREATE_FEEDBACK_TABLE = "create table IF NOT EXISTS "+ table_feedback + " ("
                + feedback_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + FEEDBACK_QUESTIONS_1 + " TEXT, "
                + FEEDBACK_QUESTIONS_2 + " TEXT, "
                + FEEDBACK_QUESTIONS_3 + " TEXT, "
                + FEEDBACK_QUESTIONS_4 + " TEXT, "
                + FEEDBACK_QUESTIONS_5 + " TEXT, "
                + FEEDBACK_QUESTIONS_6 + " TEXT, "
                + FEEDBACK_QUESTIONS_7 + " TEXT, "
                + FEEDBACK_UPLOAD + " TEXT, "
                + FEEDBACk_EMAIL + " TEXT, "
                + FEEDBACK_APPVERSION + " TEXT, "
                + FEEDBACK_TIMESTAMP + " TEXT"+");";
        db.execSQL(CREATE_FEEDBACK_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Any version change drops the table, including rows still marked "NO", and then recreates
        // it empty.
        db.execSQL("DROP TABLE IF EXISTS " + table_feedback);

        // create fresh feedback table
        this.onCreate(db);
    }
    // Insert feedback info in database

    public void insertFeedback(Feedback feedback) {

        // get reference of the feedback database
        SQLiteDatabase db = this.getWritableDatabase();

        // make values to be inserted
        ContentValues values = new ContentValues();
        // id is left out, so SQLite assigns the next autoincrement key and the object's id field
        // is ignored here.
        values.put(FEEDBACK_QUESTIONS_1, feedback.getQestion1());
        values.put(FEEDBACK_QUESTIONS_2, feedback.getQestion2());
        values.put(FEEDBACK_QUESTIONS_3, feedback.getQestion3());
        values.put(FEEDBACK_QUESTIONS_4, feedback.getQestion4());
        values.put(FEEDBACK_QUESTIONS_5, feedback.getQestion5());
        values.put(FEEDBACK_QUESTIONS_6, feedback.getQestion6());
        values.put(FEEDBACK_QUESTIONS_7, feedback.getQuestion7());
        values.put(FEEDBACK_UPLOAD, feedback.getIsUpload());
        values.put(FEEDBACk_EMAIL, feedback.getEmailId());
        values.put(FEEDBACK_APPVERSION, feedback.getAppVersion());
        values.put(FEEDBACK_TIMESTAMP, feedback.getTimestamp());

        // insert feedback
        db.insert(table_feedback, // table
                null, //nullColumnHack
                values); // key/value -> keys = column names/ values = column values

        // close database transaction
        db.close();
    }

    // Get feedback by id
    public Feedback readFeedback(int id){

        // get reference of the feedback database
        SQLiteDatabase db = this.getReadableDatabase();

        // build query
        Cursor cursor =
                db.query(table_feedback, // a. table
                        COLUMNS, // b. column names
                        " id = ?", // c. selections
                        new String[] { String.valueOf(id) }, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit

        // A query with no match gives an empty cursor rather than null, and the check below
        // handles that case.
        if (cursor == null) {
            return null;
        }

        // if we got results get the first one
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        // build feedback object
        Feedback feedback = new Feedback();
        // Positions follow COLUMNS. id is read as text and parsed, which works because the column
        // is an INTEGER key.
        feedback.setId(Integer.parseInt(cursor.getString(0)));
        feedback.setQestion1(cursor.getString(1));
        feedback.setQestion2(cursor.getString(2));
        feedback.setQestion3(cursor.getString(3));
        feedback.setQestion4(cursor.getString(4));
        feedback.setQestion5(cursor.getString(5));
        feedback.setQestion6(cursor.getString(6));
        feedback.setQuestion7(cursor.getString(7));
        feedback.setIsUpload(cursor.getString(8));
        feedback.setEmailId(cursor.getString(9));
        feedback.setAppVersion(cursor.getString(10));
        feedback.setTimestamp(cursor.getString(11));

        // return feedback
        cursor.close();
        return feedback;
    }

    // Get all feedbacks not yet uploaded
    public List<Feedback> getAllFeedbacks() {
        List<Feedback> feedbackList = new LinkedList<Feedback>();

        // build the query
        String query = "SELECT  * FROM " + table_feedback+" where "+FEEDBACK_UPLOAD+" = 'NO'";

        // get reference of the feedback database
        SQLiteDatabase db = this.getWritableDatabase();


        // SELECT * returns columns in table order, and onCreate defines that order to match
        // COLUMNS, so the indices below line up.
        Cursor cursor = db.rawQuery(query, null);

        // go over each row, build Feedback and add it to list
        Feedback feedback = null;
        // When there are no pending rows, the method returns an empty list, not null.
        if (cursor.moveToFirst()) {
            do {
                feedback = new Feedback();
                feedback.setId(Integer.parseInt(cursor.getString(0)));
                feedback.setQestion1(cursor.getString(1));
                feedback.setQestion2(cursor.getString(2));
                feedback.setQestion3(cursor.getString(3));
                feedback.setQestion4(cursor.getString(4));
                feedback.setQestion5(cursor.getString(5));
                feedback.setQestion6(cursor.getString(6));
                feedback.setQuestion7(cursor.getString(7));
                feedback.setIsUpload(cursor.getString(8));
                feedback.setEmailId(cursor.getString(9));
                feedback.setAppVersion(cursor.getString(10));
                feedback.setTimestamp(cursor.getString(11));

                // Add feedback to list
                feedbackList.add(feedback);
            } while (cursor.moveToNext());
        }

        return feedbackList;
    }

    // Marking single feedback as uploaded
    public int updateFeedback(Feedback feedback) {
        // get reference of the feedback database
        SQLiteDatabase db = this.getWritableDatabase();

        // make values to be inserted
        ContentValues values = new ContentValues();
        // Only the upload flag is written; the answers and other fields of the passed object are
        // not saved.
        values.put(FEEDBACK_UPLOAD, "YES");


        // updating row
        int i = db.update(table_feedback, //table
                values, // column/value
                feedback_ID+" = ?", // selections
                new String[] { String.valueOf(feedback.getId()) }); //selection args

        // close database transaction
        db.close();
        // Returns the number of rows changed: 1 when the id exists and 0 when it does not, since
        // id is the primary key.
        return i;
    }

    // Deleting single feedback
    public void deleteFeedback(Feedback feedback) {
        // get reference of the feedback database
        SQLiteDatabase db = this.getWritableDatabase();
        // delete feedback
        db.delete(table_feedback,
                feedback_ID+" = ?",
                new String[] { String.valueOf(feedback.getId()) });
        // An id with no matching row deletes nothing, and this method reports nothing either way.
        db.close();

    }


}
