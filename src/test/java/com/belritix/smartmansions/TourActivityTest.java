/*
 * Drives TourActivity under Robolectric through one installed house tour and checks what each
 * stop's page, its player, the media notification and the started or finished activities show.
 * Every test opens the tour with an intent from TourTestContent, choosing autoplay and a tour type
 * (0 for the full tour, 1 for the one the tests treat as a demo). Pages are found by scanning the
 * fragment manager for the ImageDetailFragment whose "extra_room_position" argument matches, and
 * players are read from each page's PlayerControlView. Audio only advances while play() runs the
 * main looper, so checks on ended audio come after a play call.
 */
package com.belritix.smartmansions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.data.TMansionRoom;
import com.belritix.smartmansions.data.TTour;
import com.belritix.smartmansions.displayingbitmaps.ui.ImageDetailFragment;
import com.belritix.smartmansions.musicplayer.MusicIntentReceiver;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.zalnenor.android.location.ForegroundOnlyLocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TourActivityTest
{
    /**
     * Reinstalled before each test, so no tour state carries over between tests.
     */
    private SmartMansionApplication mApp;
    /**
     * Looked up by mansion id and tour name; tests read the activity's changes from this object,
     * such as isCompleted and the ongoing set value.
     */
    private TTour mTour;
    /**
     * Rooms in tour order: index n is compared with the stop at pager position n, so room 0
     * belongs to page 0.
     */
    private List<TMansionRoom> mRooms;

    /**
     * Runs before each test, so every test starts from a freshly installed tour.
     */
    @Before
    public void setUp() throws Exception
    {
        mApp = TourTestContent.installHouseTour();
        mTour = mApp.getSmartMansionApp().getMansion(TourTestContent.MANSION_ID).findTourByName(TourTestContent.TOUR_NAME);
        mRooms = mTour.getRoomList();
    }

    /**
     * setup() takes the activity through create, start and resume, so its pages and players exist
     * when this returns; a_AutoPlay true starts the first stop's audio without a tap.
     */
    private static TourActivity open(boolean a_AutoPlay, int a_TourType)
    {
        return Robolectric.buildActivity(TourActivity.class,
                TourTestContent.tourIntent(TourTestContent.TOUR_NAME, a_AutoPlay, a_TourType)).setup().get();
    }

    /** The page of the stop at a_Position. */
    public static View page(TourActivity a_Activity, int a_Position)
    {
        // Public so TourMapScreensTest can tap buttons on the first stop's page.
        return detail(a_Activity, a_Position).getView();
    }

    /**
     * Only fragments attached at the moment are searched, so a page must first be created, for
     * example by moving the pager, before it can be found; a missing position fails with an
     * AssertionError naming it instead of returning null.
     */
    private static ImageDetailFragment detail(TourActivity a_Activity, int a_Position)
    {
        for (Fragment fragment : a_Activity.getSupportFragmentManager().getFragments())
        {
            // Matches on the fragment's "extra_room_position" argument, not on its index in the
            // fragment list, and needs arguments on every ImageDetailFragment.
            if (fragment instanceof ImageDetailFragment && fragment.getArguments().getInt("extra_room_position") == a_Position)
            {
                return (ImageDetailFragment) fragment;
            }
        }
        throw new AssertionError("no page " + a_Position);
    }

    /**
     * May return null when the page has no player yet, as the last test expects for page 1.
     */
    private static Player player(TourActivity a_Activity, int a_Position)
    {
        return ((PlayerControlView) page(a_Activity, a_Position).findViewById(R.id.controls)).getPlayer();
    }

    /** Lets the players' thread run for a_Millis of the clock. */
    private static void play(long a_Millis) throws InterruptedException
    {
        // Each pass idles the looper by 100 ms of clock and sleeps 20 ms of real time so the
        // player's own thread can post its events; 300 gives 3 passes (0, 100, 200), 1500 gives
        // 15, and a value such as 250 rounds up to 3.
        for (long time = 0; time < a_Millis; time += 100)
        {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * With autoplay on, the first page shows its title and image, the player is loaded with room
     * 0's audio, and 300 ms later the media notification names the first stop.
     */
    @Test
    public void opensTheTourAtItsFirstStopWithTitleImageAndAudio() throws Exception
    {
        TourActivity activity = open(true, 0);
        View page = page(activity, 0);

        assertEquals("101 Great Hall", ((TextView) page.findViewById(R.id.tour_room_details)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageView).getVisibility());
        Player player = player(activity, 0);
        // Compared as strings, so the media item's URI must equal the room's audio path exactly.
        assertEquals(mRooms.get(0).getAudioPath(), player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals("101", activity.getSelectedRoomNumber());
        play(300);
        assertEquals("autoplay played the first stop", "101 Great Hall", mediaNotificationText(activity));
    }

    /**
     * Takes the first posted notification, assumed to be the media one; if none was posted, get(0)
     * throws.
     */
    private static Notification mediaNotification(Activity a_Activity)
    {
        return shadowOf((NotificationManager) a_Activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
    }

    private static String mediaNotificationText(Activity a_Activity)
    {
        return mediaNotification(a_Activity).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Next and previous move the pager one stop at a time; on the last of the five stops the
     * button reads feedback in the full tour and buy in the demo.
     */
    @Test
    public void nextAndPreviousStopsThenFeedbackAfterTheLastAndBuyOnADemo()
    {
        TourActivity activity = open(false, 0);
        ViewPager pager = activity.findViewById(R.id.pager);
        page(activity, 0).findViewById(R.id.tour_room_next_button).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("102", activity.getSelectedRoomNumber());
        page(activity, 1).findViewById(R.id.tour_room_previous_button).performClick();
        assertEquals(0, pager.getCurrentItem());

        // Jumping to position 4 creates that page so page(activity, 4) can find it.
        pager.setCurrentItem(4);
        TextView next = page(activity, 4).findViewById(R.id.tour_room_next_button);
        assertEquals(activity.getString(R.string.app_feedback_button_title), next.getText().toString());
        next.performClick();
        // Feedback goes out as a chooser that wraps an ACTION_SENDTO intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Tour type 1 opens the same tour; only its last button differs.
        TourActivity demo = open(false, 1);
        ((ViewPager) demo.findViewById(R.id.pager)).setCurrentItem(4);
        TextView buy = page(demo, 4).findViewById(R.id.tour_room_next_button);
        assertEquals(demo.getString(R.string.buy_tour), buy.getText().toString());
        buy.performClick();
        assertBuyResult(demo);
    }

    /**
     * Shared by the buy button test and the map result test: the tour must finish with RESULT_OK
     * and return the buy flag together with the mansion id and tour name.
     */
    private static void assertBuyResult(TourActivity a_Activity)
    {
        ShadowActivity shadow = shadowOf(a_Activity);
        assertTrue(a_Activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertTrue(result.getBooleanExtra("extra_tour_buy_command", false));
        assertEquals(TourTestContent.MANSION_ID, result.getStringExtra("extra_mansion_id"));
        assertEquals(TourTestContent.TOUR_NAME, result.getStringExtra("SelectedTour"));
    }

    /**
     * Without autoplay the player waits; after play is tapped and 1500 ms pass, the audio ends,
     * the player is idle, only room 0 is completed, and the notification offers play.
     */
    @Test
    public void audioEndsMarksTheStopDoneOffersPlayAndTheStopKeyLeavesItStopped() throws Exception
    {
        TourActivity activity = open(false, 0);
        Player player = player(activity, 0);
        assertFalse(player.getPlayWhenReady());

        page(activity, 0).findViewById(R.id.exo_play).performClick();
        assertTrue(player.getPlayWhenReady());
        play(1500);

        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertTrue("the stop is done once its audio ended", mRooms.get(0).isCompleted);
        assertFalse(mRooms.get(1).isCompleted);
        assertEquals("101 Great Hall", mediaNotificationText(activity));
        // Slot 1 is the play/pause action; once the audio has ended it shows the play icon and
        // sends "resume_audio".
        Notification.Action playPause = mediaNotification(activity).actions[1];
        assertEquals(R.drawable.exo_controls_play, playPause.getIcon().getResId());
        assertEquals("resume_audio", shadowOf(playPause.actionIntent).getSavedIntent().getAction());

        // the stopped stop's player, ready again: the STOP key does not play it (to its end, where a new one takes over)
        Player stopped = player(activity, 0);
        // Addressed explicitly to MusicIntentReceiver, and only an ACTION_DOWN event is sent.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(activity, MusicIntentReceiver.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP)));
        play(1500);
        // assertSame proves no new player replaced the stopped one during those 1500 ms.
        assertSame(stopped, player(activity, 0));
        assertFalse(stopped.getPlayWhenReady());
    }

    /**
     * The more button starts TranscriptPopupActivity for a result with request code 1001 and
     * passes room 0's transcript under the transcript path extra.
     */
    @Test
    public void theTranscriptOpens()
    {
        TourActivity activity = open(false, 0);
        page(activity, 0).findViewById(R.id.more_menu_button).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TranscriptPopupActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(mRooms.get(0).getTranscript(), started.intent.getStringExtra(TranscriptPopupActivity.INTENT_EXTRA_TRANSCRIPT_PATH));
        assertEquals(1001, started.requestCode);
    }

    /**
     * Room 0 has sub-stops, so its button opens SubstopActivity with position 0, the mansion id
     * and the tour name; room 1's button is GONE.
     */
    @Test
    public void subStopsOpenForAStopThatHasThem()
    {
        // Kept as a controller instead of using open so the test can pause, stop and destroy the
        // activity after the sub-stops return.
        ActivityController<TourActivity> controller = Robolectric.buildActivity(TourActivity.class,
                TourTestContent.tourIntent(TourTestContent.TOUR_NAME, false, 0)).setup();
        TourActivity activity = controller.get();
        assertEquals(View.GONE, page(activity, 1).findViewById(R.id.tour_browse_substops_button).getVisibility());
        page(activity, 0).findViewById(R.id.tour_browse_substops_button).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubstopActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("SelectedRoom", -1));
        assertEquals(TourTestContent.MANSION_ID, started.getStringExtra("extra_mansion_id"));
        assertEquals(TourTestContent.TOUR_NAME, started.getStringExtra("extra_mansion_tour_name"));
        // back from the sub-stops, the tour takes the media actions again until it closes
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        controller.pause().stop().destroy();
    }

    /**
     * The floor list button starts TourMapActivity with position 0, floor "GroundFloor" and map
     * type "google"; a result with position 3 moves the pager to 3, whose room number is 201.
     */
    @Test
    public void aStopChosenOnTheMapMovesThePager()
    {
        TourActivity activity = open(false, 0);
        ((ImageView) page(activity, 0).findViewById(R.id.tour_navigation_floor_list_image_button)).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TourMapActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0, started.intent.getIntExtra("SelectedRoom", -1));
        assertEquals("GroundFloor", started.intent.getStringExtra("SelectedFloorName"));
        assertEquals("google", started.intent.getStringExtra("MapType"));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("extra_room_position", 3));

        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("201", activity.getSelectedRoomNumber());
    }

    /**
     * In the demo, a map result carrying the buy command finishes the tour exactly as its own buy
     * button does.
     */
    @Test
    public void aBuyCommandFromTheMapOfADemoReturnsWhatTheHomesRead()
    {
        TourActivity activity = open(false, 1);
        page(activity, 0).findViewById(R.id.tour_navigation_map_button).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("extra_tour_buy_command", true));

        assertBuyResult(activity);
    }

    /**
     * Opening the tour starts ForegroundOnlyLocationService; a fix at the named dining room
     * coordinates selects stop 103 and sets the ongoing set to 2.
     */
    @Test
    public void aStopReachedOnTheWayOpensAndTheCrossPointBesideItMovesTheSet()
    {
        TourActivity activity = open(false, 0);
        assertEquals(ForegroundOnlyLocationService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
        Location atDiningRoom = new Location("gps");
        atDiningRoom.setLatitude(41.46978);
        atDiningRoom.setLongitude(-71.29842);
        // The fix is handed straight to the tracker, and the checks follow without idling the
        // looper.
        activity.tourGeofenceTracker.onLocationResult(atDiningRoom);

        assertEquals("103", activity.getSelectedRoomNumber());
        assertEquals(2, mTour.getOngoingSetValue());
    }

    /**
     * The "pause_audio" broadcast only arrives once the looper idles, so the check comes after
     * that idle.
     */
    @Test
    public void pauseAudioPausesThePlayingStop()
    {
        TourActivity activity = open(false, 0);
        Player player = player(activity, 0);
        page(activity, 0).findViewById(R.id.exo_play).performClick();
        assertTrue(player.getPlayWhenReady());

        activity.sendBroadcast(new Intent("pause_audio"));
        ShadowLooper.idleMainLooper();

        assertFalse(player.getPlayWhenReady());
    }

    /**
     * Asking a page that is not selected to show itself with autoplay neither changes the selected
     * room nor gives that page a player.
     */
    @Test
    public void aStopThatIsNotSelectedPlaysNothingWhenAskedToPlayAtOnce()
    {
        TourActivity activity = open(false, 0);
        detail(activity, 1).gainVisibilityWithAutoPlay(true);

        assertEquals("101", activity.getSelectedRoomNumber());
        assertNull(player(activity, 1));
    }
}
