/*
 * Checks the passcode login screen under the RideApp and RedeemApp categories. Under RideApp a
 * valid passcode stores the user and tours and opens the ride list. Under RedeemApp it saves tour
 * data in preferences and opens the download screen. A wrong passcode keeps the screen open with a
 * refusal, and the login button stays off until four characters are typed. RideHost supplies the
 * rule and the logIn helper, and each test reads the next started activity from Robolectric's
 * queue.
 */
package com.belritix.smartmansions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenor.android.ui.tour.selection.model.TourModel;
import com.zalnenor.android.ui.tour.selection.model.UserModel;
import com.zalnenor.android.ui.tour.selection.view.TourSelectionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest
{
    @Rule
    public final RideHost mRide = new RideHost();

    /**
     * Takes rather than peeks at the next started activity, so a second call sees the one after
     * it; with nothing queued, getComponent() throws NullPointerException.
     */
    private static String nextScreen()
    {
        return shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    @Category(RideApp.class)
    public void passcodeStoresUserAndToursDropsExpiredOnesAndOpensTheRideList()
    {
        Activity auth = RideHost.logIn(RideHost.PASSCODE);
        assertEquals(TourSelectionActivity.class.getName(), nextScreen());
        assertTrue(auth.isFinishing());
        assertEquals("Alex Rider", new UserModel(AppHost.app()).getUsers().get(0).getUserName());
        // Both stored tours also appear in the current user's tour map.
        assertEquals(2, new TourModel(AppHost.app()).getTours().size());
        assertEquals("[CoastRide, HarborRide]", AppHost.app().getCurrentUser().getTourMap().keySet().toString());

        // Logging in again with the expired passcode still opens the ride list, but the current
        // user is left with no tours.
        RideHost.logIn(RideHost.EXPIRED_PASSCODE);
        assertEquals(TourSelectionActivity.class.getName(), nextScreen());
        assertTrue(AppHost.app().getCurrentUser().getTourMap().isEmpty());
    }

    @Test
    @Category(RedeemApp.class)
    public void passcodeIsRedeemedSavedAndOpensTheDownload()
    {
        RideHost.logIn(RideHost.PASSCODE);
        assertEquals(DownloadTourActivity.class.getName(), nextScreen());
        // The stored tour data is JSON, checked here only for its user name field.
        assertTrue(AppHost.app().getSharedPreferences("smartmantionsprefsfile", Context.MODE_PRIVATE)
                .getString("tour_data", "").contains("\"user_name\":\"Alex Rider\""));
        assertEquals("[CoastRide, HarborRide]", AppHost.app().getCurrentUser().getTourMap().keySet().toString());
    }

    @Test
    @Category({RideApp.class, RedeemApp.class})
    public void wrongPasscodeShowsTheRefusal()
    {
        Activity auth = RideHost.logIn("WRONG");
        // The refusal shows on the same screen, no activity is queued, and the screen is not
        // finishing.
        assertEquals("Invalid passcode", ((TextView) auth.findViewById(R.id.wrong_password_text)).getText().toString());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        assertFalse(auth.isFinishing());
    }

    @Test
    @Category(RideApp.class)
    public void loginWaitsForFourCharactersAndSupportOpensTheBrowser()
    {
        Activity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        EditText passcode = auth.findViewById(R.id.enter_password_edittext);
        // Three characters leave the button disabled; four enable it.
        assertFalse(auth.findViewById(R.id.button_login).isEnabled());
        passcode.setText("RID");
        assertFalse(auth.findViewById(R.id.button_login).isEnabled());
        passcode.setText("RIDE");
        assertTrue(auth.findViewById(R.id.button_login).isEnabled());

        // The support button fires an ACTION_VIEW intent whose data is the support URL string
        // resource.
        auth.findViewById(R.id.contact_support_button).performClick();
        Intent browser = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(auth.getString(R.string.url_contact_support), browser.getDataString());
    }
}
