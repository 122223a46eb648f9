package com.belritix.smartmansions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.belritix.smartmansions.data.TTour;
import com.belritix.smartmansions.service.DownloadService;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import backend.TourBackend;

/**
 * What the tests of the tour selection screens share: the app started with nothing bought and the
 * backend up, cards found by their text, a swipe, and a download that runs as long as needed.
 */
public class SelectionScreens
{
    /** A rule: the app started with nothing bought and the permissions granted, the backend up. */
    public static class Host extends ExternalResource
    {
        private TourBackend mBackend;

        @Override
        protected void before() throws Throwable
        {
            // Called with no product, so nothing is bought when a test starts.
            BillingClient.setPurchasedForTest();
            mBackend = startBackend();
            AppHost.grantPermissions();
            AppHost.awaitInit();
        }

        @Override
        protected void after()
        {
            mBackend.stop();
        }

        /** The backend stand-in on the port the app's URLs name, once no other test run on this machine has it. */
        public static TourBackend startBackend() throws Exception
        {
            // Port 8765 must match the app's URLs. A bind failure is retried every 500 ms, 121
            // tries in all, about 60 s, before the exception is rethrown.
            for (int i = 0; ; i++)
            {
                try
                {
                    return TourBackend.start(8765);
                }
                catch (BindException e)
                {
                    if (i == 120)
                    {
                        throw e;
                    }
                    Thread.sleep(500);
                }
            }
        }
    }

    public static View find(Activity a_Activity, String a_Text)
    {
        return find(a_Activity.getWindow().getDecorView(), a_Text);
    }

    public static View find(View a_View, String a_Text)
    {
        // The match is on the whole text, and only on shown views, so text in hidden views is
        // never returned.
        if (a_View instanceof TextView && a_Text.contentEquals(((TextView) a_View).getText()) && a_View.isShown())
        {
            return a_View;
        }
        // Depth-first, children in order: the first shown match wins.
        for (int i = 0; a_View instanceof ViewGroup && i < ((ViewGroup) a_View).getChildCount(); i++)
        {
            View found = find(((ViewGroup) a_View).getChildAt(i), a_Text);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** The card or row of a list that shows the text. */
    public static View card(Activity a_Activity, String a_Text)
    {
        View view = find(a_Activity, a_Text);
        // Climbs until the parent is the list, so the result is the list's direct child. A text
        // that is not found, or not inside a list, ends in an exception.
        while (!(view.getParent() instanceof RecyclerView || view.getParent() instanceof ListView))
        {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Waits for the card with the text and taps it. */
    public static void open(Activity a_Activity, String a_Text)
    {
        AppHost.waitFor(() -> find(a_Activity, a_Text) != null);
        card(a_Activity, a_Text).performClick();
    }

    /** Swipes the card to the left with the finger, as far as it goes. */
    public static void swipeLeft(View a_Card)
    {
        RecyclerView list = (RecyclerView) a_Card.getParent();
        // Starts one pixel inside the right edge, at the card's vertical middle.
        float x = a_Card.getRight() - 1;
        float y = a_Card.getTop() + a_Card.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
        {
            // Ten moves 20 ms apart, each x/10 further left, ending at 0. With x = 1000, the moves
            // go to 900, 800, ..., 0.
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0));
        }
        // The up event comes at 220 ms. The 1 s idle lets the swipe animation settle.
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, 0, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    public static TTour tour(String a_Name)
    {
        // Tours are looked up only under TourTestContent.MANSION_ID.
        return AppHost.app().getSmartMansionApp().getMansionTour(TourTestContent.MANSION_ID, a_Name);
    }

    /** Waits for the app to start an activity and checks which. */
    public static Intent nextActivity(Class<? extends Activity> a_Class)
    {
        // Peeking leaves the intent queued and the get that follows removes it, so each call
        // consumes one started activity.
        AppHost.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(a_Class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the app to start a download and runs it. */
    public static void runDownload() throws Exception
    {
        AppHost.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedService() != null);
        AppHost.runNextService();
    }

    /** Enters the password in the password dialog showing and confirms it. */
    public static Dialog enterPassword(String a_Password)
    {
        // Waits for a dialog that has the password field, not just any dialog.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.passwordEdit) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.passwordEdit)).setText(a_Password);
        dialog.findViewById(R.id.enter_password_ok).performClick();
        return dialog;
    }

    /** Whether the "Download failed" popup is showing. */
    public static boolean failurePopupShown()
    {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
        {
            // Dismissed dialogs stay in the shown list, so isShowing is checked. The match is on
            // the failure title.
            if (dialog.isShowing() && dialog instanceof AlertDialog
                    && AppHost.app().getString(R.string.popup_download_tour_content_status_text).contentEquals(shadowOf((AlertDialog) dialog).getTitle()))
            {
                return true;
            }
        }
        return false;
    }

    /** Runs the next service the app started on its own worker thread, as the device does, and returns at once. */
    public static DownloadService startNextServiceInBackground()
    {
        // Removes the intent from the queue. Returns after onStartCommand, without waiting for the
        // download to finish.
        Intent intent = shadowOf(AppHost.app()).getNextStartedService();
        return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
    }

    /** The address of an archive of 100 kB served at 5 kB a second. */
    public static String slowArchiveUrl() throws Exception
    {
        // Port 0 picks a free port, with a backlog of 5, bound to loopback only.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        inBackground(() ->
        {
            // Accepts until the socket fails. The daemon threads do not keep the JVM from exiting.
            while (true)
            {
                try
                {
                    Socket socket = server.accept();
                    // Each connection gets its own thread, so a second request is not held behind
                    // a slow first one.
                    inBackground(() -> serveSlowly(socket));
                }
                catch (Exception e)
                {
                    return;
                }
            }
        });
        return "http://127.0.0.1:" + server.getLocalPort() + "/tours/Slow.zip";
    }

    private static void inBackground(Runnable a_Runnable)
    {
        Thread thread = new Thread(a_Runnable);
        thread.setDaemon(true);
        thread.start();
    }

    private static void serveSlowly(Socket a_Socket)
    {
        try (Socket socket = a_Socket; OutputStream out = socket.getOutputStream())
        {
            // Content-Length gives the client the full size of 100000 bytes up front.
            out.write("HTTP/1.0 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            // 1000 writes of 100 bytes, 20 ms apart: 100000 bytes in about 20 s, or 5 kB a second.
            for (int i = 0; i < 1000; i++)
            {
                out.write(new byte[100]);
                out.flush();
                Thread.sleep(20);
            }
        }
        catch (Exception e)
        {
            // the app closed the connection
        }
    }
}
