package com.belritix.smartmansions;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belritix.smartmansions.app.SmartMansionApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the device does for the app in tests: grants permissions, starts the activities and
 * services the app asks for, and lets the main looper run while background work finishes.
 */
public class AppHost
{
    /**
     * Throws ClassCastException unless the test manifest's application class is
     * SmartMansionApplication.
     */
    public static SmartMansionApplication app()
    {
        return (SmartMansionApplication) RuntimeEnvironment.getApplication();
    }

    public static void grantPermissions()
    {
        // Only storage and location are granted; any other permission the app checks stays denied.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Runs the main looper until the condition holds (at most ten seconds). */
    public static void waitFor(BooleanSupplier a_Condition)
    {
        // The condition is tested before the looper first runs, so one that already holds returns
        // at once without idling anything.
        long end = System.currentTimeMillis() + 10000;
        while (!a_Condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out");
            }
            // Idling runs what background work posted to the main thread; the short sleep gives
            // those threads time to post.
            ShadowLooper.idleMainLooper();
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                // An interrupt fails the test instead of being swallowed, so a half-finished wait
                // is never taken as success.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the app's start-up task (fonts, analytics, catalogue). */
    public static SmartMansionApplication awaitInit()
    {
        // The splash-timeout flag serves as the signal that start-up work is done.
        waitFor(() -> app().isSplashTimeout());
        return app();
    }

    /** Runs the next IntentService the app started, as the device would. */
    @SuppressWarnings("unchecked")
    public static void runNextService() throws ClassNotFoundException
    {
        // This consumes the intent, so one call runs one service. The intent must name its
        // component, and if no service was started this throws.
        Intent intent = shadowOf(app()).getNextStartedService();
        Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
        Robolectric.buildIntentService(service, intent).create().handleIntent();
    }

    /** Starts the next activity the app asked for, as the device would. */
    @SuppressWarnings("unchecked")
    public static Activity startNextActivity() throws ClassNotFoundException
    {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, as a visible screen would
        // be.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The texts a user sees on the screen. */
    public static List<String> visibleTexts(Activity a_Activity)
    {
        List<String> texts = new ArrayList<>();
        collectTexts(a_Activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View a_View, List<String> a_Texts)
    {
        // A hidden or gone view hides its whole subtree, so its children are not visited.
        if (a_View.getVisibility() != View.VISIBLE)
        {
            return;
        }
        // EditText is a TextView, so typed input counts too; empty texts are skipped. Texts come
        // out in depth-first layout order.
        if (a_View instanceof TextView && ((TextView) a_View).getText().length() > 0)
        {
            a_Texts.add(((TextView) a_View).getText().toString());
        }
        if (a_View instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) a_View).getChildCount(); i++)
            {
                collectTexts(((ViewGroup) a_View).getChildAt(i), a_Texts);
            }
        }
    }
}
