package com.belritix.smartmansions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user does: the manifest's application and launcher, the permissions granted
 * on the permissions screen, each service and screen the app starts, until a screen starts nothing
 * more. Prints each screen reached and its visible texts. Not part of the test run (README: Start).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        Intent launcher = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        Activity screen = show(Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get());
        Activity caller = screen;
        while (true)
        {
            try
            {
                AppHost.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedService() != null
                        || shadowOf(AppHost.app()).peekNextStartedActivity() != null);
            }
            catch (AssertionError timedOut)
            {
                return;
            }
            if (shadowOf(AppHost.app()).peekNextStartedService() != null)
            {
                AppHost.runNextService();
                continue;
            }
            if (shadowOf(AppHost.app()).peekNextStartedActivity().getComponent() == null)
            {
                System.out.println("  asks the device to open: " + shadowOf(AppHost.app()).getNextStartedActivity());
                continue;
            }
            Intent next = shadowOf(caller).peekNextStartedActivityForResult() != null ? shadowOf(caller).peekNextStartedActivityForResult().intent : null;
            screen = show(AppHost.startNextActivity());
            if (screen instanceof PermissionsActivity)
            {
                grant(screen, R.id.btnNextStorage);
                grant(screen, R.id.btnNextLocation);
                show(screen);
                if (next != null && next.getComponent().getClassName().equals(PermissionsActivity.class.getName()))
                {
                    shadowOf(caller).receiveResult(next, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                }
            }
            else
            {
                caller = screen;
            }
        }
    }

    private static void grant(Activity a_Screen, int a_Button)
    {
        System.out.println("  tap " + a_Screen.getResources().getResourceEntryName(a_Button) + ", allow");
        a_Screen.findViewById(a_Button).performClick();
        Intent dialog = shadowOf(AppHost.app()).peekNextStartedActivity();
        if (dialog != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.getAction()))
        {
            shadowOf(AppHost.app()).getNextStartedActivity(); // the system's permission dialog
        }
        AppHost.grantPermissions();
        String[] asked = shadowOf(a_Screen).getLastRequestedPermission().requestedPermissions;
        a_Screen.onRequestPermissionsResult(shadowOf(a_Screen).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    private static Activity show(Activity a_Screen)
    {
        System.out.println(a_Screen.getClass().getSimpleName() + (a_Screen.isFinishing() ? " (finished)" : "") + ": " + AppHost.visibleTexts(a_Screen));
        return a_Screen;
    }
}
