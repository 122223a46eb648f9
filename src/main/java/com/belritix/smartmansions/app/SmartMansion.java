/*
 * Loads the app's tour content at startup and serves it to the rest of the app. onCreate fixes the
 * storage path and file logging, then starts InitTask. In the background it sets up fonts,
 * analytics and asset utilities, and then loads either mansions from JSON or ride user data,
 * depending on a resource flag. Each tour or ride then reads its own database: rooms in sequence
 * order, each room's substops looked up by number, and cross points. The mansions and user fields
 * stay null until that background work assigns them, and isAppInitialized turns true only once it
 * returns.
 */
package com.belritix.smartmansions.app;

import android.app.Application;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.belritix.smartmansions.R;
import com.belritix.smartmansions.data.TCrossPoint;
import com.belritix.smartmansions.data.TMansion;
import com.belritix.smartmansions.data.TMansionRoom;
import com.belritix.smartmansions.data.TMansionSubstop;
import com.belritix.smartmansions.data.TTour;
import com.belritix.smartmansions.data.json.MansionAppDataProvider;
import com.belritix.smartmansions.data.json.Mansions;
import com.belritix.smartmansions.data.ride.TRide;
import com.belritix.smartmansions.data.ride.TUser;
import com.belritix.smartmansions.database.MansionsDataProvider;
import com.belritix.smartmansions.database.MansionsDataProviderTable;
import com.belritix.smartmansions.instrumentation.GoogleAnalyticsConfiguration;
import com.belritix.smartmansions.instrumentation.GoogleAnalyticsImplementation;
import com.belritix.smartmansions.instrumentation.InstrumentationManager;
import com.belritix.smartmansions.utils.AssetManagerUtil;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.ShareUtils;
import com.belritix.smartmansions.utils.SharedPreferencesManager;
import com.belritix.smartmansions.utils.typeface.TypefaceManager;
import com.zalnenor.android.database.tour.Tour;
import com.zalnenor.android.database.user.User;
import com.zalnenor.android.ui.tour.selection.model.TourModel;
import com.zalnenor.android.ui.tour.selection.model.UserModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartMansion {
    private static String LOG_TAG = "SmartMansion";
    private MansionAppDataProvider mAppDataProvider;
    private Mansions mansions;
    private boolean isAppInitialized;
    private Application mApp;
    private AssetManagerUtil utils;
    private InstrumentationManager mInstrumentationManager;
    /**
     * Static, so getContentStoragePath can hand it out without an instance; it stays null until
     * onCreate sets it to the app's files directory.
     */
    protected static String mContentStoragePath;
    /**
     * A room's substops column holds substop numbers joined by commas.
     */
    private static final String SUBSTOP_SEPERATOR = ",";
    private static final String SUBSTOPS_TEXT = "SubStops";
    public static final String PATH_SEPERATOR = "/";
    /**
     * Used in ride mode; filled by initRideUserData or loadTourDatabase, or replaced through
     * setUser.
     */
    private TUser user;

    public static final int RESULT_OK = 0;
    protected static final int RESULT_ERROR = -1;
    /**
     * Name of the subfolder under a tour's content path; whether that folder exists decides if the
     * map is enabled.
     */
    public static final String MARKER_IMAGE_PATH = "MarkerImages";

    /**
     * Must run first, because every loader below builds paths from mContentStoragePath and reads
     * resources through mApp. It returns at once while loading continues in InitTask.
     */
    public void onCreate(final Application app) {
        mApp = app;

        mContentStoragePath = mApp.getFilesDir().getAbsolutePath();
        boolean isFileDebugEnabled = mApp.getResources().getBoolean(R.bool.file_Debug_enable);
        if (isFileDebugEnabled) {
            // The log file path is the storage path concatenated directly with the resource
            // string, with no separator added here.
            FileLog.open(mContentStoragePath + mApp.getResources().getString(R.string.log_file_name),
                    Log.VERBOSE, 5000000, true);
        } else {
            FileLog.createDirectory(mContentStoragePath);
        }
        // The task runs its work off the main thread, so callers must poll isAppInitialized rather
        // than assume data is ready when onCreate returns.
        new InitTask().execute();
    }

    /**
     * Method to populate room data
     */
    private TMansionRoom populateRoomData(final Cursor cursor, String contentPath, MansionsDataProvider database) {
        // Maps the cursor's current row to a room without moving the cursor, so the caller's loop
        // controls iteration. Paths for audio, images, map and substops are all built under the
        // row's floor folder.
        TMansionRoom room = new TMansionRoom();

        String roomNumber = getStringByColumnName(cursor, "roomnumber");
        room.setRoomNumber(roomNumber);
        // True only when the column equals "yes", ignoring case; a missing column reads as "" and
        // gives false.
        room.isMustDo = "yes".equalsIgnoreCase(getStringByColumnName(cursor, "mustWatchTag"));

        String floorName = getStringByColumnName(cursor, "floorname");
        room.setFloorName(floorName);
        room.setFloorNumber(getStringByColumnName(cursor, "floornumber"));
        // For example, contentPath "/files/tourA" and floorName "Ground" give
        // "/files/tourA/Ground/", which prefixes the audio, image and map file names.
        String floorPath = contentPath + PATH_SEPERATOR + floorName + PATH_SEPERATOR;
        String audioPath = floorPath + getStringByColumnName(cursor, "audiopath");
        String imagePath = floorPath + getStringByColumnName(cursor, "imagepath");
        // Only a built path starting with "http" is kept as-is; any other path is resolved through
        // ShareUtils, which also receives the image path.
        if (audioPath.isEmpty() == false && audioPath.startsWith("http") == false) {
            audioPath = ShareUtils.getAudioUrlFromDirectory(audioPath, imagePath);
        }
        room.setAudioPath(audioPath);
        room.setImagePath(ShareUtils.getImageUrlFromDirectory(imagePath));

        String mapPath = floorPath + getStringByColumnName(cursor, "map");
        room.setMapPath(ShareUtils.getImageUrlFromDirectory(mapPath));
        room.setTranscript(getStringByColumnName(cursor, "transcript"));
        room.setRoomTitle(getStringByColumnName(cursor, "stopname"));
        room.setSpeedLimit(getStringByColumnName(cursor, "speed_limit"));
        room.setRateAndReview(getStringByColumnName(cursor, "rateAndReview"));
        room.setGotoButton(getStringByColumnName(cursor, "GoToButton"));
        // getStringByColumnName returns "" for a missing column instead of throwing, so these
        // catch fallbacks apply only when reading an existing column throws.
        try {
            room.setSubstopText(getStringByColumnName(cursor, "substoptext"));
        } catch (Exception exception) {
            room.setSubstopText(mApp.getString(R.string.navigation_bar_more_button_text));
        }

        try{
            room.setRoomLattitude(getStringByColumnName(cursor, "lat"));
        }catch (Exception exception){
            room.setRoomLattitude(null);
        }
        try{
        room.setRoomLongitude(getStringByColumnName(cursor, "lon"));
        }catch (Exception exception){
            room.setRoomLongitude(null);//getting exception will set null
        }

        try {
            room.setRoomMarkerPath(
                    ShareUtils.getImageUrlFromDirectory(contentPath + PATH_SEPERATOR
                            + getStringByColumnName(cursor, "markerImgPath")));
        } catch (Exception exception) {
            room.setRoomMarkerPath(null);
        }
        try {
            room.setRoomMarkerRadius(getStringByColumnName(cursor, "radius"));
        } catch (Exception exception) {
            room.setRoomMarkerRadius(null);
        }
        try {
            room.setRoomAutoplayFeature(getStringByColumnName(cursor, "isAutoPlaying"));
        } catch (Exception exception) {
            room.setRoomAutoplayFeature(null);
        }
        try {
            room.setRoomStopAvailableText(getStringByColumnName(cursor, "available"));
        } catch (Exception exception) {
            room.setRoomStopAvailableText("Yes");
        }
        try {
            room.setMultiPlay(getStringByColumnName(cursor, "multiplay"));
        } catch (Exception exception) {
            FileLog.d(LOG_TAG, "Multiplay audio column missing in database");
            room.setMultiPlay("");
        }
        try {
            // Empty, null or non-numeric text makes parseInt throw, and the catch stores 0; "2" is
            // stored as 2.
            room.setSetValue(Integer.parseInt(getStringByColumnName(cursor, "Set")));
        } catch (Exception exception) {
            room.setSetValue(0);
        }

        // Null only when the stored value is SQL NULL. A missing column gives "", which splits
        // into one empty number and runs one query for stopnumber "".
        String substops = getStringByColumnName(cursor, "substops");

        ArrayList<TMansionSubstop> substopList = null;
        if (substops != null) {
            substopList = new ArrayList<TMansionSubstop>();

            // "12,13" becomes ["12","13"], and each is queried on its own; spaces around numbers
            // are not trimmed, so "12, 13" would look up " 13".
            String[] substopArray = substops.split(SUBSTOP_SEPERATOR);

            for (int i = 0; i < substopArray.length; i++) {
                // Uses the same open tour database as the room cursor, so the caller must keep it
                // open until every room has been built.
                Cursor SubstopCursor =
                        database.query(MansionsDataProviderTable.MansionSubstopData.CONTENT_URI,
                                null,
                                "stopnumber=?",
                                new String[] {
                                        substopArray[i]
                                },
                                null);

                if (SubstopCursor != null) {
                    while (SubstopCursor.moveToNext()) {
                        // Substop paths are built from this room's floor folder and room number.
                        substopList.add(populateSubstopData(SubstopCursor, floorPath,
                                roomNumber));
                    }
                    SubstopCursor.close();
                }
            }
        }

        // Left null when the substops value is SQL NULL; otherwise it is a list, empty if no stop
        // numbers matched.
        room.setSubstops(substopList);

        FileLog.d(LOG_TAG, "Room Details :\n" + room.toString());


        return room;
    }

    /**
     * Reads one cross-point row with no fallbacks; missing columns become empty strings through
     * getStringByColumnName.
     */
    private TCrossPoint populateCrossPointData(Cursor cursor, String contentPath) {
        TCrossPoint crossPoint = new TCrossPoint();
        crossPoint.setLattitude(getStringByColumnName(cursor, "lat"));
        crossPoint.setLongitude(getStringByColumnName(cursor, "lon"));
        crossPoint.setMarkerPath(ShareUtils.getImageUrlFromDirectory(contentPath + PATH_SEPERATOR
                + getStringByColumnName(cursor, "markerImgPath")));
        crossPoint.setMarkerRadius(getStringByColumnName(cursor, "radius"));
        crossPoint.setFromSet(getStringByColumnName(cursor, "FromSet"));
        crossPoint.setToSet(getStringByColumnName(cursor, "ToSet"));

        return crossPoint;
    }

    /**
     * Receives the room's floor folder as contentPath and builds substop file paths beneath it.
     */
    private TMansionSubstop populateSubstopData(Cursor cursor, String contentPath, String roomnumber) {
        TMansionSubstop substop = new TMansionSubstop();
        // For example, "/files/tourA/Ground/" and room "5" give "/files/tourA/Ground/5/SubStops/".
        contentPath += roomnumber + PATH_SEPERATOR + SUBSTOPS_TEXT + PATH_SEPERATOR;
        String imagePath =
                contentPath +
                        getStringByColumnName(cursor, "imagepath");
        substop.setAudioPath(
                ShareUtils.getAudioUrlFromDirectory(
                        contentPath + getStringByColumnName(cursor, "audiopath"),
                        imagePath)
        );
        substop.setImagePath(ShareUtils.getImageUrlFromDirectory(imagePath));
        substop.setSubstopName(getStringByColumnName(cursor, "stopname"));
        substop.setRoomStop(getStringByColumnName(cursor, "mainstop"));
        substop.setTranscript(getStringByColumnName(cursor, "transcript"));
        substop.setSubstopNumber(getStringByColumnName(cursor, "stopnumber"));
        substop.setMainstopText(getStringByColumnName(cursor, "mainstoptext"));

        return substop;
    }

    /**
     * Method to initialise a mansion data
     */
    private void initMansionData() {
        // Creates the asset helper before any tour is populated, because populateTourData and
        // populateRideData disable the map when utils is null.
        FileLog.d(LOG_TAG, "initMansionData :");
        utils = new AssetManagerUtil(mApp.getApplicationContext());
        utils.setContentStoragePath(mContentStoragePath);
    }

    /**
     * In ride mode this delegates to updateUserData, which needs a non-null user; otherwise it
     * walks every loaded mansion, which needs mansions to be non-null.
     */
    public void updateMansionData(){
        boolean isRideSubscibed = mApp.getResources().getBoolean(R.bool.enable_ride_feature);
        if(isRideSubscibed) {
            updateUserData();
        } else {
            Map<String,TMansion> mansionMap = mansions.getMansionMap();
            for(TMansion mansion : mansionMap.values()) {
                populateMansionData(mansion);
            }
        }
    }

    private void populateMansionData(final TMansion mansion){
        FileLog.d(LOG_TAG, "populateMansionData for :" + mansion.getName() + " from database file");
        Map<String, TTour> tourMap = mansion.getTourMap();
        for(TTour tour : tourMap.values()) {
            populateTourData(tour);
        }
    }

    /**
     * Opens the tour's own database, builds rooms in sequence order, sets the map flag, then loads
     * cross points. The database is closed before the two cursors.
     */
    private void populateTourData(final TTour tour) {
        //Method to get the rooms from the passed database
        ArrayList<TMansionRoom> rooms = new ArrayList<TMansionRoom>();
        ArrayList<TCrossPoint> crossPoints = new ArrayList<TCrossPoint>();

        MansionsDataProvider tourDatabase = new MansionsDataProvider(mApp, tour.getContentPath(), tour.getDatabaseName());
        Cursor modelCursor =
                tourDatabase.query(MansionsDataProviderTable.MansionRoomData.CONTENT_URI,
                        null,
                        null,
                        null,
                        "sequence ASC");

        while (modelCursor != null && modelCursor.moveToNext()) {

            // Passes the open database so populateRoomData can query substops while this cursor is
            // still being walked.
            rooms.add(populateRoomData(modelCursor, tour.getContentPath(), tourDatabase));
        }

        tour.resetOngoingSetValue();
        tour.setRoomList(rooms);

        String directoryPath = tour.getContentPath().concat(PATH_SEPERATOR).concat(MARKER_IMAGE_PATH);
        // The map is enabled only when utils exists and "<contentPath>/MarkerImages" exists, for
        // example "/files/tourA/MarkerImages".
        tour.setGoogleMapEnabled(utils!= null && utils.exists(directoryPath));

        Cursor crossPointsCursor =
                tourDatabase.query(MansionsDataProviderTable.CrossPointsData.CONTENT_URI,
                        null,
                        null,
                        null,
                        "");

        while (crossPointsCursor != null && crossPointsCursor.moveToNext()) {

            crossPoints.add(populateCrossPointData(crossPointsCursor, tour.getContentPath()));
        }

        tour.setCrossPointList(crossPoints);

        tourDatabase.closeDatabase();

        if (modelCursor != null) {
            modelCursor.close();
        }
        if (crossPointsCursor != null) {
            crossPointsCursor.close();
        }
    }

    /**
     * Returns null if called before onCreate.
     */
    public static String getContentStoragePath() {
        return mContentStoragePath;
    }

    /**
     * Dereferences mansions, so it needs InitTask to have loaded them; an unknown id is handled by
     * Mansions.find.
     */
    public TMansion getMansion(String mansionId) {
        FileLog.d(LOG_TAG, "getMansion for id :" + mansionId);
        return mansions.find(mansionId);
    }

    /**
     * Takes the first key in the map's iteration order, so which mansion counts as default depends
     * on the map implementation; returns null when there are no mansions.
     */
    public TMansion getDefaultMansion() {
        TMansion mansion = null;
        Set<String> set = mansions.getMansionMap().keySet();
        if(!set.isEmpty()){
            String[] keys = new String [set.size()];
            set.toArray(keys);
            mansion = mansions.getMansionMap().get(keys[0]);
        }
        return mansion;
    }

    /**
     * Method to retrieve the mansion objects
     */
    public ArrayList<TMansion> getMansionArray() {
        FileLog.d(LOG_TAG, "getMansion Array");
        ArrayList<TMansion> mansionArray = new ArrayList<TMansion>();
        Map<String,TMansion> mansionMap = mansions.getMansionMap();
        for(TMansion mansion : mansionMap.values()) {
            mansionArray.add(mansion);
        }
        return mansionArray;
    }

    /**
     * Joins the tours of every mansion into one list and skips mansions whose tour list is null.
     */
    public ArrayList<TTour> getApplicationTours() {
        FileLog.d(LOG_TAG, "getApplicationTours");
        ArrayList<TTour> tourArray = new ArrayList<TTour>();
        Map<String,TMansion> mansionMap = mansions.getMansionMap();
        for(TMansion mansion : mansionMap.values()) {
            if (mansion.getTourList() != null) {
                tourArray.addAll(mansion.getTourList());
            }
        }
        return tourArray;
    }

    /**
     * Returns null when no mansion has that id; the name lookup inside the mansion is left to
     * getTourByName.
     */
    public TTour getMansionTour(final String mansionId, final String tourName) {
        FileLog.d(LOG_TAG, "getMansionTour " + mansionId + " tourName " + tourName);
        TMansion mansion = mansions.getMansionMap().get(mansionId);
        if(mansion!=null){
            return mansion.getTourByName(tourName);
        }
        return null;
    }

    public Mansions getMansions() {
        return mansions;
    }

    public boolean isAppInitialized() {
        return isAppInitialized;
    }

    /**
     * Keeps isAppInitialized false while loading and sets it true when the work returns. The steps
     * inside doInBackground depend on their order.
     */
    public class InitTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            // this method runs before your doInBackground method
            isAppInitialized = false;
        }

        @Override
        protected Object doInBackground(final Object... params) {
            TypefaceManager.initialize(mApp, R.xml.fonts);

            // activates google analytics
            initInstrumentation();

            // Runs before any data load so the asset helper exists when tours check for their
            // marker folder.
            initMansionData();

            // Loads mansions from json
            boolean isRideSubscibed = mApp.getResources().getBoolean(R.bool.enable_ride_feature);
            if (isRideSubscibed) {
                initRideUserData();
            } else {
                mAppDataProvider = new MansionAppDataProvider(mApp);
                mansions = mAppDataProvider.loadMansions();
                // If loadMansions returns null, no tour is populated and mansions stays null, yet
                // onPostExecute still reports the app as initialized.
                if (mansions != null) {
                    updateMansionData();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread after doInBackground returns, whatever the outcome of the
            // loading.
            isAppInitialized = true;
        }

    }

    /**
     * The manager is always created. The analytics implementation and configuration are attached
     * only when the tracker id resource is non-empty; otherwise only a debug line is logged.
     */
    private void initInstrumentation() {
        mInstrumentationManager = new InstrumentationManager(mApp);

        String trackerKey = mApp.getResources().getString(R.string.google_analytics_tracker_id);
        if (TextUtils.isEmpty(trackerKey) == false) {
            // Initialise google analytics
            GoogleAnalyticsImplementation googleAnalyticsImp = new GoogleAnalyticsImplementation();
            mInstrumentationManager.configure(googleAnalyticsImp);

            GoogleAnalyticsConfiguration configuration =
                    new GoogleAnalyticsConfiguration(mApp, trackerKey);
            mInstrumentationManager.initialise(configuration, mApp);

        } else {
            Log.d(LOG_TAG, "tracker key is not set");
        }
    }

    public InstrumentationManager getInstrumentationManager() {
        return mInstrumentationManager;
    }

    /**
     * Returns "" for a null cursor, an empty column name or an unknown column. It can return null
     * when the stored value is SQL NULL, since Cursor.getString gives null for NULL.
     */
    private String getStringByColumnName(final Cursor cursor, final String columnName) {
        String value = "";
        if (cursor != null && TextUtils.isEmpty(columnName) == false) {
            int columnIndex = cursor.getColumnIndex(columnName);
            if (columnIndex != -1) {
                value = cursor.getString(columnIndex);
            }
        }
        return value;
    }

    public void setUser(final TUser user) {
        this.user = user;
    }

    public TUser getUser() {
        FileLog.d(LOG_TAG, "getUser called");
        return user;
    }

    /**
     * Picks the ride data source. With the web-service flag on, users and tours come from the
     * local database models; otherwise they come from JSON saved in preferences.
     */
    private void initRideUserData() {
        FileLog.d(LOG_TAG, "initRideUserData :");
        boolean isWebserviceEnable = mApp.getResources().getBoolean(R.bool.enable_aws_authentication);
        if (isWebserviceEnable) {
            loadTourDatabase();
        } else {
            try {
                String savedJson = loadTourDataFromPrefs();
                // No saved JSON gives an empty user with no rides, so updateUserData is skipped.
                if (TextUtils.isEmpty(savedJson)) {
                    this.user = new TUser();
                } else {
                    this.user = new TUser(new JSONObject(loadTourDataFromPrefs()));
                    updateUserData();
                }
            } catch (JSONException e) {
                FileLog.d(LOG_TAG, "JSON Exception while loading tour data json");
            }
        }
        // Replaces the helper built in initMansionData with a new one on the same storage path,
        // after the rides have already been populated.
        utils = new AssetManagerUtil(mApp.getApplicationContext());
        utils.setContentStoragePath(mContentStoragePath);
    }

    /**
     * Returns null when nothing is saved under "tour_data", because null is the default passed in.
     */
    private String loadTourDataFromPrefs() {
        FileLog.d(LOG_TAG, "load tour data saved in preferences ");
        SharedPreferencesManager prefsManager =
                new SharedPreferencesManager(mApp, "smartmantionsprefsfile");
        return prefsManager.getString("tour_data", null);
    }

    /**
     * Needs a non-null user, since the log line calls getPasscode first; it returns early when the
     * user has no tour map.
     */
    public void updateUserData() {
        FileLog.d(LOG_TAG, "updateUserData for :" + user.getPasscode() + " from database file");
        Collection<TRide> ridesList = null;
        if (user.getTourMap() != null) {
            ridesList = user.getTourMap().values();
        }
        if (ridesList == null) {
            return;
        }
        for (TRide ride : ridesList) {
            populateRideData(ride);
        }
    }

    /**
     * Same steps as populateTourData, but for a ride. Here the set value is reset after the room
     * list is stored, and the map flag is set after the cross points are loaded.
     */
    private void populateRideData(final TRide ride) {
        //Method to get the rooms from the passed database
        ArrayList<TMansionRoom> rooms = new ArrayList<TMansionRoom>();
        ArrayList<TCrossPoint> crossPoints = new ArrayList<TCrossPoint>();

        MansionsDataProvider tourDatabase = new MansionsDataProvider(mApp, ride.getContentPath(), ride.getDatabaseName());
        Cursor modelCursor =
                tourDatabase.query(MansionsDataProviderTable.MansionRoomData.CONTENT_URI,
                        null,
                        null,
                        null,
                        "sequence ASC");

        while (modelCursor != null && modelCursor.moveToNext()) {

            rooms.add(populateRoomData(modelCursor, ride.getContentPath(), tourDatabase));
        }
        ride.setRoomList(rooms);
        ride.resetOngoingSetValue();
        Cursor crossPointsCursor =
                tourDatabase.query(MansionsDataProviderTable.CrossPointsData.CONTENT_URI,
                        null,
                        null,
                        null,
                        "");

        while (crossPointsCursor != null && crossPointsCursor.moveToNext()) {

            crossPoints.add(populateCrossPointData(crossPointsCursor, ride.getContentPath()));
        }

        ride.setCrossPointList(crossPoints);

        String directoryPath = ride.getContentPath().concat(PATH_SEPERATOR).concat(MARKER_IMAGE_PATH);
        ride.setGoogleMapEnabled(utils!= null && utils.exists(directoryPath));

        tourDatabase.closeDatabase();

        if (modelCursor != null) {
            modelCursor.close();
        }
        if (crossPointsCursor != null) {
            crossPointsCursor.close();
        }
    }

    /**
     * Copies the stored user's details into the user field, creating it if needed, then builds one
     * ride per stored tour. Nothing is built when the tour list is null.
     */
    private void loadTourDatabase() {
        UserModel userModel = new UserModel(mApp);
        List<User> users = userModel.getUsers();
        if (this.user == null) {
            this.user = new TUser();
        }
        if (users == null || users.size() == 0) {
            FileLog.d(LOG_TAG, "user not present in database");
        } else {
            // Only the first stored user is used; any others are ignored.
            User user = users.get(0);
            this.user.setUserName(user.getUserName());
            this.user.setPassCode(user.getUserPassword());
            this.user.setHotelPDFUrl(user.getUserPdfLink());
            this.user.setTourDistance(user.getUserTourDistance());
        }

        TourModel tourModel = new TourModel(mApp);
        List<Tour> tourList = tourModel.getTours();
        if (tourList != null) {
            List<TRide> tours = new ArrayList<TRide>(tourList.size());
            for (Tour data : tourList) {
                FileLog.d(LOG_TAG, "Tour Details : " + data);
                // Each stored tour becomes a ride built from its name, link and start page; the id
                // and expiry date are copied afterwards.
                TRide ride = new TRide(data.getTourName(), data.getTourLink(), data.getAppStartPage());
                ride.setTourId(data.getTourId());
                ride.setExpiryDate(data.getTourExpiryDate());
                tours.add(ride);
            }
            this.user.setTourMap(tours);
            // This path runs only with the ride flag on, so updateMansionData routes to
            // updateUserData and each new ride reads its own database.
            updateMansionData();
        } else {
            FileLog.d(LOG_TAG, "Tour Details are null");
        }
    }

    /**
     * Returns false when the tour or ride is not found. When it is found it returns true, even if
     * the checkmark flag stops the change from being stored.
     */
    public Boolean setRoomCompleted(
            final int roomIndex,
            final boolean isCompleted,
            final String tourName,
            final String mansionId) {

        List<TMansionRoom> roomList = null;

        // checking whether we are dealing with ride or normal tour
        if (TextUtils.isEmpty(mansionId) && TextUtils.isEmpty(tourName) == false) {
            TRide tour = getUser().findTourByName(tourName);
            if (tour != null) {
                roomList = tour.getRoomList();
            }
        } else {
            TTour tour = getMansion(mansionId).findTourByName(tourName);
            if (tour != null) {
                roomList = tour.getRoomList();
            }
        }

        if (roomList != null) {
            // roomIndex must be within the list; an index out of range makes get throw rather than
            // return false.
            TMansionRoom mansionRoom = roomList.get(roomIndex);
            // Completion is stored only when the checkmark resource is enabled.
            if (mApp.getResources().getBoolean(R.bool.enable_checkmark)) {
                mansionRoom.isCompleted = isCompleted;
            }
            return true;
        }

        return false;
    }
}
