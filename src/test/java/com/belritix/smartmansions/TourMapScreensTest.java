/*
 * Tests the floor map screen (FloorMapActivity) and the tour map screen (TourMapActivity) as the
 * tour starts them from its first stop's page. setUp grants permissions, installs the tour, opens
 * TourActivity and creates the location service. Each test then taps a page button, builds the
 * target activity from the intent the tour started, and drives it by clicks, search queries, map
 * callbacks or location fixes from locate. The tests read results through returnedStop, which
 * needs the screen to finish with RESULT_OK and gives back the chosen room position. Directions
 * tests wait on the polyline count before asserting, because routes arrive asynchronously.
 */
package com.belritix.smartmansions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belritix.smartmansions.app.SmartMansionApplication;
import com.akexorcist.googledirection.model.Step;
import com.belritix.smartmansions.data.TTour;
import com.belritix.smartmansions.fragments.FloorMapViewFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.Gson;
import com.zalnenor.android.location.ForegroundOnlyLocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The floor map and the tour map with their lists, as the tour opens them from a stop's page.
 */
@RunWith(RobolectricTestRunner.class)
public class TourMapScreensTest
{
    private SmartMansionApplication mApp;
    /**
     * Its room list is changed before a screen opens, as in the Google map and completed stop
     * cases.
     */
    private TTour mTour;
    /**
     * Its started intents are the map screens' inputs, and results sent back to it can start
     * further screens.
     */
    private TourActivity mTourActivity;

    @Before
    public void setUp()
    {
        AppHost.grantPermissions();
        mApp = TourTestContent.installHouseTour();
        mTour = mApp.getSmartMansionApp().getMansion(TourTestContent.MANSION_ID).findTourByName(TourTestContent.TOUR_NAME);
        mTourActivity = Robolectric.buildActivity(TourActivity.class,
                TourTestContent.tourIntent(TourTestContent.TOUR_NAME, false, 0)).setup().get();
        // the location service the tour started
        Robolectric.buildService(ForegroundOnlyLocationService.class).create();
    }

    /** Taps a_ButtonId on the first stop's page and returns the intent the tour starts its map with. */
    private Intent tapOnFirstPage(int a_ButtonId)
    {
        // Uses TourActivityTest.page to reach the button; tests may redirect the returned intent
        // with setClass before building a screen from it.
        TourActivityTest.page(mTourActivity, 0).findViewById(a_ButtonId).performClick();
        return shadowOf(mTourActivity).getNextStartedActivity();
    }

    /**
     * After setup the main looper is idled once so posted work, such as fragment transactions,
     * runs before the test looks at the screen.
     */
    private static <T extends Activity> T start(Class<T> a_Class, Intent a_Intent)
    {
        T activity = Robolectric.buildActivity(a_Class, a_Intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Both screens put their map and list fragments in R.id.fragment_container, so this is
     * whatever the toggle currently shows.
     */
    private static Fragment shown(FragmentActivity a_Activity)
    {
        return a_Activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Asks the shown fragment's child map fragment, tagged "mMapFragment", for its map, then idles
     * so the callback runs; the one-element array lets the lambda hand the map out, and null comes
     * back if the callback never fired.
     */
    public static GoogleMap map(FragmentActivity a_Activity)
    {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) shown(a_Activity).getChildFragmentManager().findFragmentByTag("mMapFragment")).getMapAsync(a_Map -> map[0] = a_Map);
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    /**
     * Returns -1 if the result intent lacks "extra_room_position", which no assertion here
     * accepts.
     */
    private static int returnedStop(Activity a_Activity)
    {
        assertTrue(a_Activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a_Activity).getResultCode());
        return shadowOf(a_Activity).getResultIntent().getIntExtra("extra_room_position", -1);
    }

    /** The device's next location fix, for the location service the tour started. */
    public static void locate(double a_Latitude, double a_Longitude)
    {
        Location location = new Location("gps");
        location.setLatitude(a_Latitude);
        location.setLongitude(a_Longitude);
        // a second apart, as the service asks the device for them
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Stamped after the clock advances, so each fix carries a later time than the one before.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    /**
     * With the Google map off, the map button's intent is sent to FloorMapActivity; the floor plan
     * shows at 256 px intrinsic width, the toggle switches to a list of 5 stops, and clicking row
     * 3 returns stop 3.
     */
    @Test
    public void theFloorMapShowsTheFloorImageAndItsListReturnsTheTappedStop()
    {
        // a tour without marker images has floor plans; the tour opens them here when the advanced map is off
        mTour.setGoogleMapEnabled(false);
        Intent intent = tapOnFirstPage(R.id.tour_navigation_map_button).setClass(mApp, FloorMapActivity.class);
        FloorMapActivity activity = start(FloorMapActivity.class, intent);

        ImageView floorMap = shown(activity).getView().findViewById(R.id.floor_map_image);
        assertEquals("the floor plan", 256, floorMap.getDrawable().getIntrinsicWidth());
        activity.findViewById(R.id.toggle_button).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = shown(activity).getView().findViewById(android.R.id.list);
        assertEquals(5, list.getAdapter().getCount());
        // Clicks position 3 with id 3; no row view is needed.
        list.performItemClick(null, 3, 3);

        assertEquals(3, returnedStop(activity));
    }

    /**
     * Without "SelectedRoom", TourMapActivity finishes at once, while FloorMapActivity stays open
     * and its toggle switches to FloorMapViewFragment and then to the 5-row list.
     */
    @Test
    public void theMapScreensOpenedWithoutAStopNeitherCrash()
    {
        mTour.setGoogleMapEnabled(false);
        Intent intent = tapOnFirstPage(R.id.tour_navigation_floor_list_image_button);
        intent.removeExtra("SelectedRoom");
        assertTrue(start(TourMapActivity.class, intent).isFinishing());

        // the floor screen shows nothing until its toggle shows the floor map, then the list
        FloorMapActivity activity = start(FloorMapActivity.class, intent.setClass(mApp, FloorMapActivity.class));
        activity.findViewById(R.id.toggle_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof FloorMapViewFragment);
        activity.findViewById(R.id.toggle_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(5, ((ListView) shown(activity).getView().findViewById(android.R.id.list)).getAdapter().getCount());
    }

    /** The advanced map off: the tour opens its Google map in FloorMapActivity. */
    @Implements(Resources.class)
    public static class ShadowNoAdvancedMap extends ShadowResources
    {
        /**
         * Injected by Robolectric, so every id other than the disabled feature is still read from
         * the real resources.
         */
        @RealObject
        private Resources mReal;

        /**
         * Reports false for enable_advance_map_feature; because && short-circuits, the real lookup
         * runs only for other ids.
         */
        @Implementation
        protected boolean getBoolean(int a_Id)
        {
            return a_Id != R.bool.enable_advance_map_feature && reflector(Real.class, mReal).getBoolean(a_Id);
        }

        @ForType(Resources.class)
        interface Real
        {
            @Direct
            boolean getBoolean(int a_Id);
        }
    }

    /**
     * With the advanced map off, the map button leads to FloorMapActivity showing a Google map,
     * and tapping marker 3's info window returns stop 3.
     */
    @Test
    @Config(shadows = ShadowNoAdvancedMap.class)
    public void inTheFloorMapScreenAMapInfoWindowTapReturnsThatStop()
    {
        FloorMapActivity activity = start(FloorMapActivity.class, tapOnFirstPage(R.id.tour_navigation_map_button));
        GoogleMap map = map(activity);
        map.clickInfoWindow(map.getMarkers().get(3));

        assertEquals(3, returnedStop(activity));
    }

    /**
     * The list has two floor groups; after the extra button opens search and "library" is
     * submitted, one group remains, and flat position 1, the row after that group's header at 0,
     * returns stop 3.
     */
    @Test
    public void theTourListGroupsStopsByFloorAndSearchFiltersThem()
    {
        TourMapActivity activity = start(TourMapActivity.class, tapOnFirstPage(R.id.tour_navigation_floor_list_image_button));
        ExpandableListView list = shown(activity).getView().findViewById(R.id.map_floor_item_list);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        activity.findViewById(R.id.floor_navigation_extra_button).performClick();
        ((SearchView) activity.findViewById(R.id.search)).setQuery("library", true);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        list.performItemClick(null, 1, 0);

        assertEquals(3, returnedStop(activity));
    }

    /**
     * The map shows 6 markers and 6 circles, with marker 3 titled "201 Library", and its info
     * window returns stop 3.
     */
    @Test
    public void theMapPlacesAMarkerPerStopAndAnInfoWindowTapReturnsThatStop()
    {
        TourMapActivity activity = start(TourMapActivity.class, tapOnFirstPage(R.id.tour_navigation_map_button));
        GoogleMap map = map(activity);
        assertEquals(6, map.getMarkers().size());
        assertEquals("201 Library", map.getMarkers().get(3).getTitle());
        assertEquals(6, map.getCircles().size());
        map.clickInfoWindow(map.getMarkers().get(3));

        assertEquals(3, returnedStop(activity));
    }

    /**
     * The first fix only moves the ongoing set, which the toast reports, and the screen stays
     * open; a second fix nearby then returns stop 3.
     */
    @Test
    public void onTheMapTheCrossPointMovesTheSetAndThenTheStopBesideItOpens()
    {
        TourMapActivity activity = start(TourMapActivity.class, tapOnFirstPage(R.id.tour_navigation_map_button));
        map(activity);
        // at the library (set 2), inside the cross point from set 1 to 2
        locate(41.46970, -71.29828);
        assertFalse(activity.isFinishing());
        assertEquals("Update in set value to 2", ShadowToast.getTextOfLatestToast());
        locate(41.46971, -71.29828);

        assertEquals(3, returnedStop(activity));
    }

    /**
     * A fix at a stop while a list is shown finishes that screen with the stop: 2 from the tour
     * list, then 1 from the floor list.
     */
    @Test
    public void aStopReachedWhileAListIsShownIsReturned()
    {
        TourMapActivity tourList = start(TourMapActivity.class, tapOnFirstPage(R.id.tour_navigation_floor_list_image_button));
        locate(41.46978, -71.29842);
        assertEquals(2, returnedStop(tourList));

        // The same tour activity is reused, so its first page's button starts a second map intent.
        Intent intent = tapOnFirstPage(R.id.tour_navigation_floor_list_image_button).setClass(mApp, FloorMapActivity.class);
        FloorMapActivity floorList = start(FloorMapActivity.class, intent);
        locate(41.46985, -71.29850);
        assertEquals(1, returnedStop(floorList));
    }

    /**
     * A far first fix shows the popup_distance_text dialog; its positive button starts a chooser
     * whose intent holds a maps URL with the destination coordinates.
     */
    @Test
    public void aFarFirstFixOffersTheWayToTheStart()
    {
        TourMapActivity activity = start(TourMapActivity.class, tapOnFirstPage(R.id.tour_navigation_map_button));
        map(activity);
        locate(41.4800, -71.3100);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.popup_distance_text), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://maps.google.com/maps?daddr=41.46990,-71.29870",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    /** The map with directions to the library (stop 3), chosen on the list, drawn from where the user stands. */
    private TourMapActivity directionsToTheLibrary()
    {
        Intent list = tapOnFirstPage(R.id.tour_navigation_floor_list_image_button);
        shadowOf(mTourActivity).receiveResult(list, Activity.RESULT_OK,
                new Intent().putExtra("extra_room_position", 3).putExtra("extra_navigation_data", true));
        TourMapActivity activity = start(TourMapActivity.class, shadowOf(mTourActivity).getNextStartedActivity());
        GoogleMap map = map(activity);
        locate(41.46995, -71.29880);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the route line beside the tour's KML line
        AppHost.waitFor(() -> map.getPolylines().size() == 2);
        return activity;
    }

    /**
     * One stretch to the library ends at its point, shows the ticker with the last-step text and
     * saves directions.json; Stop removes the route line and the file, and start navigation then
     * draws five route lines through the tour's waypoints.
     */
    @Test
    public void directionsToAStopAndThroughTheWholeTourShowTheirStepsAndStopClearsThem() throws Exception
    {
        TourMapActivity activity = directionsToTheLibrary();
        GoogleMap map = map(activity);
        View view = shown(activity).getView();
        TextView step = view.findViewById(R.id.direction_text);
        File saved = new File(mApp.getFilesDir(), "directions.json");

        assertEquals(new LatLng(41.46970, -71.29828), map.getPolylines().get(1).getPoints().get(1));
        assertEquals(View.VISIBLE, view.findViewById(R.id.direction_ticker).getVisibility());
        assertEquals("one stretch to the stop", activity.getString(R.string.last_step_direction_guideline), step.getText().toString());
        assertTrue(saved.exists());
        view.findViewById(R.id.stop_direction).performClick();
        assertEquals(1, map.getPolylines().size());
        assertFalse(saved.exists());

        view.findViewById(R.id.start_navigation).performClick();
        AppHost.waitFor(() -> map.getPolylines().size() == 6);
        // the route passes the five waypoints of the tour's waypoints.txt in order
        LatLng[] wayPoints = {new LatLng(41.4699, -71.2987), new LatLng(41.46985, -71.2985), new LatLng(41.46978, -71.29842),
                new LatLng(41.4697, -71.29828), new LatLng(41.46962, -71.29815)};
        int passed = 0;
        for (Polyline line : map.getPolylines().subList(1, 6))
        {
            for (LatLng point : line.getPoints())
            {
                // The passed < length check stops indexing past the array once all five have
                // matched.
                passed += passed < wayPoints.length && point.equals(wayPoints[passed]) ? 1 : 0;
            }
        }
        assertEquals(5, passed);
        // the ticker shows the first step of the saved route, which starts where the user stands
        Step first = new Gson().fromJson(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8), Step[].class)[0];
        assertEquals(new LatLng(41.46995, -71.29880), first.getStartLocation().getCoordination());
        assertEquals(Html.fromHtml(first.getHtmlInstruction()).toString(), step.getText().toString());
    }

    /**
     * The distance text starts with a number followed by a space, and that number must shrink
     * between two fixes along the stretch.
     */
    @Test
    public void alongTheLastStretchTheDistanceCountsDownToTheStop()
    {
        TextView distance = shown(directionsToTheLibrary()).getView().findViewById(R.id.distance_text);
        // two fixes along the one stretch to the library
        locate(41.46985, -71.29859);
        // Parses the part before the first space, so a text starting "42 " gives 42.
        int halfway = Integer.parseInt(distance.getText().toString().split(" ")[0]);
        locate(41.46975, -71.29846);

        assertTrue(Integer.parseInt(distance.getText().toString().split(" ")[0]) < halfway);
    }

    /**
     * A completed stop's row hides the transcript icon; the same view, rebound for stop 1, must
     * show the icon again.
     */
    @Test
    public void aTourListRowReusedFromACompletedStopShowsTheTranscriptIconAgain()
    {
        mTour.getRoomList().get(0).isCompleted = true;
        mTour.getRoomList().get(1).setGotoButton("no");
        TourMapActivity activity = start(TourMapActivity.class, tapOnFirstPage(R.id.tour_navigation_floor_list_image_button));
        ExpandableListView list = shown(activity).getView().findViewById(R.id.map_floor_item_list);
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.map_list_transcript).getVisibility());

        // Passing the previous row as the convertView makes the adapter reuse it, so a GONE left
        // over from stop 0 would make this check fail.
        row = list.getExpandableListAdapter().getChildView(0, 1, false, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.map_list_transcript).getVisibility());
    }
}
