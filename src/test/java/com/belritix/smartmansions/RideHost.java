package com.belritix.smartmansions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.zalnenor.android.ui.tour.selection.model.TourModel;
import com.zalnenor.android.ui.tour.selection.model.UserModel;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import backend.TourBackend;
import kotlinx.coroutines.Job;

/**
 * The ride apps in a test (a rule): a clean start with a registered user and the permissions granted
 * (the Room databases are held across tests in one JVM), the backend stand-in on the port the app's
 * URLs name, and the passcode login as a user does it.
 */
public class RideHost extends ExternalResource
{
    /**
     * Passcodes the tests type on AuthActivity.
     */
    public static final String PASSCODE = "RIDE2099";
    public static final String EXPIRED_PASSCODE = "EXPIRED2020";

    private TourBackend mBackend;

    @Override
    protected void before() throws Throwable
    {
        AppHost.awaitInit();
        AppHost.grantPermissions();
        // Room databases outlive a test in this JVM, so users and tours from earlier tests are
        // deleted first. Each deletion job is awaited before the next step.
        await(new UserModel(AppHost.app()).deleteUsers());
        await(new TourModel(AppHost.app()).deleteAllTours());
        // A signed-in user exists before any screen starts.
        FirebaseAuth.getInstance().signIn("Alex Rider", "alex@example.com");
        mBackend = SelectionScreens.Host.startBackend();
    }

    @Override
    protected void after()
    {
        mBackend.stop();
    }

    /** Types the passcode on AuthActivity and taps Login, until the next screen is asked for or a refusal shows. */
    public static Activity logIn(String a_Passcode)
    {
        Activity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.enter_password_edittext)).setText(a_Passcode);
        auth.findViewById(R.id.button_login).performClick();
        // Either outcome ends the wait: a started activity for an accepted passcode, or the shown
        // wrong-password text for a refused one. Peeking leaves the intent queued for the caller.
        AppHost.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null
                || auth.findViewById(R.id.wrong_password_text).isShown());
        return auth;
    }

    private static void await(Job a_Job)
    {
        // Polls until the coroutine job has completed.
        AppHost.waitFor(a_Job::isCompleted);
    }
}
