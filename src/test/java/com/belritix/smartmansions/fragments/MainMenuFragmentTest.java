/*
 * Drives the side menu in Robolectric and checks what each item starts: screens opened through
 * AppHost.startNextActivity, browser and store links, chooser intents for share and feedback, and
 * the rating dialog. home waits for application init before building SelectionHomeActivity. tap
 * opens the menu, finds the row whose item id equals the string resource, clicks it and drains the
 * main looper; it also works on TranscriptPopupActivity, whose menu fragment has the same tag.
 * chosen unwraps the intent inside an ACTION_CHOOSER.
 */
package com.belritix.smartmansions.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.belritix.smartmansions.AppHost;
import com.belritix.smartmansions.InformationActivity;
import com.belritix.smartmansions.R;
import com.belritix.smartmansions.TranscriptPopupActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.zalnenor.android.ui.selection.view.SelectionHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainMenuFragmentTest
{
    private static FragmentActivity home()
    {
        AppHost.awaitInit();
        return Robolectric.buildActivity(SelectionHomeActivity.class).setup().get();
    }

    /** Opens the side menu with the menu button and taps the item. */
    public static void tap(FragmentActivity a_Activity, int a_ItemId)
    {
        a_Activity.findViewById(R.id.action_bar_menu_button).performClick();
        // The menu fragment must be added and its list laid out before it is looked up.
        ShadowLooper.idleMainLooper();
        // Rows use string resource ids as item ids, so a_ItemId matches the row and also names it
        // in the error.
        ListView list = a_Activity.getSupportFragmentManager().findFragmentByTag("mainMenuFragment").getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++)
        {
            if (list.getItemIdAtPosition(i) == a_ItemId)
            {
                // getChildAt counts only visible children, so the first visible position is
                // subtracted from the adapter position.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, a_ItemId);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached only when no row has the id.
        throw new AssertionError("no menu item " + a_Activity.getString(a_ItemId));
    }

    private static Intent chosen(FragmentActivity a_Activity)
    {
        // Takes the next started activity, which must be a chooser, and returns the intent it
        // wraps.
        Intent chooser = shadowOf(a_Activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void anInfoPageOpensInTheInformationScreenAndItsVisitIsReported() throws Exception
    {
        // Clears recorded hits so only those from this tap are searched.
        GoogleAnalytics.getInstance(null).getSentHits().clear();
        FragmentActivity home = home();
        tap(home, R.string.menu_btn_about_us);
        InformationActivity info = (InformationActivity) AppHost.startNextActivity();

        WebView page = info.findViewById(R.id.information_container);
        assertEquals("file:///android_asset/ElmsAboutUs.html", shadowOf(page).getLastLoadedUrl());
        List<Map<String, String>> hits = GoogleAnalytics.getInstance(null).getSentHits();
        // Hit parameters use Measurement Protocol keys: &t is the hit type, &ea the event action
        // and &cd the screen name.
        assertTrue(hits.stream().anyMatch(hit -> "event".equals(hit.get("&t")) && "About Us".equals(hit.get("&ea"))));
        assertTrue(hits.stream().anyMatch(hit -> "screenview".equals(hit.get("&t")) && "AboutUsView".equals(hit.get("&cd"))));
    }

    @Test
    public void eachLinkRowOpensItsOwnPageInTheBrowser()
    {
        FragmentActivity home = home();
        tap(home, R.string.menu_btn_chat);
        assertEquals("https://example.com/chat", shadowOf(home).getNextStartedActivity().getDataString());
        int[] rows = {R.string.menu_btn_map, R.string.menu_btn_city_guide, R.string.menu_btn_extra_info, R.string.menu_btn_decide_tour,
                R.string.menu_btn_restaurants, R.string.menu_btn_resources_for_disabled, R.string.menu_btn_resources_for_seniors};
        // pages[i] is the path that rows[i] opens, so both arrays must keep the same order and
        // length.
        String[] pages = {"map", "city-guide", "extra-info", "decide", "restaurants", "disabled", "seniors"};
        for (int i = 0; i < rows.length; i++)
        {
            tap(home, rows[i]);
            // Each tap starts one activity, so the next started activity is this row's link.
            Intent link = shadowOf(home).getNextStartedActivity();
            // The row's label is the failure message, naming the row that failed.
            assertEquals(home.getString(rows[i]), Intent.ACTION_VIEW, link.getAction());
            assertEquals("https://example.com/" + pages[i], link.getDataString());
        }
        // Opening links must leave the home screen running.
        assertFalse(home.isFinishing());
    }

    @Test
    public void myDownloadsListsTheMansionsTours() throws Exception
    {
        FragmentActivity home = home();
        tap(home, R.string.menu_btn_download);
        Activity popup = AppHost.startNextActivity();

        assertFalse(popup.isFinishing());
        // The three rows are the mansion's tours without the demo.
        assertEquals("its tours but the demo", 3, ((ListView) popup.findViewById(R.id.mantions_list)).getAdapter().getCount());
        assertTrue(AppHost.visibleTexts(popup).contains("Seaview Mansion"));
    }

    @Test
    public void donateOpensTheDonatePageWhichGoesBack() throws Exception
    {
        tap(home(), R.string.menu_btn_donate_now);
        Activity donate = AppHost.startNextActivity();

        assertEquals(donate.getString(R.string.url_donate_today),
                shadowOf((WebView) donate.findViewById(R.id.donate_today_webpage)).getLastLoadedUrl());
        donate.findViewById(R.id.donate_navigation_back_button).performClick();
        assertTrue(donate.isFinishing());
    }

    @Test
    public void shareAsksForStorageThenOffersTheShareText()
    {
        FragmentActivity home = home();
        tap(home, R.string.menu_btn_share);
        // Share first requests write storage; the test delivers the grant by calling
        // onRequestPermissionsResult with the same request code, after which the chooser is
        // started.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

        Intent share = chosen(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(home.getString(R.string.app_name)));
    }

    @Test
    public void feedbackWritesAnEmail()
    {
        FragmentActivity home = home();
        tap(home, R.string.menu_btn_feedback);
        Intent email = chosen(home);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("feedback@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void rateUsOpensTheStorePage()
    {
        FragmentActivity home = home();
        tap(home, R.string.menu_btn_rate_us);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("rating_dialog");
        // The positive button opens the store page and stores a flag that the user responded, in
        // the preferences file named after the package.
        dialog.getDialog().findViewById(R.id.button_positive).performClick();

        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        String pref = home.getPackageName() + ".rateAndReviewResponded";
        assertTrue(home.getSharedPreferences(home.getPackageName(), 0).getBoolean(pref, false));
    }

    @Test
    public void anAppThatIsNotInstalledOpensItsOwnStorePage()
    {
        FragmentActivity home = home();
        MainMenuFragment menu = (MainMenuFragment) home.getSupportFragmentManager().findFragmentByTag("mainMenuFragment");
        // No app with this package is installed under Robolectric, so the launch falls back to its
        // store page.
        menu.launchApplicationByPackageName("com.example.othertour");

        assertEquals("market://details?id=com.example.othertour", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void theTranscriptShowsAndTheTourItemReturnsHome()
    {
        AppHost.awaitInit();
        Intent intent = new Intent(AppHost.app(), TranscriptPopupActivity.class)
                .putExtra(TranscriptPopupActivity.INTENT_EXTRA_TRANSCRIPT_PATH, "<p>The Great Hall</p>");
        TranscriptPopupActivity transcript = Robolectric.buildActivity(TranscriptPopupActivity.class, intent).setup().get();
        WebView text = transcript.findViewById(R.id.trancript_text);
        assertEquals("<p>The Great Hall</p>" + transcript.getString(R.string.copyright_text), shadowOf(text).getLastLoadDataWithBaseURL().data);
        // The WebView client takes over link loading and opens the link as a started activity.
        assertTrue(shadowOf(text).getWebViewClient().shouldOverrideUrlLoading(text, "https://example.com/history"));
        assertEquals("https://example.com/history", shadowOf(transcript).getNextStartedActivity().getDataString());

        // Choosing the tour item ends the transcript screen with RESULT_CANCELED and
        // extra_result_data true, the result its caller receives.
        tap(transcript, R.string.menu_btn_tour);
        assertTrue(transcript.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(transcript).getResultCode());
        assertTrue(shadowOf(transcript).getResultIntent().getBooleanExtra("extra_result_data", false));
    }
}
