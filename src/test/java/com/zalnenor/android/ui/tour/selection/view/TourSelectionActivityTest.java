/*
 * Ride-app tests of the tour selection list, logging in with RideHost passcodes. They cover valid
 * rides listed and shown in My Downloads, and expired rides or logout clearing users, tours and
 * content before returning to AuthActivity. They also cover downloading and starting a ride, its
 * floor list and its in-app route, a user without rides, and a result reaching a list recreated
 * during registration. openRideList and downloadAndStartFirstRide are shared steps that other
 * tests build on.
 */
package com.zalnenor.android.ui.tour.selection.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belritix.smartmansions.AppHost;
import com.belritix.smartmansions.AuthActivity;
import com.belritix.smartmansions.FloorMapActivity;
import com.belritix.smartmansions.R;
import com.belritix.smartmansions.RedeemApp;
import com.belritix.smartmansions.RideApp;
import com.belritix.smartmansions.RideHost;
import com.belritix.smartmansions.SelectionScreens;
import com.belritix.smartmansions.TourActivity;
import com.belritix.smartmansions.TourActivityTest;
import com.belritix.smartmansions.TourMapActivity;
import com.belritix.smartmansions.TourMapScreensTest;
import com.google.android.gms.maps.GoogleMap;
import com.google.firebase.auth.FirebaseAuth;
import com.priretra.smartmansions.registration.firebase.RegistrationActivity;
import com.zalnenor.android.location.ForegroundOnlyLocationService;
import com.belritix.smartmansions.fragments.MainMenuFragmentTest;
import com.zalnenor.android.ui.tour.selection.model.TourModel;
import com.zalnenor.android.ui.tour.selection.model.UserModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@Category(RideApp.class)
@RunWith(RobolectricTestRunner.class)
public class TourSelectionActivityTest
{
    @Rule
    public final RideHost mRide = new RideHost();

    /** Logs in and opens the ride list, which loads the rides two seconds after it shows. */
    private static Activity openRideList(String a_Passcode) throws Exception
    {
        RideHost.logIn(a_Passcode);
        Activity list = AppHost.startNextActivity();
        // The list loads its rides two seconds after it shows, so the clock is advanced by that
        // much first.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Waits until rows appear or another activity starts; with an expired passcode, the list
        // leaves for login instead of showing rows.
        AppHost.waitFor(() -> rides(list).getChildCount() > 0 || shadowOf(AppHost.app()).peekNextStartedActivity() != null);
        return list;
    }

    private static RecyclerView rides(Activity a_List)
    {
        return a_List.findViewById(R.id.recycler_view);
    }

    @Test
    public void validRidesAreListedAlsoInMyDownloads() throws Exception
    {
        Activity list = openRideList(RideHost.PASSCODE);
        assertTrue(AppHost.visibleTexts(list).containsAll(Arrays.asList("Alex Rider", "CoastRide", "HarborRide")));

        MainMenuFragmentTest.tap((FragmentActivity) list, R.string.menu_btn_download);
        Activity popup = AppHost.startNextActivity();
        // My Downloads lists the same two valid rides.
        assertEquals(2, ((ListView) popup.findViewById(R.id.mantions_list)).getAdapter().getCount());
        assertTrue(AppHost.visibleTexts(popup).containsAll(Arrays.asList("CoastRide", "HarborRide")));
    }

    @Test
    public void expiredRidesAreRemovedWithTheirContentAndNoneLeftLogsOut() throws Exception
    {
        File ride = new File(AppHost.app().getFilesDir(), "CoastRide");
        // The ride folder exists before the list opens, so its removal shows that expiry deletes
        // content.
        assertTrue(ride.mkdirs());
        Activity list = openRideList(RideHost.EXPIRED_PASSCODE);

        assertEquals(AuthActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
        assertFalse(ride.exists());
        // The user and tour stores are cleared asynchronously, so the test waits for both to be
        // empty.
        AppHost.waitFor(() -> new UserModel(AppHost.app()).getUsers().isEmpty() && new TourModel(AppHost.app()).getTours().isEmpty());
    }

    @Test
    public void logoutFromTheMenuClearsTheUserAndContentAndGoesToLogin() throws Exception
    {
        FragmentActivity list = (FragmentActivity) openRideList(RideHost.PASSCODE);
        File ride = new File(AppHost.app().getFilesDir(), "CoastRide");
        // Created after the list is open, so only the logout can have removed it.
        assertTrue(ride.mkdirs());
        MainMenuFragmentTest.tap(list, R.string.menu_btn_logout);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(AuthActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
        assertFalse(ride.exists());
        AppHost.waitFor(() -> new UserModel(AppHost.app()).getUsers().isEmpty() && new TourModel(AppHost.app()).getTours().isEmpty());
    }

    /** Downloads the first ride of the list and starts it as the list does. */
    private static TourActivity downloadAndStartFirstRide(Activity a_List) throws Exception
    {
        // Clicks the first row's download button, runs the download, and expects the CoastRide
        // tour to start.
        rides(a_List).getChildAt(0).findViewById(R.id.item_download_button).performClick();
        SelectionScreens.runDownload();
        Intent tour = SelectionScreens.nextActivity(TourActivity.class);
        assertEquals("CoastRide", tour.getStringExtra("extra_mansion_tour_name"));
        return Robolectric.buildActivity(TourActivity.class, tour).setup().get();
    }

    @Test
    public void rideIsDownloadedStartedAndSwipedAway() throws Exception
    {
        Activity list = openRideList(RideHost.PASSCODE);
        assertTrue(AppHost.visibleTexts(downloadAndStartFirstRide(list)).contains("101 Great Hall"));

        File content = new File(AppHost.app().getFilesDir(), "CoastRide");
        assertTrue(content.isDirectory());
        SelectionScreens.swipeLeft(rides(list).getChildAt(0));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm title is the delete-tour string formatted with the ride name.
        assertEquals(list.getString(R.string.popup_delete_tour_tittle_text, "CoastRide"),
                ((TextView) confirm.findViewById(R.id.popup_title)).getText().toString());
        confirm.findViewById(R.id.switch_on).performClick();
        assertFalse(content.exists());
    }

    @Test
    public void theFloorListOfARideListsItsStops() throws Exception
    {
        TourActivity ride = downloadAndStartFirstRide(openRideList(RideHost.PASSCODE));
        TourActivityTest.page(ride, 0).findViewById(R.id.tour_navigation_floor_list_image_button).performClick();
        // The started intent is given FloorMapActivity as its class explicitly before the screen
        // is built; its list is expected to hold five entries.
        Intent list = shadowOf(ride).getNextStartedActivity().setClass(AppHost.app(), FloorMapActivity.class);
        FloorMapActivity floors = Robolectric.buildActivity(FloorMapActivity.class, list).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(5, ((ListView) floors.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    @Test
    public void aStopsDirectionsOpenTheRideRouteInTheApp() throws Exception
    {
        TourActivity ride = downloadAndStartFirstRide(openRideList(RideHost.PASSCODE));
        TourActivityTest.page(ride, 0).findViewById(R.id.directions_button).performClick();

        Intent route = shadowOf(ride).getNextStartedActivity();
        assertEquals(TourMapActivity.class.getName(), route.getComponent().getClassName());
        assertTrue(route.getBooleanExtra("ShowTurnByTurnNavigation", false));
        Robolectric.buildService(ForegroundOnlyLocationService.class).create();
        TourMapActivity map = Robolectric.buildActivity(TourMapActivity.class, route).setup().get();
        GoogleMap googleMap = TourMapScreensTest.map(map);
        // Polylines already drawn from KML are counted first, so a route added after the location
        // update can be told apart.
        int kmlLines = googleMap.getPolylines().size();
        TourMapScreensTest.locate(41.46995, -71.29880);
        // Moves the device to a point near the route and advances one second before waiting for
        // the new line.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHost.waitFor(() -> googleMap.getPolylines().size() > kmlLines);
        assertTrue(map.findViewById(R.id.direction_ticker).isShown());
    }

    @Test
    @Category(RedeemApp.class)
    public void aUserWithoutRidesIsNotLeftWaiting()
    {
        // An empty tour map leaves the list with no rides; the progress dialog must still close
        // once the two-second load has run.
        AppHost.app().getCurrentUser().setTourMap(Collections.emptyList());
        Robolectric.buildActivity(TourSelectionActivity.class).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AppHost.waitFor(() -> !progress.isShowing());
    }

    @Test
    public void theListRecreatedWhileRegisteringTakesTheResult()
    {
        RideHost.logIn(RideHost.PASSCODE);
        ActivityController<TourSelectionActivity> list = Robolectric.buildActivity(TourSelectionActivity.class,
                shadowOf(AppHost.app()).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AppHost.waitFor(() -> rides(list.get()).getChildCount() > 0);
        // Signing out here makes the download button ask for registration for a result instead of
        // downloading.
        FirebaseAuth.getInstance().signOut();
        rides(list.get()).getChildAt(0).findViewById(R.id.item_download_button).performClick();
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(list.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());

        list.recreate();
        // The recreated list gets a cancelled result with request code 9999 and must not finish.
        shadowOf(list.get()).callOnActivityResult(9999, Activity.RESULT_CANCELED, null);
        assertFalse(list.get().isFinishing());
    }
}
