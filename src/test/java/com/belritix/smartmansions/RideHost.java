package com.belritix.smartmansions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.zalnenor.android.ui.tour.selection.model.TourModel;
import com.zalnenor.android.ui.tour.selection.model.UserModel;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.BindException;

import backend.TourBackend;
import kotlinx.coroutines.Job;

/**
 * The ride apps in tests: the backend stand-in on the port the app's URLs name, a clean start (the
 * Room databases are held across tests in one JVM) and the passcode login as a user does it.
 */
public class RideHost
{
    public static final String PASSCODE = "RIDE2099";
    public static final String EXPIRED_PASSCODE = "EXPIRED2020";

    /** Starts the backend on a clean app with a registered user; stop it after the test. */
    public static TourBackend start() throws IOException, InterruptedException
    {
        AppHost.awaitInit();
        await(new UserModel(AppHost.app()).deleteUsers());
        await(new TourModel(AppHost.app()).deleteAllTours());
        FirebaseAuth.getInstance().signIn("Alex Rider", "alex@example.com");
        for (int i = 0; ; i++)
        {
            try
            {
                return TourBackend.start(8765);
            }
            catch (BindException e) // another test run on this machine has the port
            {
                if (i == 120)
                {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Types the passcode on AuthActivity and taps Login, until the next screen is asked for or a refusal shows. */
    public static Activity logIn(String a_Passcode)
    {
        Activity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.enter_password_edittext)).setText(a_Passcode);
        auth.findViewById(R.id.button_login).performClick();
        AppHost.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null
                || auth.findViewById(R.id.wrong_password_text).isShown());
        return auth;
    }

    public static void await(Job a_Job)
    {
        AppHost.waitFor(a_Job::isCompleted);
    }
}
