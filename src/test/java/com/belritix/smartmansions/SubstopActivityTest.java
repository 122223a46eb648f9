/*
 * Tests SubstopActivity, the list of sub-stops of the House Tour's first stop, opened on the
 * intent from TourActivity's browse button. setUp installs the tour and gives each sub-stop's
 * audio a fixed length in Robolectric's MediaPlayer and metadata retriever. It then builds
 * TourActivity and SubstopActivity. Tests tap a row's play toggle and read the player state from
 * the adapter's mMusicService. They also drive seek bars through their listener, send media keys,
 * broadcasts and notification actions, and check state and labels. The last test moves the tour to
 * another stop with a location fix; the sub-stops screen must finish and the tour must take the
 * media actions.
 */
package com.belritix.smartmansions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.MediaMetadataRetriever;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belritix.smartmansions.data.TMansionSubstop;
import com.belritix.smartmansions.musicplayer.MusicIntentReceiver;
import com.belritix.smartmansions.musicplayer.MusicPlayerListener.State;
import com.belritix.smartmansions.tools.SubstopsListAdapter;
import com.belritix.smartmansions.ui.gui.activities.MediaPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SubstopActivityTest
{
    /** Robolectric's MediaPlayer decodes nothing: it is told the length of each sub-stop's audio. */
    private static final int AUDIO_MS = 65000;

    private TourActivity mTour;
    private Intent mSubstopsIntent;
    /**
     * Kept so tests can recreate, pause, stop and destroy the same screen.
     */
    private ActivityController<SubstopActivity> mController;
    private SubstopActivity mActivity;

    @Before
    public void setUp()
    {
        // Only the first stop's sub-stops get media info, matching the two rows the screen lists.
        for (TMansionSubstop substop : TourTestContent.installHouseTour().getSmartMansionApp().getMansion(TourTestContent.MANSION_ID)
                .findTourByName(TourTestContent.TOUR_NAME).getRoomList().get(0).getSubstops())
        {
            // The same length is given to playback and to the duration metadata, so the labels and
            // the end of play agree.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(substop.getAudioPath()), new ShadowMediaPlayer.MediaInfo(AUDIO_MS, 0));
            ShadowMediaMetadataRetriever.addMetadata(substop.getAudioPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(AUDIO_MS));
        }
        mTour = Robolectric.buildActivity(TourActivity.class, TourTestContent.tourIntent(TourTestContent.TOUR_NAME, false, 0)).setup().get();
        mTour.findViewById(R.id.tour_browse_substops_button).performClick();
        // Pops the intent the browse button started; it is reused to build every SubstopActivity
        // here.
        mSubstopsIntent = shadowOf(mTour).getNextStartedActivity();
        mController = Robolectric.buildActivity(SubstopActivity.class, mSubstopsIntent).setup();
        mActivity = mController.get();
    }

    private View row(int a_Position)
    {
        // getChildAt counts visible rows, so it matches the position only while the list shows its
        // first row at the top.
        return mActivity.getListView().getChildAt(a_Position);
    }

    private State tapPlay(int a_Position)
    {
        row(a_Position).findViewById(R.id.substop_audio_toggle).performClick();
        // Idling runs the posted player work before the state is read.
        ShadowLooper.idleMainLooper();
        return state();
    }

    private State state()
    {
        return ((SubstopsListAdapter) mActivity.getListAdapter()).mMusicService.getState();
    }

    /**
     * Takes the first posted notification, expected to be the media one.
     */
    private Notification mediaNotification()
    {
        return shadowOf((NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
    }

    @Test
    public void aSubStopOfTheStopPlaysAndPausesOnASecondTap()
    {
        assertEquals(2, mActivity.getListView().getCount());
        assertEquals(State.Playing, tapPlay(0));
        assertEquals(State.Paused, tapPlay(0));
    }

    @Test
    public void seekingMovesThePositionLabel()
    {
        tapPlay(1);
        SeekBar bar = row(1).findViewById(R.id.substop_audio_progress_bar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // 30000 ms on the bar reads as "00:30" in the minutes:seconds label once the 500 ms idle
        // has let it update.
        bar.setProgress(30000);
        listener.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertEquals("00:30", ((TextView) row(1).findViewById(R.id.lblCurrentPosition)).getText().toString());
    }

    private TMansionSubstop substop(int a_Position)
    {
        return (TMansionSubstop) mActivity.getListAdapter().getItem(a_Position);
    }

    @Test
    public void subStopsWithoutAudioOrWithoutItsLengthAreListed()
    {
        // Clearing the metadata and blanking sub-stop 1's audio path leave no length to read. The
        // rebuilt screen must still list both rows.
        ShadowMediaMetadataRetriever.reset();
        substop(1).setAudioPath("");
        mActivity = Robolectric.buildActivity(SubstopActivity.class, mSubstopsIntent).setup().get();

        assertEquals(2, mActivity.getListView().getChildCount());
        // With no stored length, row 0's total length label shows "00:00".
        assertEquals("00:00", ((TextView) row(0).findViewById(R.id.lblTotalLength)).getText().toString());
    }

    @Test
    public void draggingTheSeekBarOfAStoppedSubStopAfterAVideoOpenedDoesNothing()
    {
        tapPlay(0);
        SeekBar bar = row(0).findViewById(R.id.substop_audio_progress_bar);
        // The .mp4 path makes this toggle open MediaPlayerActivity, as asserted below, instead of
        // playing audio.
        substop(1).setAudioPath(substop(1).getAudioPath().replace(".wav", ".mp4"));
        row(1).findViewById(R.id.substop_audio_toggle).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MediaPlayerActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(30000);
        listener.onStopTrackingTouch(bar);

        // After the video opened, the adapter holds no music service, so the drag on row 0 has
        // nothing to seek.
        assertNull(((SubstopsListAdapter) mActivity.getListAdapter()).mMusicService);
    }

    @Test
    public void aMediaKeyPausesThePlayingSubStop()
    {
        tapPlay(0);
        // The media key goes as an explicit broadcast to MusicIntentReceiver, with a pause
        // key-down event.
        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(mActivity, MusicIntentReceiver.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE)));
        ShadowLooper.idleMainLooper();

        assertEquals(State.Paused, state());
    }

    @Test
    public void theNotificationShowsTheSubStopAndItsButtonPausesIt() throws Exception
    {
        tapPlay(0);
        Notification notification = mediaNotification();
        TMansionSubstop substop = (TMansionSubstop) mActivity.getListAdapter().getItem(0);
        assertEquals(TourTestContent.TOUR_NAME, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification text is the sub-stop number and name joined by a space.
        assertEquals(substop.getSubstopNumber() + " " + substop.getSubstopName(), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, notification.actions.length);

        notification.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(State.Paused, state());
        // After the pause, the single action carries "resume_audio".
        assertEquals("resume_audio", shadowOf(mediaNotification().actions[0].actionIntent).getSavedIntent().getAction());
    }

    @Test
    public void theNotificationPlaysAnEndedSubStopAgain() throws Exception
    {
        tapPlay(0);
        // Idling for the full audio length plays the sub-stop to its end.
        ShadowLooper.idleMainLooper(AUDIO_MS, TimeUnit.MILLISECONDS);
        assertEquals(State.Stopped, state());

        mediaNotification().actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(State.Playing, state());
    }

    @Test
    public void afterARotationTheMediaActionsReachTheNewScreen()
    {
        // recreate stands in for a rotation; the "stop_audio" broadcast must reach the new
        // instance.
        mController.recreate();
        mActivity = mController.get();
        tapPlay(0);
        mActivity.sendBroadcast(new Intent("stop_audio"));
        ShadowLooper.idleMainLooper();

        assertEquals(State.Paused, state());
    }

    @Test
    public void theSubStopsOfAStopOfAnUnknownTourOpenEmptyAndTakeMediaActions()
    {
        // An unknown tour name gives an empty list, and the "stop_audio" broadcast must be taken
        // without error.
        SubstopActivity unknown = Robolectric.buildActivity(SubstopActivity.class,
                new Intent(mSubstopsIntent).putExtra("extra_mansion_tour_name", "NoSuchTour")).setup().get();
        unknown.sendBroadcast(new Intent("stop_audio"));
        ShadowLooper.idleMainLooper();

        assertEquals(0, unknown.getListView().getCount());
    }

    @Test
    public void reachingAnotherStopClosesTheSubStopsAndTheTourTakesTheMediaActionsBack()
    {
        Location atDiningRoom = new Location("gps");
        atDiningRoom.setLatitude(41.46978);
        atDiningRoom.setLongitude(-71.29842);
        // The fix goes straight to the tour's tracker; the test expects it to select stop 103.
        mTour.tourGeofenceTracker.onLocationResult(atDiningRoom);
        ShadowLooper.idleMainLooper();

        assertTrue(mActivity.isFinishing());
        // Pause, then the CANCELED result to the tour, then stop and destroy: the order in which a
        // closing child screen and its parent are called.
        mController.pause();
        shadowOf(mTour).receiveResult(mSubstopsIntent, Activity.RESULT_CANCELED, null);
        mController.stop().destroy();
        assertEquals("103", mTour.getSelectedRoomNumber());
        mTour.sendBroadcast(new Intent("next_audio"));
        ShadowLooper.idleMainLooper();
        // "next_audio" handled by the tour moves the selection from 103 to 201.
        assertEquals("201", mTour.getSelectedRoomNumber());
    }
}
