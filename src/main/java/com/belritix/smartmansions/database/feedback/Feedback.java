/*
 * Holds one feedback record in memory: a numeric id plus seven answer strings, an upload flag, the
 * sender's email, the app version and a timestamp, all kept as strings. FeedbackDBHelper copies
 * every field into one table row on insert and rebuilds the object from a row on read, so each
 * field maps to one column.
 */
package com.belritix.smartmansions.database.feedback;

public class Feedback {
    /**
     * Assigned by the table's autoincrement key; insertFeedback does not write it, so it is only
     * meaningful on objects read back from the database.
     */
    int id;

    String Qestion1;
    String Qestion2;
    String Qestion3;
    String Qestion4;
    String Qestion5;
    String Qestion6;
    String Question7;
    /**
     * FeedbackDBHelper lists only rows whose flag equals "NO" as pending and sets it to "YES" when
     * marking a row uploaded, so new records need "NO" to be picked up.
     */
    String isUpload;
    String emailId;
    String appVersion;
    /**
     * Stored in a TEXT column, so its format is whatever the caller supplies.
     */
    String timestamp;

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    // getters & setters

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQestion1() {
        return Qestion1;
    }

    public void setQestion1(String qestion1) {
        Qestion1 = qestion1;
    }

    public String getQestion2() {
        return Qestion2;
    }

    public void setQestion2(String qestion2) {
        Qestion2 = qestion2;
    }

    public String getQestion3() {
        return Qestion3;
    }

    public void setQestion3(String qestion3) {
        Qestion3 = qestion3;
    }

    public String getQestion4() {
        return Qestion4;
    }

    public void setQestion4(String qestion4) {
        Qestion4 = qestion4;
    }

    public String getQestion5() {
        return Qestion5;
    }

    public void setQestion5(String qestion5) {
        Qestion5 = qestion5;
    }

    public String getQestion6() {
        return Qestion6;
    }

    public void setQestion6(String qestion6) {
        Qestion6 = qestion6;
    }

    public String getQuestion7() {
        return Question7;
    }

    public void setQuestion7(String question7) {
        Question7 = question7;
    }

    public String getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(String isUpload) {
        this.isUpload = isUpload;
    }
}
