/*
 * Robolectric tests of signing in through RegistrationActivity, reached from the auth splash and
 * from the ride list menu. Each test starts signed out of FirebaseAuth, with permissions granted
 * and app initialisation awaited. The signIn helper plays the framework's part: it takes the
 * activity-for-result that the caller started and builds RegistrationActivity from that intent. It
 * then fills in the form, clicks sign in, and hands the registration's result code back to the
 * caller.
 */
package com.priretra.smartmansions.registration.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belritix.smartmansions.AppHost;
import com.belritix.smartmansions.AuthActivity;
import com.belritix.smartmansions.AuthSplashActivity;
import com.belritix.smartmansions.R;
import com.belritix.smartmansions.RideApp;
import com.belritix.smartmansions.ShadowSntpClient;
import com.belritix.smartmansions.fragments.MainMenuFragmentTest;
import com.google.firebase.auth.FirebaseAuth;
import com.zalnenor.android.ui.tour.selection.view.TourSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@Category(RideApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSntpClient.class)
public class RegistrationActivityTest
{
    @Before
    public void setUp()
    {
        AppHost.grantPermissions();
        // FirebaseAuth is a process-wide singleton, so a user signed in by an earlier test would
        // otherwise carry over.
        FirebaseAuth.getInstance().signOut();
        AppHost.awaitInit();
    }

    /** Signs in on the registration screen the caller asked for, and hands its result back. */
    private static void signIn(Activity a_Caller, String a_Name, String a_Email)
    {
        // Consumes the caller's pending for-result start, so a second call looks at the next one.
        ShadowActivity.IntentForResult asked = shadowOf(a_Caller).getNextStartedActivityForResult();
        assertEquals(RegistrationActivity.class.getName(), asked.intent.getComponent().getClassName());
        // Building from the caller's own intent gives the registration screen the same extras the
        // caller sent.
        Activity registration = Robolectric.buildActivity(RegistrationActivity.class, asked.intent).setup().get();
        ((EditText) registration.findViewById(R.id.registration_name)).setText(a_Name);
        ((EditText) registration.findViewById(R.id.registration_email)).setText(a_Email);
        registration.findViewById(R.id.registration_sign_in).performClick();
        // Robolectric matches the result to the original request through the intent. Only the
        // result code is passed back; the data is null.
        shadowOf(a_Caller).receiveResult(asked.intent, shadowOf(registration).getResultCode(), null);
    }

    @Test
    public void theSplashAsksToRegisterBeforeTheLogin()
    {
        Activity splash = Robolectric.buildActivity(AuthSplashActivity.class).setup().get();
        // The splash starts registration only after some work of its own, so the test waits for
        // the for-result start to appear.
        AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        signIn(splash, "Alex Rider", "alex@example.com");

        assertEquals("Alex Rider", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        // Once registration returns, the splash is expected to move on to AuthActivity.
        assertEquals(AuthActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMenuSignsInAndOut()
    {
        FragmentActivity rides = Robolectric.buildActivity(TourSelectionActivity.class).setup().get();
        MainMenuFragmentTest.tap(rides, R.string.menu_btn_sign_in);
        // The email is left empty; the test expects sign-in with a name alone to succeed and show
        // that name in the menu.
        signIn(rides, "Sam Late", "");
        assertEquals("Sam Late", signInItem(rides));

        // Tapping the same item while signed in opens a confirmation dialog; its positive button
        // signs out.
        MainMenuFragmentTest.tap(rides, R.string.menu_btn_sign_in);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Sign in", signInItem(rides));
    }

    private static String signInItem(FragmentActivity a_Activity)
    {
        // Reads the first menu row by asking the adapter for a fresh view at position 0, so the
        // label can be read without the list being laid out.
        ListView menu = a_Activity.getSupportFragmentManager().findFragmentByTag("mainMenuFragment").getView().findViewById(android.R.id.list);
        return ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.menu_item_label)).getText().toString();
    }
}
