/*
 * Builds the splash screen after different logins and reads which activity it starts, with
 * Android's SntpClient shadowed for the date check. Under RedeemApp an expired passcode also
 * clears the login flag, the saved tour data and a tour folder in the files directory.
 */
package com.belritix.smartmansions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnenor.android.ui.tour.selection.view.TourSelectionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** After start-up, the passcode saved by the last login decides where the splash goes, checked against the device's date. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSntpClient.class)
public class AuthSplashActivityTest
{
    @Rule
    public final RideHost mRide = new RideHost();

    private String splashGoesTo()
    {
        // Clearing first stops activities queued by an earlier login from being read as the
        // splash's choice.
        shadowOf(AppHost.app()).clearNextStartedActivities();
        Robolectric.buildActivity(AuthSplashActivity.class).setup();
        // The splash picks its target asynchronously, so the main looper runs until it queues an
        // activity.
        AppHost.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
        return shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    @Category(RideApp.class)
    public void storedUserGoesOnToTheRideListAndNoneToTheLogin()
    {
        // With no login yet, the splash goes to the login screen.
        assertEquals(AuthActivity.class.getName(), splashGoesTo());
        RideHost.logIn(RideHost.PASSCODE);
        assertEquals(TourSelectionActivity.class.getName(), splashGoesTo());
    }

    @Test
    @Category(RedeemApp.class)
    public void unexpiredPasscodeGoesOnToTheDownload()
    {
        RideHost.logIn(RideHost.PASSCODE);
        assertEquals(DownloadTourActivity.class.getName(), splashGoesTo());
    }

    @Test
    @Category(RedeemApp.class)
    public void expiredPasscodeLogsOutAndDeletesTheContent()
    {
        RideHost.logIn(RideHost.EXPIRED_PASSCODE);
        File ride = new File(AppHost.app().getFilesDir(), "CoastRide");
        // Creates a tour folder so the test can check that the splash deletes it.
        assertTrue(ride.mkdirs());

        assertEquals(AuthActivity.class.getName(), splashGoesTo());
        assertFalse(ride.exists());
        SharedPreferences prefs = AppHost.app().getSharedPreferences("smartmantionsprefsfile", Context.MODE_PRIVATE);
        // The default is true, so this passes only if the flag was stored as false, not merely
        // removed.
        assertFalse(prefs.getBoolean("valid_password_already_entered_", true));
        assertNull(prefs.getString("tour_data", null));
    }
}
