/*
 * Describes one downloadable tour of a mansion, built from a JSON entry in which any missing key
 * falls back to a default. It derives the local content folder from the storage path and the tour
 * name, and the KML and waypoints file paths are then built on that folder. Comma-separated
 * password and rate-and-review strings become arrays. Room and cross-point lists, download flags
 * and the licence flag are set later through setters. asJson writes back only a subset of the
 * keys, and clear() releases the room data.
 */
package com.belritix.smartmansions.data;

import android.text.TextUtils;

import com.belritix.smartmansions.app.SmartMansion;
import com.belritix.smartmansions.data.json.MansionConstants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *  Tour details
 */
public class TTour implements MansionConstants {

    /**
     * Start and reset value of mOngoingSetValue, shared by the field initialiser and
     * resetOngoingSetValue.
     */
    public static final int DEFAULT_SET_VALUE = 1;

    private ArrayList<TMansionRoom> mRoomList = null;
    private String mIntroduction = null;
    private String mName = null;
    private String mDisplayName = null;
    private String mLanguage = null;
    private String mIcon = null;
    private String mDownloadPath = null;
    private String mContentPath = null;
    private String mDatabaseName = null;
    private String mKmlPath = null;
    private String mTourId = null;

    private String mLanguageDisplayName = null;
    private String mLanguageDescription = null;
    private String mLanguageIconName = null;

    private String mTourType = null;
    private String mTourSkuName = null;
    private String mLicenseFeesIcon = null;
    private boolean isLicenceAvailable = false;
    private ArrayList<TCrossPoint> mCrossPointList = null;

    private int mOngoingSetValue = DEFAULT_SET_VALUE ;
    private boolean isDownloading;

    private String link;
    private String mMainTourName = null;
    private String mMansionId;
    private String[]mTourPassword= null;// tour might contain the password
    private boolean isAutoDownloadNow= false;
    private String [] rateStopName;
    private boolean isGoogleMapsTour;

    /**
     * Only the listed fields and isDownloading are set here; tour id, type, password and rate-stop
     * arrays stay null, and mOngoingSetValue keeps its initialiser value of 1.
     */
    public TTour() {
        mRoomList = null;
        mIntroduction = null;
        mName = null;
        mDisplayName = null;
        mLanguage = null;
        mIcon = null;
        mDownloadPath = null;
        mContentPath = null;
        mDatabaseName = null;
        this.mKmlPath = null;
        isDownloading= false;
    }

    /*
     *  Tour from json data
     */
    public TTour(JSONObject jObj, String mansionId) throws JSONException {
        mName = jObj.has("tourName") ? jObj.getString("tourName") : "";
        mTourId = jObj.has("tourId") ? jObj.getString("tourId"): "unknown";
        mDisplayName = jObj.has("tourDisplayName") ? jObj.getString("tourDisplayName") : "";
        mLanguage = jObj.has("language") ? jObj.getString("language") : "";
        mLanguageDisplayName = jObj.has("languageDisplayName") ? jObj.getString("languageDisplayName") : "";
        mLanguageDescription = jObj.has("languageDescription") ? jObj.getString("languageDescription") : "";
        mLanguageIconName = jObj.has("languageIcon") ? jObj.getString("languageIcon") : "";
        mIcon = jObj.has("tourIcon") ? jObj.getString("tourIcon") : "";
        mTourType = jObj.has("tourType") ? jObj.getString("tourType") : "";
        mDownloadPath = jObj.has("path") ? jObj.getString("path") : "";
        mDatabaseName = jObj.has("database") ? jObj.getString("database") : "";
        mTourSkuName = jObj.has("tourSkuName") ? jObj.getString("tourSkuName") : "";
        mLicenseFeesIcon = jObj.has("tourLicenceFeeImage") ? jObj.getString("tourLicenceFeeImage") : "";
        this.mKmlPath = jObj.has("kmlName") ? jObj.getString("kmlName"): "";
        this.link = jObj.has("link")? jObj.getString("link"): "";
        this.mMainTourName = jObj.has("mainTourName")? jObj.getString("mainTourName"): "";
        this.mMansionId=mansionId;
        this.isDownloading= false;
        this.isAutoDownloadNow = false;
        this.mRoomList = null;
        this.mIntroduction = jObj.has("tourDescription") ? jObj.getString("tourDescription") : "";
        // With tourName "east", the folder is the content storage path followed by "/east". An
        // absent name gives the storage path plus a bare "/".
        this.mContentPath = SmartMansion.getContentStoragePath() + "/"  + mName;

        // "a,b" becomes {"a","b"} and "a" becomes {"a"}. An empty or absent value leaves
        // mTourPassword null, so callers of getTourPassword must handle null. String.split drops
        // trailing empty pieces, so "a,b," also gives {"a","b"}.
        String tourPassword = jObj.has("tourPassword")? jObj.getString("tourPassword") : "";
        if (!TextUtils.isEmpty(tourPassword)) {
            if(tourPassword.contains(",")){
                this.mTourPassword = tourPassword.split(",");
            } else {
                this.mTourPassword = new String[1];
                mTourPassword[0] = tourPassword;
            }
        }
        // Split exactly like the password: comma-separated names become an array, a single name a
        // one-element array, and an empty value leaves the field null.
        String stopName = jObj.has("RateAndReviewStop")? jObj.getString("RateAndReviewStop") : "";
        if (!TextUtils.isEmpty(stopName)) {
            if(stopName.contains(",")){
                this.rateStopName = stopName.split(",");
            } else {
                this.rateStopName = new String[1];
                rateStopName[0] = stopName;
            }
        }
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public ArrayList<TMansionRoom> getRoomList() {
        return mRoomList;
    }

    public void setRoomList(ArrayList<TMansionRoom> a_RoomList) {
        this.mRoomList = a_RoomList;
    }

    public String getIntroduction() {
        return mIntroduction;
    }

    public String getTourId(){
        return mTourId;
    }

    public void setTourId(String tourId){
        mTourId = tourId;
    }

    public String getName() {
        return mName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setName(String a_Name) {
        this.mName = a_Name;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getLanguageDisplayName() {
        return mLanguageDisplayName;
    }

    public String getLanguageDescription() {
        return mLanguageDescription;
    }

    public String getLanguageIconName() {
        return mLanguageIconName;
    }

    public void setLanguage(String language) {
        this.mLanguage = language;
    }

    public String getDownloadPath() {
        return mDownloadPath;
    }

    public String getContentPath() {
        return mContentPath;
    }

    public void setContentPath(String contentPath) {
        this.mContentPath = contentPath;
    }

    public String getDatabaseName() {
        return mDatabaseName;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    public boolean isGoogleMapEnabled () {
        return isGoogleMapsTour;
    }

    public void setGoogleMapEnabled (boolean isGoogleMapsTour) {
        this.isGoogleMapsTour = isGoogleMapsTour;
    }

    public String getTourSkuName() {
        return mTourSkuName;
    }

    public String getLicenseFeesIcon() {
        return mLicenseFeesIcon;
    }

    public void setLicenseAvailable (boolean isAvailable){
        this.isLicenceAvailable = isAvailable;
    }

    public boolean isLicenceAvailable() {
        // Only tours whose type is exactly "paid" consult the stored flag. For "demo", an empty
        // type, null or any other type, this returns true whatever setLicenseAvailable was given.
        return (TextUtils.equals("paid", mTourType))?isLicenceAvailable:true;
    }

    public String getTourType() {
        return mTourType;
    }

    public void setCrossPointList(ArrayList<TCrossPoint> crossPointList){
        this.mCrossPointList = crossPointList;
    }

    public ArrayList<TCrossPoint> getCrossPointList(){
        return  this.mCrossPointList;
    }

    public void setOngoingSetValue(int ongoingSet){
        this.mOngoingSetValue = ongoingSet;
    }

    public void resetOngoingSetValue(){
        this.mOngoingSetValue = DEFAULT_SET_VALUE;
    }

    public int getOngoingSetValue(){
        return this.mOngoingSetValue;
    }

    public String getMainTourName() {
        return mMainTourName;
    }

    /**
     * Returns null when no kmlName was given. With kmlName "map.kml" it returns the content folder
     * plus "/map.kml".
     */
    public String getKmlFilePath() {
        String filePath = null;

        if (!TextUtils.isEmpty(mKmlPath)) {
            filePath = mContentPath + "/" + mKmlPath;
        }

        return filePath;
    }

    /**
     * The file name is fixed. The result is null only when the content path is empty or null, as
     * after the no-argument constructor or clear().
     */
    public String getWayPointsFilePath() {
        String filePath = null;

        if(!TextUtils.isEmpty(mContentPath)){
            filePath = mContentPath + "/" + "waypoints.txt";
        }

        return filePath;
    }

    public String[] getTourPassword() {
        return mTourPassword;
    }

    public String getMansionId(){
        return mMansionId;
    }

    public boolean isDownloading(){
        return isDownloading;
    }

    public boolean isDemoTour() {
        // TextUtils.equals is null-safe, so a null type simply gives false.
        return (TextUtils.equals("demo", mTourType));
    }

    public void setDownloading(boolean isDownload){
        isDownloading = isDownload;
    }

    public void setAutoDownloadNow(boolean autoDownloadNow){
        isAutoDownloadNow =  autoDownloadNow;
    }

    public boolean isAutoDownloadNow(){
        return isAutoDownloadNow;
    }

    public String[] getRateStopNames() {
        return rateStopName;
    }

    /*
     *  Convert to Json
     */
    JSONObject asJson() throws JSONException {
        JSONObject jObj = new JSONObject();

        jObj.put("tourName", mName);
        jObj.put("tourDisplayName", mDisplayName);
        jObj.put("language", mLanguage);
        jObj.put("tourIcon", mIcon);
        jObj.put("tourType", mTourType);
        jObj.put("path", mDownloadPath);
        jObj.put("database", mDatabaseName);
        jObj.put("kmlName",mKmlPath);


        return jObj;
    }

    //release memory
    public void clear() {
        // Each non-null room releases its own data before the list is emptied and dropped, so
        // rooms shared elsewhere are emptied too.
        if (mRoomList != null) {
            for (TMansionRoom room : mRoomList) {
                if (room != null) {
                    room.clear();
                }
            }
            mRoomList.clear();
            mRoomList = null;
        }
        mIntroduction = null;
        mName = null;
        mDisplayName = null;
        mLanguage = null;
        mTourType = null;
        mDownloadPath = null;
        mContentPath = null;
        mKmlPath = null;
    }
}
