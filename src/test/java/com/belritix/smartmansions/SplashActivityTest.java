/*
 * Starts SplashActivity and checks where it goes. With permissions granted, it starts
 * ApplicationStartupService, which unpacks the embedded tour; SelectionHomeActivity opens next.
 * Without permissions, it opens PermissionsActivity and starts no service. A splash destroyed
 * early opens nothing. When a plain file blocks the mansion folder, the splash finishes with no
 * next screen.
 */
package com.belritix.smartmansions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belritix.smartmansions.data.TTour;
import com.belritix.smartmansions.utils.ApplicationStartupService;
import com.zalnenor.android.ui.selection.view.SelectionHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest
{
    private Activity startSplash()
    {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHost.awaitInit();
        // Waits for either a service or an activity, because which one comes first depends on
        // whether permissions were granted.
        AppHost.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedService() != null || shadowOf(AppHost.app()).peekNextStartedActivity() != null);
        return splash;
    }

    @Test
    public void startsWithEmbeddedTourAndOpensHome() throws Exception
    {
        AppHost.grantPermissions();
        Activity splash = startSplash();
        // peek leaves the service queued, so runNextService can take it and run it.
        assertEquals(ApplicationStartupService.class.getName(), shadowOf(AppHost.app()).peekNextStartedService().getComponent().getClassName());
        AppHost.runNextService();

        Intent home = shadowOf(AppHost.app()).peekNextStartedActivity();
        assertEquals(SelectionHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        TTour embedded = AppHost.app().getSmartMansionApp().getMansionTour("mansion1", "HouseTour");
        assertTrue(new File(embedded.getContentPath(), embedded.getDatabaseName()).exists());
        assertFalse(embedded.getRoomList().isEmpty());
        // Builds the started home screen and checks that the unpacked mansion is listed.
        assertTrue(AppHost.visibleTexts(AppHost.startNextActivity()).contains("Seaview Mansion"));
    }

    @Test
    public void asksForPermissionsFirst()
    {
        // Without grantPermissions, the splash must go to the permission screen.
        startSplash();
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(AppHost.app()).peekNextStartedService());
    }

    @Test
    public void aSplashLeftBeforeItsTimeOpensNothing()
    {
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        AppHost.awaitInit();
        // SPLASH_MIN_DURATION plus half a second of wall time, enough for the splash's timer to
        // have fired if it were still set.
        long end = System.currentTimeMillis() + SplashActivity.SPLASH_MIN_DURATION + 500;
        AppHost.waitFor(() -> System.currentTimeMillis() > end);

        assertNull(shadowOf(AppHost.app()).peekNextStartedActivity());
    }

    @Test
    public void finishesWhenTheEmbeddedTourCannotBeUnpacked() throws Exception
    {
        AppHost.grantPermissions();
        // A plain file named like the mansion id "mansion1" in the files folder makes unpacking
        // into a folder of that name fail.
        assertTrue(new File(AppHost.app().getFilesDir(), "mansion1").createNewFile());
        Activity splash = startSplash();
        AppHost.runNextService();

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(AppHost.app()).peekNextStartedActivity());
    }
}
