/*
 * Robolectric tests of the selection home screen, driven through SelectionScreens helpers. They
 * cover browsing a mansion and a language to its tour cards, downloading a tour through
 * DownloadService and starting it in TourActivity, and tour passwords. They also cover deleting by
 * swipe, a download surviving recreation, cancelling, failing, web links and paid tours. The
 * SelectionScreens.Host rule provides the environment, and tourCard keeps the activity controller
 * so a test can recreate the screen.
 */
package com.zalnenor.android.ui.selection.view;

import static com.belritix.smartmansions.SelectionScreens.card;
import static com.belritix.smartmansions.SelectionScreens.enterPassword;
import static com.belritix.smartmansions.SelectionScreens.find;
import static com.belritix.smartmansions.SelectionScreens.nextActivity;
import static com.belritix.smartmansions.SelectionScreens.tour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.belritix.smartmansions.AppHost;
import com.belritix.smartmansions.R;
import com.belritix.smartmansions.SelectionScreens;
import com.belritix.smartmansions.ShadowPostingResultReceiver;
import com.belritix.smartmansions.TourActivity;
import com.belritix.smartmansions.TourTestContent;
import com.belritix.smartmansions.service.DownloadService;
import com.zalnenor.android.ui.selection.model.SelectionCardItem;
import com.zalnenor.android.ui.selection.utils.CardSelectionAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingResultReceiver.class)
public class SelectionHomeActivityTest
{
    @Rule
    public final SelectionScreens.Host mHost = new SelectionScreens.Host();
    private ActivityController<SelectionHomeActivity> mHomeController;
    private Activity mHome;

    /** The home, browsed from the mansion to the tours of a language. */
    private View tourCard(String a_Language, String a_Tour)
    {
        // The controller is kept in a field so that
        // aDownloadRunsOnceAcrossARecreationAndReportsItsEnd can recreate this activity.
        mHomeController = Robolectric.buildActivity(SelectionHomeActivity.class).setup();
        mHome = mHomeController.get();
        // Advances the clock 500 ms so the dialog the home shows appears, and closes it before
        // browsing.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_close).performClick();
        SelectionScreens.open(mHome, "Seaview Mansion");
        SelectionScreens.open(mHome, a_Language);
        // Tour cards load after the language opens, so the test waits until the named card exists.
        AppHost.waitFor(() -> find(mHome, a_Tour) != null);
        return card(mHome, a_Tour);
    }

    private static void download(View a_Card) throws Exception
    {
        a_Card.findViewById(R.id.card_action).performClick();
        // Clicks the card's action button and lets SelectionScreens run the download it starts.
        SelectionScreens.runDownload();
    }

    @Test
    public void downloadsATourFromTheBackendAndStartsIt() throws Exception
    {
        download(tourCard("English", "House Tour"));

        Intent intent = nextActivity(TourActivity.class);
        assertEquals(TourTestContent.MANSION_ID, intent.getStringExtra("extra_mansion_id"));
        assertEquals("HouseTour", intent.getStringExtra("extra_mansion_tour_name"));
        assertFalse(tour("HouseTour").getRoomList().isEmpty());
        // Once the download is installed, the temporary download/HouseTour folder is expected to
        // be gone.
        assertFalse(new File(AppHost.app().getFilesDir(), "download/HouseTour").exists());
    }

    @Test
    public void startsADownloadedTour()
    {
        TourTestContent.installHouseTour();
        View card = tourCard("English", "House Tour");
        // An installed tour's action button carries the downloaded text as its content
        // description.
        assertEquals(mHome.getString(R.string.downloaded_button_text), card.findViewById(R.id.card_action).getContentDescription());
        card.findViewById(R.id.card_action).performClick();

        Intent intent = nextActivity(TourActivity.class);
        assertEquals("HouseTour", intent.getStringExtra("extra_mansion_tour_name"));
        // A normal tour starts with autoplay off and no TourType extra; the demo tour below
        // carries TourType 1.
        assertFalse(intent.getBooleanExtra("extra_autoplay_audio", true));
        assertFalse(intent.hasExtra("TourType"));
    }

    @Test
    public void asksForTheTourPasswordUntilItIsRight() throws Exception
    {
        download(tourCard("Spanish", "Visita de la Casa"));
        // A wrong password keeps the dialog open, shows the wrong-password text and starts no
        // activity.
        Dialog dialog = enterPassword("casa2025");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.wrong_password_text).getVisibility());
        assertNull(shadowOf(AppHost.app()).peekNextStartedActivity());

        enterPassword("Visita");
        // The right password starts the Spanish tour, VisitaCasa, and dismisses the dialog.
        assertEquals("VisitaCasa", nextActivity(TourActivity.class).getStringExtra("extra_mansion_tour_name"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deletesADownloadedTourBySwipe()
    {
        TourTestContent.installHouseTour();
        View card = tourCard("English", "House Tour");
        SelectionScreens.swipeLeft(card);
        // switch_on is the confirm control of the delete dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.switch_on).performClick();

        AppHost.waitFor(() -> !new File(tour("HouseTour").getContentPath()).exists());
        // After deletion, the card's action goes back to the download text.
        AppHost.waitFor(() -> mHome.getString(R.string.download_button_text).contentEquals(
                card(mHome, "House Tour").findViewById(R.id.card_action).getContentDescription()));
    }

    @Test
    public void aDownloadRunsOnceAcrossARecreationAndReportsItsEnd()
    {
        tourCard("English", "House Tour").findViewById(R.id.card_action).performClick();
        AppHost.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedService() != null);
        Intent download = shadowOf(AppHost.app()).getNextStartedService();
        // Recreates the home while the download service intent is pending; the new instance must
        // not start a second service.
        mHomeController.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(AppHost.app()).peekNextStartedService());

        // Runs the captured intent in the service directly, and then waits for the download
        // message fragment to be removed from the recreated activity.
        Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent();
        AppHost.waitFor(() -> mHomeController.get().getSupportFragmentManager().findFragmentByTag("fragment_download_message") == null);
    }

    @Test
    public void cancelsARunningDownload() throws Exception
    {
        View card = tourCard("English", "House Tour");
        // A slow archive keeps the download running long enough for the cancel button to be
        // clicked mid-transfer.
        cardItem(card).setDownloadPath(SelectionScreens.slowArchiveUrl());
        card.findViewById(R.id.card_action).performClick();
        AppHost.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedService() != null);
        DownloadService service = SelectionScreens.startNextServiceInBackground();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits until progress has moved past 0%, so the cancel hits a download that is under way.
        AppHost.waitFor(() -> !((TextView) progress.findViewById(R.id.download_progress_text)).getText().toString().startsWith("0%"));
        progress.findViewById(R.id.button_cancel).performClick();
        AppHost.waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertFalse(progress.isShowing());
        // A cancel is not a failure, so no failure popup may show, and no partial content may
        // remain.
        assertFalse(SelectionScreens.failurePopupShown());
        assertFalse(new File(tour("HouseTour").getContentPath()).exists());
    }

    @Test
    public void showsTheFailurePopupForAnUnknownArchive() throws Exception
    {
        View card = tourCard("English", "House Tour");
        // Points the card at an archive the server does not know, so the download fails.
        cardItem(card).setDownloadPath("http://127.0.0.1:8765/tours/Unknown.zip");
        download(card);

        AppHost.waitFor(SelectionScreens::failurePopupShown);
        assertNull(shadowOf(AppHost.app()).peekNextStartedActivity());
        assertFalse(new File(tour("HouseTour").getContentPath()).exists());
    }

    @Test
    public void opensATourLinkInTheBrowser()
    {
        // a card that links to a web page, not a tour to download
        tour("GrandTour").setLink("https://example.com/seaview/grand-tour");
        View card = tourCard("English", "Grand Tour");
        // A linked card hides its action button; a click on the card itself opens the link with
        // ACTION_VIEW.
        assertFalse(card.findViewById(R.id.card_action).isShown());
        card.performClick();
        Intent web = shadowOf(mHome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/seaview/grand-tour", web.getDataString());
    }

    @Test
    public void keepsAPaidTourLockedUntilItIsBoughtThenDownloadsIt() throws Exception
    {
        View action = tourCard("English", "Grand Tour").findViewById(R.id.card_action);
        String buy = mHome.getString(R.string.purchase_button_text);
        assertTrue(action.isShown());
        assertEquals(buy, action.getContentDescription());
        // Clicking buy before any purchase is recorded must leave the tour locked with the
        // purchase text.
        action.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(tour("GrandTour").isLicenceAvailable());
        assertEquals(buy, card(mHome, "Grand Tour").findViewById(R.id.card_action).getContentDescription());

        // Marks the product as bought in the test billing client, so the next click completes the
        // purchase.
        BillingClient.setPurchasedForTest("grand_tour");
        card(mHome, "Grand Tour").findViewById(R.id.card_action).performClick();
        // The Demo Tour card vanishing is the sign the test waits for that the purchase has been
        // applied.
        AppHost.waitFor(() -> find(mHome, "Demo Tour") == null);
        assertTrue(tour("GrandTour").isLicenceAvailable());
        assertEquals(mHome.getString(R.string.download_button_text), card(mHome, "Grand Tour").findViewById(R.id.card_action).getContentDescription());
        download(card(mHome, "Grand Tour"));
        assertEquals("GrandTour", nextActivity(TourActivity.class).getStringExtra("extra_mansion_tour_name"));
        assertFalse(tour("GrandTour").getRoomList().isEmpty());
    }

    @Test
    public void buysTheMainTourFromItsDemo() throws Exception
    {
        download(tourCard("English", "Demo Tour"));
        Intent demo = nextActivity(TourActivity.class);
        assertEquals(1, demo.getIntExtra("TourType", 0));
        TourActivity tour = Robolectric.buildActivity(TourActivity.class, demo).setup().get();
        // Starts the buy flow from inside the demo tour, and then feeds the tour's result back to
        // the home as the framework would.
        tour.launchBuyTourFlow(true);

        BillingClient.setPurchasedForTest("grand_tour");
        shadowOf(mHome).receiveResult(demo, shadowOf(tour).getResultCode(), shadowOf(tour).getResultIntent());
        AppHost.waitFor(() -> find(mHome, "Demo Tour") == null);
        assertTrue(tour("GrandTour").isLicenceAvailable());
    }

    private static SelectionCardItem cardItem(View a_Card)
    {
        // A card view's parent is the RecyclerView, whose adapter position for the card finds its
        // SelectionCardItem.
        RecyclerView list = (RecyclerView) a_Card.getParent();
        return ((CardSelectionAdapter) list.getAdapter()).getSelectionCardItemForPosition(list.getChildAdapterPosition(a_Card));
    }
}
