/*
 * Exercises SmartMansion's loading of tour SQLite databases that writeTour puts in the app files
 * directory. Each test writes a database, starts SmartMansion through startSmartMansion, which
 * drains the main looper and asserts initialization, then reads the parsed tours back through the
 * mansion or the user. assertRoomsRead holds the expectations a mansion tour and a ride share:
 * rooms ordered by sequence, audio and image paths resolved under the floor folder, substops in
 * the order the room lists them, and the one cross point. setUp makes AsyncTasks run inline on the
 * calling thread.
 */
package com.belritix.smartmansions.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.belritix.smartmansions.data.TMansion;
import com.belritix.smartmansions.data.TMansionRoom;
import com.belritix.smartmansions.data.TMansionSubstop;
import com.belritix.smartmansions.data.TTour;
import com.belritix.smartmansions.data.ride.TRide;
import com.belritix.smartmansions.data.ride.TUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartMansionTest
{
    private Application mApp;
    private String mRoot;
    private SmartMansion mSmartMansion;

    @Before
    public void setUp()
    {
        mApp = RuntimeEnvironment.getApplication();
        // Ends with a slash so folder names append directly, giving paths such as
        // <files>/mansion1/HouseTour.
        mRoot = mApp.getFilesDir().getAbsolutePath() + "/";
        // Each AsyncTask's work runs synchronously on the thread that executes it instead of on a
        // pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A tour database whose rooms are stored out of sequence, stop 102 naming no audio file. */
    private void writeTour(String a_Folder, String a_Database) throws Exception
    {
        new File(mRoot + a_Folder + "/MarkerImages").mkdirs();
        new File(mRoot + a_Folder + "/GroundFloor").mkdirs();
        // An empty file named like room 102's image but with an mp4 extension; assertRoomsRead
        // expects room 102, whose audio path is empty, to play this file.
        new File(mRoot + a_Folder + "/GroundFloor/music_room.mp4").createNewFile();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(mRoot + a_Folder, a_Database), null);
        db.execSQL("CREATE TABLE MansionRoomData (sequence INTEGER, roomnumber TEXT, floorname TEXT,"
                + " audiopath TEXT, imagepath TEXT, stopname TEXT, \"Set\" INTEGER, substops TEXT)");
        // Sequence 2 is inserted before sequence 1, so expecting room 101 first checks ordering by
        // sequence; room 101's substops '2,1' put Staircase ahead of Fireplace.
        db.execSQL("INSERT INTO MansionRoomData VALUES (2, '102', 'GroundFloor', '', 'music_room.png', 'Music Room', 1, NULL),"
                + " (1, '101', 'GroundFloor', 'great_hall.wav', 'great_hall.png', 'Great Hall', 1, '2,1')");
        db.execSQL("CREATE TABLE MansionSubstopData (stopnumber TEXT, imagepath TEXT, audiopath TEXT, stopname TEXT)");
        db.execSQL("INSERT INTO MansionSubstopData VALUES ('1', 'fireplace.png', 'fireplace.wav', 'Fireplace'),"
                + " ('2', 'staircase.png', 'staircase.wav', 'Staircase')");
        db.execSQL("CREATE TABLE CrossPointsData (lat TEXT, lon TEXT, markerImgPath TEXT, radius TEXT, FromSet TEXT, ToSet TEXT)");
        // One cross point from set 1 to set 2, read back through getCrossPointList.
        db.execSQL("INSERT INTO CrossPointsData VALUES ('41.46975', '-71.29835', 'MarkerImages/x.png', '15', '1', '2')");
        db.close();
    }

    private void startSmartMansion()
    {
        mSmartMansion = new SmartMansion();
        mSmartMansion.onCreate(mApp);
        // Work posted during onCreate completes here, before isAppInitialized is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(mSmartMansion.isAppInitialized());
    }

    private static void assertRoomsRead(TTour a_Tour)
    {
        String floor = a_Tour.getContentPath() + "/GroundFloor/";
        List<TMansionRoom> rooms = a_Tour.getRoomList();
        assertEquals(2, rooms.size());
        assertEquals("101", rooms.get(0).getRoomNumber());
        assertEquals(floor + "great_hall.wav", rooms.get(0).getAudioPath());
        assertEquals("a stop without audio plays the file named like its image",
                floor + "music_room.mp4", rooms.get(1).getAudioPath());
        List<TMansionSubstop> substops = rooms.get(0).getSubstops();
        assertEquals("Staircase", substops.get(0).getSubstopName());
        // Substop images resolve under <floor>/<roomnumber>/SubStops, for example
        // GroundFloor/101/SubStops/fireplace.png.
        assertEquals(floor + "101/SubStops/fireplace.png", substops.get(1).getImagePath());
        assertEquals("2", a_Tour.getCrossPointList().get(0).getToSet());
        assertTrue(a_Tour.isGoogleMapEnabled());
    }

    @Test
    public void loadsTheCatalogueAndTheDownloadedToursDatabase() throws Exception
    {
        // Written before start-up, so the initial load can find it.
        writeTour("mansion1/HouseTour", "HouseTour.sqlite");
        startSmartMansion();

        TMansion mansion = mSmartMansion.getMansion("mansion1");
        TTour house = mansion.findTourByName("HouseTour");
        assertEquals(mRoot + "mansion1/HouseTour", house.getContentPath());
        assertRoomsRead(house);
        assertEquals("DemoTour", mansion.getDemoTour().getName());
        // GrandTour and VisitaCasa exist without any written database; only HouseTour has rooms.
        assertFalse("a paid tour needs its licence", mansion.findTourByName("GrandTour").isLicenceAvailable());
        assertTrue(mansion.findTourByName("VisitaCasa").isLicenceAvailable());
        assertTrue("a tour not downloaded has no rooms", mansion.findTourByName("GrandTour").getRoomList().isEmpty());
    }

    @Test
    public void readsAStopWithoutAMustWatchTagAsNotMustDo() throws Exception
    {
        writeTour("mansion1/HouseTour", "HouseTour.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(mRoot + "mansion1/HouseTour/HouseTour.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
        // The optional mustWatchTag column is added after writeTour; only room 101 is tagged
        // 'Yes', so room 102's NULL tag must read as not must-do.
        db.execSQL("ALTER TABLE MansionRoomData ADD COLUMN mustWatchTag TEXT");
        db.execSQL("UPDATE MansionRoomData SET mustWatchTag = 'Yes' WHERE roomnumber = '101'");
        db.close();
        startSmartMansion();

        List<TMansionRoom> rooms = mSmartMansion.getMansion("mansion1").findTourByName("HouseTour").getRoomList();
        assertTrue(rooms.get(0).isMustDo);
        assertFalse(rooms.get(1).isMustDo);
    }

    @Test
    public void readsTheRidesOfTheRedeemReply() throws Exception
    {
        startSmartMansion();
        // The ride database is written after start-up, so only updateUserData, called below, can
        // have read it.
        writeTour("CoastRide", TRide.DATABASE_NAME);
        // HarborRide gets no folder, so it stays without rooms; each tour_link becomes the ride's
        // download path.
        TUser user = new TUser(new JSONObject("{\"user_name\": \"Alex\", \"expiry_date\": \"2099-12-31\", \"tour_list\": ["
                + "{\"tour_name\": \"CoastRide\", \"tour_link\": \"http://host/tours/CoastRide.zip\", \"app_start_page\": \"Map\"},"
                + "{\"tour_name\": \"HarborRide\", \"tour_link\": \"http://host/tours/HarborRide.zip\"}]}"));
        mSmartMansion.setUser(user);
        mSmartMansion.updateUserData();

        TRide ride = user.findTourByName("CoastRide");
        // A ride's content folder sits directly under the files root, not inside a mansion folder.
        assertEquals(mRoot + "CoastRide", ride.getContentPath());
        assertEquals("http://host/tours/CoastRide.zip", ride.getDownloadPath());
        assertRoomsRead(ride);
        assertTrue(user.findTourByName("HarborRide").getRoomList().isEmpty());
        assertEquals(2, user.getTourList().size());
    }
}
