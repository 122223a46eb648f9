/*
 * Shows a tour as swipeable pages, one per stop, and keeps audio, the media notification, media
 * actions and location triggers pointed at the selected page. onCreate resolves the tour from the
 * intent, builds the pager, and starts the geofence tracker, location service and media listening;
 * onDestroy undoes each of these. Every page change goes through onRoomSelected, which moves
 * visibility and one-shot auto-play from the old page to the new one. The sub-stop, map and
 * transcript screens are opened for a result, and onActivityResult turns their answers into a page
 * jump, a new map trip, or finishing with a result.
 */
package com.belritix.smartmansions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.configuration.FeatureConfiguration;
import com.belritix.smartmansions.data.TMansionRoom;
import com.belritix.smartmansions.data.TTour;
import com.belritix.smartmansions.data.TourStopStatusDTO;
import com.belritix.smartmansions.database.LocalAppDB;
import com.belritix.smartmansions.displayingbitmaps.ui.ImageDetailFragment;
import com.belritix.smartmansions.fragments.MainMenuFragment;
import com.belritix.smartmansions.musicplayer.MusicService;
import com.belritix.smartmansions.service.GeofenceTrackerListener;
import com.belritix.smartmansions.service.TourGeofenceTracker;
import com.belritix.smartmansions.tools.ImagePagerAdapter;
import com.belritix.smartmansions.utils.AssetManagerUtil;
import com.belritix.smartmansions.utils.DialogFactory;
import com.belritix.smartmansions.utils.SharedPreferencesManager;
import com.zalnenor.android.location.ForegroundOnlyLocationService;
import com.zalnenor.android.media.receiver.MediaActionHelper;
import com.zalnenor.android.media.receiver.MediaActionListener;
import com.zalnenor.android.notification.NotificationsUtils;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The tour: one page per stop, with its image, audio and navigation to the other screens of the tour.
 */
public class TourActivity extends BaseActivity implements AppConstants, View.OnClickListener,
        ImageDetailFragment.OnPlayAudioListener, MediaActionListener, GeofenceTrackerListener {
    public static final String TAG = "TourView";
    public static final String TAG_DEMO = "DemoTourView";

    @Inject
    protected DialogFactory dialogFactory;
    @Inject
    protected SharedPreferencesManager sharedPreferencesManager;
    @Inject
    protected AssetManagerUtil assetManagerUtil;
    @Inject
    protected MediaActionHelper mediaActionHelper;
    @Inject
    protected NotificationsUtils notificationsUtils;
    @Inject
    protected TourGeofenceTracker tourGeofenceTracker;

    private String mMansionId;
    private String mTourName;
    private int mTourType;
    private boolean mAutoPlayAudio;
    private TTour mTour;
    private ArrayList<TMansionRoom> mRoomList;
    private ViewPager mPager;
    private ImagePagerAdapter mPagerAdapter;
    /**
     * Index of the selected page. It starts at 0 to match the pager's first page and is changed
     * only in onRoomSelected.
     */
    private int mCurrentPosition = 0;
    /**
     * Page that should start playing when it is next selected, or -1 for none. playNextRoom sets
     * it, and every page change clears it, so it applies once.
     */
    private int mPlayNextPosition = -1;
    /**
     * Full-screen image overlay that enlargeImageView shows and the back key hides.
     */
    private ImageView mExpandedImage;

    /**
     * Pauses the selected page when ACTION_PAUSE_STOP_AUDIO is broadcast. It is registered in
     * onCreate and unregistered in onDestroy; if the adapter has not cached that page, nothing
     * happens.
     */
    private final BroadcastReceiver mPauseAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context a_Context, Intent a_Intent) {
            ImageDetailFragment fragment = mPagerAdapter.getCachedItem(mCurrentPosition);
            if (fragment != null) {
                fragment.pauseMedia();
            }
        }
    };

    public TourActivity() {
        super(R.string.app_name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((SmartMansionApplication) getApplicationContext()).applicationComponent.inject(this);
        // the tour is loaded first: the stop pages restored by super.onCreate ask for it
        mMansionId = getIntent().getStringExtra(INTENT_EXTRA_MANSION_ID);
        mTourName = getIntent().getStringExtra(INTENT_EXTRA_TOUR_NAME);
        mAutoPlayAudio = getIntent().getBooleanExtra(INTENT_EXTRA_AUTOPLAY_AUDIO, false);
        mTourType = getIntent().getIntExtra(INTENT_EXTRA_TOUR_TYPE, TOUR_PAID);
        SmartMansionApplication app = (SmartMansionApplication) getApplication();
        // The ride flag picks where the tour comes from: the passcode user's rides looked up by
        // name, or the tours of the mansion given in the intent.
        if (getResources().getBoolean(R.bool.enable_ride_feature)) {
            mTour = app.getSmartMansionApp().getUser().findTourByName(mTourName);
        } else {
            mTour = app.getSmartMansionApp().getMansion(mMansionId).findTourByName(mTourName);
        }
        mRoomList = mTour.getRoomList();

        // A window feature must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour);
        // Keeps the display on while this screen is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initializeBaseView();
        findViewById(R.id.action_bar_menu_button).setOnClickListener(this);
        mExpandedImage = findViewById(R.id.expanded_image);

        mPager = findViewById(R.id.pager);
        // The adapter gets the room list, and page positions are used as indexes into mRoomList
        // throughout this class.
        mPagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mRoomList, mTourType, mTourName);
        mPager.setAdapter(mPagerAdapter);
        // Page changes, whether by swipe or by setCurrentItem, reach onRoomSelected through this
        // listener.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int a_Position) {
                onRoomSelected(a_Position);
            }
        });

        // The menu fragment is added under FRAGMENT_TAG_MAIN_MENU, and goToAppFeedback later looks
        // it up by that tag.
        setBehindContentView(R.layout.menu_frame);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, new MainMenuFragment(), FRAGMENT_TAG_MAIN_MENU).commit();

        // The tracker gets the stops and cross points before this activity listens, so the
        // positions it reports index mRoomList and the tour's cross-point list.
        tourGeofenceTracker.init(mRoomList, mTour.getCrossPointList());
        tourGeofenceTracker.addListener(this);
        // Starts the location service the tracker depends on; onDestroy stops it again.
        startService(new Intent(this, ForegroundOnlyLocationService.class));
        listenToMediaActions(true);
        registerReceiver(mPauseAudioReceiver, new IntentFilter(ACTION_PAUSE_STOP_AUDIO));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((SmartMansionApplication) getApplication()).getInstrumentation().visitScreen(mTourType == TOUR_DEMO ? TAG_DEMO : TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate: the receiver, media listening, location service and tracker
        // are released, and then the media notification is cancelled.
        unregisterReceiver(mPauseAudioReceiver);
        listenToMediaActions(false);
        stopService(new Intent(this, ForegroundOnlyLocationService.class));
        tourGeofenceTracker.reset();
        notificationsUtils.cancelMediaNotification();
    }

    /**
     * The previous stop stops playing while it is still the selected one, then the new stop takes over.
     */
    private void onRoomSelected(int a_Position) {
        // The outgoing page is read from mCurrentPosition before it is overwritten. A page missing
        // from the adapter cache is skipped.
        ImageDetailFragment previous = mPagerAdapter.getCachedItem(mCurrentPosition);
        if (previous != null) {
            previous.losingVisibility();
        }
        mCurrentPosition = a_Position;
        ImageDetailFragment current = mPagerAdapter.getCachedItem(a_Position);
        if (current != null) {
            // Auto-play is forced only for the page playNextRoom asked for. For example, from page
            // 2 playNextRoom sets 3, and selecting page 3 passes true.
            current.gainVisibilityWithAutoPlay(a_Position == mPlayNextPosition);
        }
        // Cleared whether or not the requested page was reached, so a later swipe does not
        // auto-play.
        mPlayNextPosition = -1;
    }

    /**
     * Media actions (notification buttons, media keys) go to the sub-stops while they are shown.
     */
    private void listenToMediaActions(boolean a_Listen) {
        // Listening starts before the listener is registered, and stopping reverses that order.
        if (a_Listen) {
            mediaActionHelper.startListeningToMediaAction(this);
            mediaActionHelper.registerMediaActionListener(this);
        } else {
            mediaActionHelper.unregisterMediaActionListener(this);
            mediaActionHelper.stopListeningToMediaAction(this);
        }
    }

    @Override
    public boolean isRoomSelected(String a_RoomNumber) {
        // TextUtils.equals treats two nulls as equal, so a null number matches a selected stop
        // whose number is null.
        return TextUtils.equals(a_RoomNumber, getSelectedRoomNumber());
    }

    @Override
    public boolean shouldAutoPlayAudio(int a_Position) {
        // A page asks this before it starts playing. It is true for the page requested by
        // playNextRoom, or when the intent enabled auto-play and this stop has its auto-play
        // feature on.
        return a_Position == mPlayNextPosition || (mAutoPlayAudio && mRoomList.get(a_Position).getRoomAutoplayFeature());
    }

    public String getSelectedRoomNumber() {
        // Follows mCurrentPosition, so it reflects the last page that onRoomSelected handled.
        return mRoomList.get(mCurrentPosition).getRoomNumber();
    }

    public void goToNextRoom() {
        mPager.setCurrentItem(mCurrentPosition + 1);
    }

    public void goToPreviousRoom() {
        mPager.setCurrentItem(mCurrentPosition - 1);
    }

    public void playNextRoom() {
        // The next page is marked before the move, so onRoomSelected and shouldAutoPlayAudio can
        // see it.
        mPlayNextPosition = mCurrentPosition + 1;
        goToNextRoom();
    }

    public void showTranscript() {
        TranscriptPopupActivity.launchPopupForResult(this, mRoomList.get(mCurrentPosition).getTranscript(), REQUEST_CODE_TRANSCRIPT);
    }

    public void goToSubstops(String a_RoomNumber) {
        // Linear search for the first stop with the given number; its index is passed on as the
        // sub-stop room position.
        int roomIndex = 0;
        while (!TextUtils.equals(mRoomList.get(roomIndex).getRoomNumber(), a_RoomNumber)) {
            roomIndex++;
        }
        Intent intent = new Intent(this, SubstopActivity.class);
        intent.putExtra(SubstopActivity.INTENT_EXTRA_ROOM_POSITION, roomIndex);
        intent.putExtra(INTENT_EXTRA_MANSION_ID, mMansionId);
        intent.putExtra(INTENT_EXTRA_TOUR_NAME, mTourName);
        // Media actions stop reaching this screen while sub-stops are open. onActivityResult turns
        // them back on when REQUEST_CODE_SUBSTOPS returns.
        listenToMediaActions(false);
        startActivityForResult(intent, REQUEST_CODE_SUBSTOPS);
    }

    /**
     * Opens the map (or the list when not a_ScrollToRoom) of the tour at the selected stop.
     */
    public void goToFloorMap(String a_FloorName, String a_FloorNumber, boolean a_ScrollToRoom, boolean a_FromGoTo) {
        // A resource flag chooses between the tour map and the floor map screen. Both get the same
        // extras and answer under REQUEST_CODE_FLOOR_ROOM.
        boolean advancedMap = getResources().getBoolean(R.bool.enable_advance_map_feature);
        Intent intent = new Intent(this, advancedMap ? TourMapActivity.class : FloorMapActivity.class);
        intent.putExtra(INTENT_EXTRA_MANSION_ID, mMansionId);
        intent.putExtra(INTENT_EXTRA_TOUR_NAME, mTourName);
        intent.putExtra(INTENT_EXTRA_TOUR_TYPE, mTourType);
        intent.putExtra(INTENT_EXTRA_ROOM_POSITION, mCurrentPosition);
        intent.putExtra(INTENT_EXTRA_FLOOR_POSITION, a_FloorNumber);
        intent.putExtra(INTENT_EXTRA_FLOOR_NAME, a_FloorName);
        // a_ScrollToRoom fills both map extras, and a_FromGoTo fills both navigation extras.
        intent.putExtra(INTENT_EXTRA_MAP, a_ScrollToRoom);
        intent.putExtra(INTENT_EXTRA_SHOW_MAPS, a_ScrollToRoom);
        intent.putExtra(INTENT_EXTRA_START_NAVIGATION, a_FromGoTo);
        intent.putExtra(INTENT_EXTRA_TURN_BY_TURN_NAVIGATION, a_FromGoTo);
        intent.putExtra(INTENT_EXTRA_MAP_TYPE, mTour.isGoogleMapEnabled() ? MAP_TYPE_GOOGLE_MAP : MAP_TYPE_IMAGE_MAP);
        startActivityForResult(intent, REQUEST_CODE_FLOOR_ROOM);
    }

    public void onIllustratorsButtonClick() {
        TMansionRoom room = mRoomList.get(mCurrentPosition);
        // Opens the current stop's floor with both flags false, so neither room scrolling nor
        // navigation is requested.
        goToFloorMap(room.getFloorName(), room.getFloorNumber(), false, false);
    }

    public boolean isTurnByTurnNavigationEnabled() {
        return mFeatureConfiguration.isOn(FeatureConfiguration.IS_DIRECTION_LINE_ENABLED);
    }

    /**
     * Whether a stop opens the map when its audio ends: on in the settings, and not turned off by
     * reaching a stop from the map.
     */
    public boolean getNavigateToMap() {
        // The stored preference counts as on until it has been written.
        return mFeatureConfiguration.isAutoTourNavigationEnabled()
                && sharedPreferencesManager.getBoolean("user_opt_for_auto_navigation_to_room", true);
    }

    public Location getCurrentLocation() {
        return tourGeofenceTracker.getLastKnownLocation();
    }

    /**
     * Returns to the screen that started the demo tour, asking it to buy the tour.
     */
    public void launchBuyTourFlow(boolean a_BuyTour) {
        Intent intent = new Intent();
        // The caller reads EXTRA_TOUR_DATA to decide whether to start buying. onActivityResult
        // also comes here, with true, when the map screen asks for it.
        intent.putExtra(EXTRA_TOUR_DATA, a_BuyTour);
        intent.putExtra(INTENT_EXTRA_MANSION_ID, mMansionId);
        intent.putExtra(INTENT_EXTRA_TOUR_ID, mTourName);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void goToAppFeedback() {
        ((MainMenuFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MAIN_MENU)).goToAppFeedback();
    }

    public void enlargeImageView(ImageView a_ImageView, TMansionRoom a_Room) {
        // The image is decoded from the stop's file path on each call, and the overlay stays until
        // back is pressed.
        mExpandedImage.setImageDrawable(Drawable.createFromPath(a_Room.getImagePath()));
        mExpandedImage.setVisibility(View.VISIBLE);
    }

    public void setRoomAudioCompleted(int a_Position) {
        ((SmartMansionApplication) getApplication()).getSmartMansionApp().setRoomCompleted(a_Position, true, mTourName, mMansionId);
        TMansionRoom room = mRoomList.get(a_Position);
        LocalAppDB.addTourStopStatus(this, new TourStopStatusDTO(getString(R.string.app_key_reedem_password), null, null, null, null,
                mTour.getTourId(), room.getRoomNumber() + " " + room.getRoomTitle(), a_Position, 1, mRoomList.size()));
        // the player is released before it reports "not playing": the notification offers play again
        setMediaPlaying(false);
    }

    public void setMediaPlaying(boolean a_IsPlaying) {
        // The label always comes from the selected stop, not from any passed position. The icon is
        // pause while playing and play otherwise.
        TMansionRoom room = mRoomList.get(mCurrentPosition);
        notificationsUtils.notifyMediaStateUpdate(mTourName, room.getRoomNumber() + " " + room.getRoomTitle(),
                a_IsPlaying ? R.drawable.exo_controls_pause : R.drawable.exo_controls_play, false);
    }

    /**
     * The stop's audio starts: a sub-stop's audio stops.
     */
    public void manageAudioPlaybackForSubStop() {
        // Sub-stop audio runs under its own player key; when no such player exists, there is
        // nothing to stop.
        MusicService subStopPlayer = ((SmartMansionApplication) getApplication()).getAudioManager().getService("substop_playback");
        if (subStopPlayer != null) {
            subStopPlayer.processStopRequest();
        }
    }

    @Override
    public void onClick(View a_View) {
        // Only the action-bar menu button registers this listener, so a click here toggles the
        // sliding menu, or acts as back when the sliding menu is disabled.
        if (mFeatureConfiguration.isSlidingMenuEnabled()) {
            getSlidingMenu().toggle();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // An open enlarged image is closed first, so it takes a second back to leave the screen.
        if (mExpandedImage.getVisibility() == View.VISIBLE) {
            mExpandedImage.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int a_RequestCode, int a_ResultCode, Intent a_Data) {
        super.onActivityResult(a_RequestCode, a_ResultCode, a_Data);
        // This runs before the null-data check, so media actions come back even when the sub-stop
        // screen returns no data.
        if (a_RequestCode == REQUEST_CODE_SUBSTOPS) {
            listenToMediaActions(true);
        }
        if (a_Data == null) {
            return;
        }
        if (a_ResultCode == RESULT_CANCELED && a_Data.getBooleanExtra(EXTRA_RESULT_DATA, false)) {
            // "home" chosen in the menu of a screen above
            finish();
        } else if (a_ResultCode == RESULT_OK && a_RequestCode == REQUEST_CODE_FLOOR_ROOM) {
            // The map's answers are checked in order (buy, switch tour, jump to a stop), and only
            // the first one present is acted on.
            if (a_Data.getBooleanExtra(EXTRA_TOUR_DATA, false)) {
                launchBuyTourFlow(true);
            } else if (a_Data.getBooleanExtra(EXTRA_TOUR_SWITCH_DATA, false)) {
                // Passes the map's result on unchanged except for this tour's name, for the screen
                // that started the tour.
                a_Data.putExtra(INTENT_EXTRA_TOUR_NAME, mTourName);
                setResult(RESULT_OK, a_Data);
                finish();
            } else if (a_Data.hasExtra(EXTRA_ROOM_POSITION)) {
                // The jump skips the animation. When the page actually changes, the listener still
                // runs onRoomSelected, so the old page loses visibility.
                int position = a_Data.getIntExtra(EXTRA_ROOM_POSITION, mCurrentPosition);
                mPager.setCurrentItem(position, false);
                if (a_Data.getBooleanExtra(EXTRA_NAVIGATION_DATA, false)) {
                    // a stop chosen to go on with the directions
                    TMansionRoom room = mRoomList.get(position);
                    // Reopens the map for the stop just selected, with scrolling and navigation
                    // on.
                    goToFloorMap(room.getFloorName(), room.getFloorNumber(), true, true);
                }
            }
        }
    }

    @Override
    public void onMediaActionResume() {
        // Media actions reach only the selected page, and only while the adapter still holds it.
        ImageDetailFragment fragment = mPagerAdapter.getCachedItem(mCurrentPosition);
        if (fragment != null) {
            fragment.toggleAudioPlayback(false);
        }
    }

    @Override
    public void onMediaActionStop() {
        ImageDetailFragment fragment = mPagerAdapter.getCachedItem(mCurrentPosition);
        if (fragment != null) {
            fragment.toggleAudioPlayback(true);
        }
    }

    @Override
    public void onMediaActionNext() {
        // Next moves forward with auto-play, while previous only moves back.
        playNextRoom();
    }

    @Override
    public void onMediaActionPrevious() {
        goToPreviousRoom();
    }

    /**
     * A stop is reached: it opens when it may still be played and belongs to the ongoing set.
     */
    @Override
    public void onGeofenceReached(int a_Position) {
        // With the set feature off, every stop matches. With it on and ongoing set 2, for example,
        // a stop in set 2 opens and a stop in set 3 is ignored.
        TMansionRoom room = mRoomList.get(a_Position);
        boolean setMatch = !getResources().getBoolean(R.bool.enable_set_feature) || mTour.getOngoingSetValue() == room.getSetValue();
        if (room.canPlayStop() && setMatch) {
            // The play count goes up each time a geofence opens this stop.
            room.setStopPlayCount(room.getStopPlayCount() + 1);
            mPager.setCurrentItem(a_Position);
            // Any open sub-stop screen is told to finish, so the visitor sees the stop just
            // reached.
            sendBroadcast(new Intent(SubstopActivity.FinishSubstopReceiver.ACTION_FINISH));
        }
    }

    /**
     * A cross point is reached: the tour goes on with the set it leads to.
     */
    @Override
    public void onCrossPointReached(int a_Position) {
        // Cross points only move the set forward. With ongoing set 1, a target of "3" gives 3, but
        // "2" while on set 3 changes nothing; an empty target is ignored.
        String toSet = mTour.getCrossPointList().get(a_Position).getToSet();
        if (!TextUtils.isEmpty(toSet) && mTour.getOngoingSetValue() < Integer.parseInt(toSet)) {
            mTour.setOngoingSetValue(Integer.parseInt(toSet));
        }
    }
}
