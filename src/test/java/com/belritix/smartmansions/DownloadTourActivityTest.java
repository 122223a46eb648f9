/*
 * Follows a RedeemApp login to the download screen. The test waits for the welcome dialog, checks
 * its user and distance lines, presses download and runs the queued service by hand. It then
 * checks the progress text, the tour name passed on and a text on the tour screen.
 */
package com.belritix.smartmansions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@Category(RedeemApp.class)
@RunWith(RobolectricTestRunner.class)
public class DownloadTourActivityTest
{
    @Rule
    public final RideHost mRide = new RideHost();

    @Test
    public void welcomedUserDownloadsTheRideWithProgressAndStartsIt() throws Exception
    {
        RideHost.logIn(RideHost.PASSCODE);
        Activity download = AppHost.startNextActivity();
        // The welcome dialog appears asynchronously, so the looper runs until Robolectric records
        // one.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertEquals("Welcome, Alex Rider", ((TextView) welcome.findViewById(R.id.welcome_user_text)).getText().toString());
        assertEquals("Tour distance: 120 mi/190 KM", ((TextView) welcome.findViewById(R.id.welcome_distance_text)).getText().toString());

        welcome.findViewById(R.id.button_download).performClick();
        // Robolectric does not run started services by itself; running this one completes the
        // download, after which the screen queues the tour.
        AppHost.runNextService();
        AppHost.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
        assertTrue(AppHost.visibleTexts(download).contains("100% of 0 MB"));
        // Peeked, not taken, so startNextActivity below can still build the tour screen from the
        // same intent.
        Intent tour = shadowOf(AppHost.app()).peekNextStartedActivity();
        assertEquals("HarborRide", tour.getStringExtra("extra_mansion_tour_name"));
        assertTrue(download.isFinishing());
        assertTrue(AppHost.visibleTexts(AppHost.startNextActivity()).contains("101 Great Hall"));
    }
}
