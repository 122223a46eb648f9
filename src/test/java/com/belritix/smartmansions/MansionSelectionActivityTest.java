/*
 * Drives MansionSelectionActivity under Robolectric up to a tour's download button, then checks
 * three results: the download service runs, TourActivity starts with the tour's name, and the
 * tour's database file appears under its content path. The Host rule starts the backend, clears
 * purchases and grants permissions before each test. Two helpers reach the tour list and set
 * mActivity: one taps through the mansion and language cards, the other puts an all-mansions
 * TourSelectionFragment in place. ShadowPostingResultReceiver posts ResultReceiver results to the
 * receiver's handler, so the tests idle the main looper before they read what a result changed.
 */
package com.belritix.smartmansions;

import static com.belritix.smartmansions.SelectionScreens.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.belritix.smartmansions.data.TTour;
import com.belritix.smartmansions.fragments.TourSelectionFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The older selection flow: mansions, languages and tours as fragments of MansionSelectionActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingResultReceiver.class)
public class MansionSelectionActivityTest
{
    /**
     * As a JUnit rule it stops its backend after every test, so each test builds its own activity
     * against a fresh backend and an empty purchase list.
     */
    @Rule
    public final SelectionScreens.Host mHost = new SelectionScreens.Host();
    /**
     * Set by tourButton or showAllMansionTours; every other helper reads it, so one of those two
     * must run first.
     */
    private Activity mActivity;

    /**
     * Waiting for the "Grand Tour" text shows that the tour list has loaded. The returned view is
     * the download button inside the card that holds the given tour's title.
     */
    private View tourButton(String a_Tour)
    {
        mActivity = Robolectric.buildActivity(MansionSelectionActivity.class).setup().get();
        SelectionScreens.open(mActivity, "Seaview Mansion");
        SelectionScreens.open(mActivity, "Audio tours in English");
        AppHost.waitFor(() -> SelectionScreens.find(mActivity, "Grand Tour") != null);
        return card(mActivity, a_Tour).findViewById(R.id.item_download_button);
    }

    /**
     * Takes the tour's internal name, such as "HouseTour", not its card title. The name must match
     * the TourActivity extra and the lookup in the test mansion.
     */
    private static void assertDownloadedAndStarted(String a_Tour) throws Exception
    {
        SelectionScreens.runDownload();
        assertEquals(a_Tour, SelectionScreens.nextActivity(TourActivity.class).getStringExtra("extra_mansion_tour_name"));
        TTour tour = SelectionScreens.tour(a_Tour);
        assertTrue(new File(tour.getContentPath(), tour.getDatabaseName()).exists());
    }

    /** Taps the download button with storage not allowed yet, and allows it when the app asks. */
    private void tapAndAllowStorage(View a_Button)
    {
        // Storage is denied first, so the click must take the permission-request path instead of
        // starting the download.
        shadowOf(AppHost.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a_Button.performClick();

        // The recorded request supplies the request code and permission list that are replayed
        // below.
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        // No service yet shows that the download waits for the answer.
        assertNull(shadowOf(AppHost.app()).peekNextStartedService());
        // Pops any activity the click started, possibly none, so a later nextActivity sees only
        // what follows the grant.
        shadowOf(AppHost.app()).getNextStartedActivity();
        AppHost.grantPermissions();
        // Grants in the shadow app first, then delivers the grant as the system would, so that a
        // permission check made in the handler succeeds.
        mActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void downloadsATourOnceStorageIsAllowed() throws Exception
    {
        tapAndAllowStorage(tourButton("House Tour"));

        // The card title "House Tour" maps to the stored tour "HouseTour".
        assertDownloadedAndStarted("HouseTour");
    }

    @Test
    public void keepsAPaidTourLockedUntilItIsBought() throws Exception
    {
        View button = tourButton("Grand Tour");
        String buy = mActivity.getString(R.string.purchase_button_text);
        // A locked tour's button carries the purchase text as its content description.
        assertEquals(buy, button.getContentDescription());
        button.performClick();
        // Lets the posted purchase work run before the state is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(SelectionScreens.tour("GrandTour").isLicenceAvailable());
        assertEquals(buy, card(mActivity, "Grand Tour").findViewById(R.id.item_download_button).getContentDescription());
        assertNull(shadowOf(AppHost.app()).peekNextStartedService());

        // Marks the product "grand_tour" as bought in the test billing client; this product id
        // differs from the tour name.
        BillingClient.setPurchasedForTest("grand_tour");
        card(mActivity, "Grand Tour").findViewById(R.id.item_download_button).performClick();
        // Two seconds of looper time let the purchase result and the list refresh complete.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(SelectionScreens.find(mActivity, "Demo Tour"));
        assertDownloadedAndStarted("GrandTour");
    }

    /** The tours screen asked for the tours of all mansions. */
    private void showAllMansionTours()
    {
        // Waiting for the mansion list lets the activity's own first fragment settle before it is
        // replaced.
        mActivity = Robolectric.buildActivity(MansionSelectionActivity.class).setup().get();
        AppHost.waitFor(() -> SelectionScreens.find(mActivity, "Seaview Mansion") != null);
        TourSelectionFragment tours = TourSelectionFragment.newInstance((MansionSelectionActivity) mActivity);
        Bundle args = new Bundle();
        args.putInt(TourSelectionFragment.FRAGMENT_TYPE, TourSelectionFragment.FRAGMENT_TYPE_TOURS);
        args.putBoolean(TourSelectionFragment.ALL_MANSION_ID, true);
        tours.setArguments(args);
        ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, tours).commitNow();
        AppHost.waitFor(() -> SelectionScreens.find(mActivity, "Grand Tour") != null);
    }

    @Test
    public void inTheListOfAllMansionsToursATourDownloadedOnceStorageIsAllowedGoesIntoItsMansion() throws Exception
    {
        // Here the tour list comes straight from the all-mansions fragment, not from the mansion
        // and language taps.
        showAllMansionTours();
        tapAndAllowStorage(card(mActivity, "House Tour").findViewById(R.id.item_download_button));

        assertDownloadedAndStarted("HouseTour");
    }

    @Test
    public void aTourBoughtInTheListOfAllMansionsToursDownloadsIntoItsMansion() throws Exception
    {
        showAllMansionTours();
        // Bought before the first tap, so no locked click precedes the download.
        BillingClient.setPurchasedForTest("grand_tour");
        card(mActivity, "Grand Tour").findViewById(R.id.item_download_button).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertDownloadedAndStarted("GrandTour");
    }
}
