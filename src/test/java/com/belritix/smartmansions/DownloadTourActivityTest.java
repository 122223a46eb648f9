package com.belritix.smartmansions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.TourBackend;

@Category(RedeemApp.class)
@RunWith(RobolectricTestRunner.class)
public class DownloadTourActivityTest
{
    private TourBackend mBackend;

    @Before
    public void setUp() throws Exception
    {
        mBackend = RideHost.start();
        AppHost.grantPermissions();
    }

    @After
    public void tearDown()
    {
        mBackend.stop();
    }

    @Test
    public void welcomedUserDownloadsTheRideWithProgressAndStartsIt() throws Exception
    {
        RideHost.logIn(RideHost.PASSCODE);
        Activity download = AppHost.startNextActivity();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertEquals("Welcome, Alex Rider", ((TextView) welcome.findViewById(R.id.welcome_user_text)).getText().toString());
        assertEquals("Tour distance: 120 mi/190 KM", ((TextView) welcome.findViewById(R.id.welcome_distance_text)).getText().toString());

        welcome.findViewById(R.id.button_download).performClick();
        AppHost.runNextService();
        AppHost.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
        System.out.println("PROGRESS " + AppHost.visibleTexts(download));
        Intent tour = shadowOf(AppHost.app()).peekNextStartedActivity();
        assertEquals("HarborRide", tour.getStringExtra("extra_mansion_tour_name"));
        assertTrue(download.isFinishing());
        System.out.println("TOUR " + AppHost.visibleTexts(AppHost.startNextActivity()));
    }
}
