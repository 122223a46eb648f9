/*
 * Drives the app from its launcher activity through each screen it opens, using Robolectric's
 * record of started services and activities as a queue. The loop runs the main looper until a
 * service or activity is queued. It runs services in place, prints and drops intents with no
 * component, and builds each named activity. The permissions and registration screens are operated
 * by hand, and their result goes back to the last other screen, kept as caller. Any other screen
 * becomes the new caller.
 */
package com.belritix.smartmansions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.priretra.smartmansions.registration.firebase.RegistrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as a user does: the manifest's application and launcher, the permissions granted
 * on the permissions screen, a user registered on the registration screen, each service and screen the app starts, until a screen starts nothing
 * more. Prints each screen reached and its visible texts. Not part of the test run (README: Start).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        Intent launcher = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        // The launcher's component class is built and taken through setup() to a resumed, visible
        // activity, which is the first caller.
        Activity screen = show(Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get());
        Activity caller = screen;
        while (true)
        {
            try
            {
                // A wait that reaches its ten-second limit with nothing queued ends the walk, so
                // this AssertionError is the normal way out, not a failure.
                AppHost.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedService() != null
                        || shadowOf(AppHost.app()).peekNextStartedActivity() != null);
            }
            catch (AssertionError timedOut)
            {
                return;
            }
            // Services go first because running one may queue the next activity, so the loop
            // checks again instead of building an activity now.
            if (shadowOf(AppHost.app()).peekNextStartedService() != null)
            {
                AppHost.runNextService();
                continue;
            }
            // An intent with no component names no class to build, so it is taken off the queue
            // and only printed.
            if (shadowOf(AppHost.app()).peekNextStartedActivity().getComponent() == null)
            {
                System.out.println("  asks the device to open: " + shadowOf(AppHost.app()).getNextStartedActivity());
                continue;
            }
            screen = show(AppHost.startNextActivity());
            // These two screens answer whoever started them, so caller is not replaced, and answer
            // passes their outcome back to it.
            if (screen instanceof PermissionsActivity || screen instanceof RegistrationActivity)
            {
                if (screen instanceof PermissionsActivity)
                {
                    grant(screen, R.id.btnNextStorage);
                    grant(screen, R.id.btnNextLocation);
                }
                else
                {
                    System.out.println("  type a name and an e-mail, tap sign in");
                    ((EditText) screen.findViewById(R.id.registration_name)).setText("Alex Rider");
                    ((EditText) screen.findViewById(R.id.registration_email)).setText("alex@example.com");
                    screen.findViewById(R.id.registration_sign_in).performClick();
                }
                show(screen);
                answer(caller, screen);
            }
            else
            {
                caller = screen;
            }
        }
    }

    /** Hands the screen's result back, if the caller asked for one. */
    private static void answer(Activity a_Caller, Activity a_Screen)
    {
        ShadowActivity.IntentForResult asked;
        // Takes the caller's for-result requests one by one until it finds the one aimed at this
        // screen; requests for other screens are dropped on the way, and if none matches nothing
        // is delivered.
        while ((asked = shadowOf(a_Caller).getNextStartedActivityForResult()) != null)
        {
            if (a_Screen.getComponentName().equals(asked.intent.getComponent()))
            {
                shadowOf(a_Caller).receiveResult(asked.intent, shadowOf(a_Screen).getResultCode(), shadowOf(a_Screen).getResultIntent());
                return;
            }
        }
    }

    private static void grant(Activity a_Screen, int a_Button)
    {
        System.out.println("  tap " + a_Screen.getResources().getResourceEntryName(a_Button) + ", allow");
        a_Screen.findViewById(a_Button).performClick();
        // The click may queue the system permission dialog as an activity; taking it off the queue
        // keeps the main loop from trying to build it.
        Intent dialog = shadowOf(AppHost.app()).peekNextStartedActivity();
        if (dialog != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.getAction()))
        {
            shadowOf(AppHost.app()).getNextStartedActivity(); // the system's permission dialog
        }
        // Grants at the app level first, then reports the request back to the screen with a
        // results array of two GRANTED entries, sized for a request of two permissions.
        AppHost.grantPermissions();
        String[] asked = shadowOf(a_Screen).getLastRequestedPermission().requestedPermissions;
        a_Screen.onRequestPermissionsResult(shadowOf(a_Screen).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    private static Activity show(Activity a_Screen)
    {
        // Prints the class name, adds a finished marker once finish() has been called, and lists
        // the texts of visible TextViews.
        System.out.println(a_Screen.getClass().getSimpleName() + (a_Screen.isFinishing() ? " (finished)" : "") + ": " + AppHost.visibleTexts(a_Screen));
        return a_Screen;
    }
}
