/*
 * Tests the home screen's redeem path and the download popup for one mansion, using
 * SelectionScreens helpers for cards, password dialogs and downloads. ShadowPostingResultReceiver
 * is installed for every test. To unlock a step, a test writes the preference flag the code stores
 * after a right password, then reopens the screen or clicks again. Started services and activities
 * are read from Robolectric's queues to check what the screens asked for.
 */
package com.belritix.smartmansions;

import static com.belritix.smartmansions.SelectionScreens.card;
import static com.belritix.smartmansions.SelectionScreens.enterPassword;
import static com.belritix.smartmansions.SelectionScreens.nextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.belritix.smartmansions.service.DownloadService;
import com.belritix.smartmansions.utils.ApplicationStartupService;
import com.belritix.smartmansions.utils.DownloadTourListItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** HomeActivity and the download popup it opens for a mansion. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingResultReceiver.class)
public class DownloadToursPopupActivityTest
{
    @Rule
    public final SelectionScreens.Host mHost = new SelectionScreens.Host();

    /** What the code stores once a right coupon or tour password is entered. */
    private static void storePasswordEntered(String a_Key)
    {
        // Mode 0 is MODE_PRIVATE, and commit writes synchronously, so the next screen or click
        // reads the flag at once.
        AppHost.app().getSharedPreferences("smartmantionsprefsfile", 0).edit().putBoolean(a_Key, true).commit();
    }

    @Test
    public void homeRefusesAWrongCouponAndOnceRedeemedOpensTheDownload() throws Exception
    {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With no stored flag, redeem asks for a password; a wrong one shows the refusal and
        // starts nothing.
        home.findViewById(R.id.reedem_tour).performClick();
        assertEquals(View.VISIBLE, enterPassword("mansions").findViewById(R.id.wrong_password_text).getVisibility());
        assertNull(shadowOf(AppHost.app()).peekNextStartedActivity());

        // With the global flag set, a fresh HomeActivity hides the redeem button, and a card's
        // purchase button opens the popup with auto-download on.
        storePasswordEntered("valid_password_already_entered");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.reedem_tour).getVisibility());
        card(home, "Seaview Mansion").findViewById(R.id.card_purchase).performClick();
        Intent popup = nextActivity(DownloadToursPopupActivity.class);
        assertEquals(TourTestContent.MANSION_ID, popup.getStringExtra("extra_mansion_id"));
        assertTrue(popup.getBooleanExtra("extra_start_autodownload", false));

        // Building the popup from that intent starts the auto-download, which queues
        // DownloadService with the tour archive URL.
        Robolectric.buildActivity(DownloadToursPopupActivity.class, popup).setup();
        AppHost.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedService() != null);
        Intent download = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/tours/HouseTour.zip", download.getStringExtra("fileftpurl"));
    }

    @Test
    public void theEmbeddedTourIsUnpackedAlsoWhenTheLocationIsDenied() throws Exception
    {
        // Location is denied before the popup starts, so the denied branch of the permission
        // result is taken.
        shadowOf(AppHost.app()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        DownloadToursPopupActivity popup = Robolectric.buildActivity(DownloadToursPopupActivity.class,
                new Intent(AppHost.app(), DownloadToursPopupActivity.class).putExtra("extra_mansion_id", TourTestContent.MANSION_ID)).setup().get();
        // Accepting the explanation dialog issues the runtime request; 105 is passed back as the
        // popup's request code along with two DENIED results.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_allow).performClick();
        popup.onRequestPermissionsResult(105, shadowOf(popup).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // Even with both permissions denied, the start-up service is queued to unpack the tour.
        Intent unpack = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(ApplicationStartupService.class.getName(), unpack.getComponent().getClassName());
    }

    @Test
    public void downloadsAndDeletesToursButNotAnUnboughtOne() throws Exception
    {
        // the auto-download at the paid tour, not bought
        Intent launch = new Intent(AppHost.app(), DownloadToursPopupActivity.class).putExtra("extra_mansion_id", TourTestContent.MANSION_ID)
                .putExtra("extra_start_autodownload", true).putExtra("extra_start_autodownload_position", 1);
        // Position 1 is the paid Grand Tour; because it is not bought, auto-download queues no
        // service and its action button is disabled.
        DownloadToursPopupActivity popup = Robolectric.buildActivity(DownloadToursPopupActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Grand Tour", ((DownloadTourListItem) ((ListView) popup.findViewById(R.id.mantions_list)).getItemAtPosition(1)).getListItemDisplayLabel());
        assertNull(shadowOf(AppHost.app()).peekNextStartedService());
        assertFalse(card(popup, "Grand Tour").findViewById(R.id.download_list_item_action).isEnabled());

        // The first click downloads the tour and then asks for its password, and after a wrong one
        // nothing starts. With the tour-specific flag stored, the same click opens the tour, and
        // its content folder exists.
        View visita = card(popup, "Visita de la Casa").findViewById(R.id.download_list_item_action);
        visita.performClick();
        SelectionScreens.runDownload();
        assertEquals(View.VISIBLE, enterPassword("mansions").findViewById(R.id.wrong_password_text).getVisibility());
        assertNull(shadowOf(AppHost.app()).peekNextStartedActivity());
        storePasswordEntered("valid_password_already_entered_VisitaCasa");
        visita.performClick();
        Intent tour = nextActivity(TourActivity.class);
        assertEquals("VisitaCasa", tour.getStringExtra("extra_mansion_tour_name"));
        File content = new File(SelectionScreens.tour("VisitaCasa").getContentPath());
        assertTrue(content.isDirectory());

        // Delete opens a PopupActivity to confirm; its result is handed back to the popup by hand,
        // and the popup then removes the content.
        card(popup, "Visita de la Casa").findViewById(R.id.download_list_item_delete).performClick();
        Intent confirm = nextActivity(PopupActivity.class);
        Activity confirmation = Robolectric.buildActivity(PopupActivity.class, confirm).setup().get();
        confirmation.findViewById(R.id.switch_on).performClick();
        shadowOf(popup).receiveResult(confirm, shadowOf(confirmation).getResultCode(), shadowOf(confirmation).getResultIntent());
        assertFalse(content.exists());
        // The label is reset after the deletion, so the looper runs until the card shows the
        // download text again.
        AppHost.waitFor(() -> popup.getString(R.string.download_button_text).contentEquals(
                ((Button) card(popup, "Visita de la Casa").findViewById(R.id.download_list_item_action)).getText()));
    }
}
