/*
 * Shows one tour stop (a room) as a screen page: its image or video, the navigation bar (back,
 * floor map, previous/next, sub-stops, transcript, directions), ExoPlayer audio or video playback
 * with elapsed and total time labels, and a speed-limit panel that can blink and beep. newInstance
 * packs the room and its neighbours' titles into the argument Bundle; onCreate reads them back,
 * asks the host callback whether to auto-play, and restores saved playback state; onCreateView and
 * initViewForPosition wire the views. onStart then calls loadMedia, which builds a player only
 * when the host reports this room as the selected one. mMediaPlayerIsPlaying and
 * mMediaPlayerLastPosition carry the play intent and position across player release, re-creation,
 * instance-state saving and the full-screen player activity. Navigation and most button actions
 * are passed to the host by casting it to TourActivity.
 */
package com.belritix.smartmansions.displayingbitmaps.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.belritix.smartmansions.AppConstants;
import com.belritix.smartmansions.R;
import com.belritix.smartmansions.TourActivity;
import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.configuration.FeatureConfiguration;
import com.belritix.smartmansions.configuration.FeatureConfigurationImpl;
import com.belritix.smartmansions.data.TMansionRoom;
import com.belritix.smartmansions.displayingbitmaps.glide.GlideHelper;
import com.belritix.smartmansions.ui.gui.activities.MediaPlayerActivity;
import com.belritix.smartmansions.utils.AssetManagerUtil;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.concurrent.TimeUnit;

public class ImageDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Log tag shared by FileLog and Log calls throughout the fragment.
     */
    public static final String TAG = "TourRoomView";
    /**
     * Argument keys written by newInstance and read back in onCreate; a key that is missing on
     * read gives the Bundle default (0 for ints, null for strings and the room).
     */
    private static final String EXTRA_TOUR_ROOM = "extra_tour_room";
    private static final String EXTRA_ROOM_POSITION = "extra_room_position";
    private static final String EXTRA_ROOM_COUNT = "extra_room_count";
    private static final String EXTRA_ROOM_PREVIOUS = "extra_room_previous";
    private static final String EXTRA_ROOM_NEXT = "extra_room_next";
    private static final String EXTRA_TOUR_TYPE = "extra_tour_type";
    private static final String EXTRA_TOUR_NAME = "extra_tour_name";

    /**
     * Keys for the playback state stored in onSaveInstanceState; when present in onCreate they
     * override the host's auto-play choice.
     */
    private static final String STATE_MEDIA_PLAYER_IS_PLAYING = "state_ep_is_playing";
    private static final String STATE_MEDIA_PLAYER_LAST_POSITION = "state_ep_last_position";

    /**
     * Static, so every instance shares this one animation object; onCreate re-applies the same
     * settings each time, and it fades alpha 0 to 1 and back forever once started on the
     * speed-limit panel.
     */
    private static final Animation blinkAnimation = new AlphaAnimation(0.0f, 1.0f);

    private TMansionRoom mRoom;
    private GlideHelper mGlideHelper;
    private TextView mTourNavigationFloorMap, mShowSubStops, mBackButton, mTourTitle;
    private Button mTourNext, mTourPrevious;
    /**
     * Armed by default and by setNavigateToMap; any goToFloorMap call clears it, and
     * checkAndGoToFloorMap reads it when playback ends.
     */
    private boolean mNavigateToMap = true;
    /**
     * mRoomPosition is -1 when no arguments were given, which makes initViewForPosition return at
     * once; mTourType 1 turns the last room's next button into the buy-tour button.
     */
    private int mRoomPosition, mRoomCount, mTourType;
    private String mRoomNextTitle, mRoomPreviousTitle;
    private TextView lblCurrentPosition;
    private TextView lblTotalLength;
    private Activity activity;
    private ImageView mImageView;
    private ImageView mEnlargeImageButton;
    private ProgressBar mImageLoader;
    /**
     * Display size in pixels filled by initGlide and passed as the requested size of the room
     * image load; both stay 0 if no activity was available.
     */
    private int mExpectedWidth;
    private int mExpectedHeight;
    private Fragment mFragment;

    /**
     * Created only by loadMedia for the selected room and set back to null by releasePlayer, so
     * null means no active player.
     */
    private SimpleExoPlayer mMediaPlayer;
    private PlayerView mMediaPlayerView;
    /**
     * Desired play-when-ready, copied from the player by savePlayerState and applied again by
     * loadAudio and resumeMedia.
     */
    private boolean mMediaPlayerIsPlaying = false;
    /**
     * Last saved playback position in milliseconds; -1 is the starting and cleared value, and
     * initializeMediaPlayer passes it to seekTo unchanged.
     */
    private long mMediaPlayerLastPosition = -1;

    private LinearLayout durationLabelsLayout;

    private ConstraintLayout pnlSpeedLimit;
    private TextView lblSpeedLimit;
    private TextView lblSpeedLimit_SpeedText;
    private TextView lblSpeedLimit_LimitText;

    private PlayerControlView mediaController;
    /**
     * Gate for the transcript menu: a click opens the transcript only while true; it is set false
     * by that click and by the floor-map and sub-stop buttons, and set true again in onResume.
     */
    private boolean visitTranscript = true;
    private MediaPlayerListener mediaPlayerListener;

    /**
     * Stores every argument in the fragment's Bundle so the values also come back when the system
     * re-creates the fragment; onCreate is the only reader.
     */
    public static ImageDetailFragment newInstance(final TMansionRoom tMansionRoom,
                                                  final int roomPosition,
                                                  final int roomCount,
                                                  final int type,
                                                  final String roomNextTitle,
                                                  final String roomPreviousTitle,
                                                  final String tourTitle) {
        final ImageDetailFragment fragment = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putInt(EXTRA_ROOM_POSITION, roomPosition);
        args.putString(EXTRA_TOUR_NAME, tourTitle);
        args.putInt(EXTRA_ROOM_COUNT, roomCount);
        args.putInt(EXTRA_TOUR_TYPE, type);
        args.putString(EXTRA_ROOM_NEXT, roomNextTitle);
        args.putString(EXTRA_ROOM_PREVIOUS, roomPreviousTitle);
        args.putParcelable(EXTRA_TOUR_ROOM, tMansionRoom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // The activity is captured before super.onAttach and the fragment is injected through the
        // application component, so the application object must be a SmartMansionApplication or
        // the cast throws.
        activity = getActivity();
        if (activity != null) {
            ((SmartMansionApplication) activity.getApplication()).applicationComponent.inject(this);
        }
        super.onAttach(context);
        // onCreate calls mCallback without a null check, so the host context must implement
        // OnPlayAudioListener.
        if (context instanceof OnPlayAudioListener) {
            mCallback = (OnPlayAudioListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLog.d(TAG, "onCreate called");
        activity = getActivity();
        // Init blinking animation
        blinkAnimation.setDuration(500);
        blinkAnimation.setStartOffset(20);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setRepeatCount(Animation.INFINITE);

        // Without arguments the fields get sentinel values: a null room makes onCreateView return
        // no view and loadMedia do nothing.
        if (getArguments() != null) {
            mRoom = getArguments().getParcelable(EXTRA_TOUR_ROOM);
            mRoomPosition = getArguments().getInt(EXTRA_ROOM_POSITION);
            mRoomCount = getArguments().getInt(EXTRA_ROOM_COUNT);

            mTourType = getArguments().getInt(EXTRA_TOUR_TYPE);
            mRoomNextTitle = getArguments().getString(EXTRA_ROOM_NEXT);
            mRoomPreviousTitle = getArguments().getString(EXTRA_ROOM_PREVIOUS);
            mTourName = getArguments().getString(EXTRA_TOUR_NAME);
        } else {
            mRoomPosition = -1;
            mRoomCount = 0;
            mTourType = 0;

            mRoom = null;
            mRoomNextTitle = null;
            mRoomPreviousTitle = null;
            mTourName = null;
        }

        mFragment = this;
        // Initial play intent comes from the host, keyed by this room's position; saved instance
        // state below replaces it after re-creation.
        mMediaPlayerIsPlaying = mCallback.shouldAutoPlayAudio(mRoomPosition);

        if (savedInstanceState != null) {
            mMediaPlayerIsPlaying = savedInstanceState.getBoolean(STATE_MEDIA_PLAYER_IS_PLAYING);
            mMediaPlayerLastPosition = savedInstanceState.getLong(STATE_MEDIA_PLAYER_LAST_POSITION);
        }

        // initGlide reads both mFragment and activity, so it must run after they are assigned
        // above.
        initGlide();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the fields as they stand; they are only refreshed from the player by
        // savePlayerState, which is not called here.
        outState.putBoolean(STATE_MEDIA_PLAYER_IS_PLAYING, mMediaPlayerIsPlaying);
        outState.putLong(STATE_MEDIA_PLAYER_LAST_POSITION, mMediaPlayerLastPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FileLog.d(TAG, "onCreateView called");
        FeatureConfiguration featureConfiguration = new FeatureConfigurationImpl(getResources());
        // No room means no view at all; every view field then stays null, which
        // stopSpeedLimitAlert tolerates through its catch.
        if (mRoom == null) return null;

        View v = inflater.inflate(R.layout.image_fragment, container, false);

        TextView tourDetails = v.findViewById(R.id.tour_room_details);
        TypefaceUtils.setTypeFace(tourDetails, Typeface.BOLD);

        TextView tourNextRoomAudio = v.findViewById(R.id.tour_next_room_audio);
        if (tourNextRoomAudio != null) {
            // The next-room audio button is hidden on the last room for any tour type; elsewhere
            // it is shown only when auto-play-next is enabled. Example: 5 rooms, position 4 gives
            // 4 == 5 - 1, so it is hidden.
            if (mTourType == 1 && mRoomPosition == mRoomCount - 1) {
                tourNextRoomAudio.setVisibility(View.GONE);
            } else if (mRoomPosition == mRoomCount - 1) {
                tourNextRoomAudio.setVisibility(View.GONE);
            } else if (featureConfiguration.isAutoPlayNextAudioEnabled()) {
                tourNextRoomAudio.setOnClickListener(this);
                tourNextRoomAudio.setVisibility(View.VISIBLE);
            } else {
                tourNextRoomAudio.setVisibility(View.GONE);
            }

            TypefaceUtils.setTypeFace(tourNextRoomAudio, Typeface.NORMAL);
        }
        // Label is "number title"; if that text contains the donate string resource, the label
        // becomes a link that opens the donate URL resource in a browser.
        if (!TextUtils.isEmpty(mRoom.getRoomNumber())) {
            String roomInfo = mRoom.getRoomNumber() + " " + mRoom.getRoomTitle();
            tourDetails.setText(roomInfo);
            if (roomInfo.contains(getResources().getString(R.string.text_donate_today))) {
                tourDetails.setOnClickListener(view -> openUrlInBrowser(getResources().getString(R.string.url_donate_today)));
            }
        }

        pnlSpeedLimit = v.findViewById(R.id.pnlSpeedLimit);
        lblSpeedLimit = v.findViewById(R.id.lblSpeedLimitNumber);
        lblSpeedLimit_SpeedText = v.findViewById(R.id.lblSpeedText);
        lblSpeedLimit_LimitText = v.findViewById(R.id.lblLimitText);
        ImageView goToTourList = v.findViewById(R.id.tour_navigation_floor_list_image_button);
        goToTourList.setOnClickListener(this);

        ImageView goToTourMap = v.findViewById(R.id.tour_navigation_map_button);
        goToTourMap.setOnClickListener(this);

        // The directions button appears only when the room's goto flag is set; onClick then
        // decides between in-app turn-by-turn and external directions.
        ImageView directionControl = v.findViewById(R.id.directions_button);
        if (directionControl != null) {
            if (shouldShowDirectionsControl()) {
                directionControl.setVisibility(View.VISIBLE);
                directionControl.setOnClickListener(this);
            } else {
                directionControl.setVisibility(View.GONE);
            }
        }

        ImageView mustDoControl = v.findViewById(R.id.icon_must_do);
        mustDoControl.setVisibility(View.GONE);

        ImageView moreMenuButton = v.findViewById(R.id.more_menu_button);
        moreMenuButton.setOnClickListener(this);

        // Assigned here because enableImageZoomFeatureIfNeeded, called further down, sets up this
        // button.
        mEnlargeImageButton = v.findViewById(R.id.enlarge_button);

        // Back button
        mBackButton = v.findViewById(R.id.tour_navigation_back_button);
        TypefaceUtils.setTypeFace(mBackButton, Typeface.NORMAL);
        mBackButton.setOnClickListener(this);

        mTourTitle = v.findViewById(R.id.tour_navigation_title);
        TypefaceUtils.setTypeFace(mTourTitle, Typeface.BOLD);

        mTourNext = v.findViewById(R.id.tour_room_next_button);
        TypefaceUtils.setTypeFace(mTourNext, Typeface.BOLD);
        mTourNext.setOnClickListener(this);

        mTourPrevious = v.findViewById(R.id.tour_room_previous_button);
        TypefaceUtils.setTypeFace(mTourPrevious, Typeface.BOLD);
        mTourPrevious.setOnClickListener(this);

        // Floor map button
        mTourNavigationFloorMap = v.findViewById(R.id.tour_navigation_floormap_button);
        TypefaceUtils.setTypeFace(mTourNavigationFloorMap, Typeface.NORMAL);
        mTourNavigationFloorMap.setOnClickListener(this);
        // The label chosen here also picks the action: onFloorMapButtonClick compares the text, so
        // the illustrator label (only with the feature flag and tour name "NMAI") opens
        // illustrators and any other label opens the floor map.
        if (getResources().getBoolean(R.bool.enable_illustrator_feature) && TextUtils.equals(mTourName, "NMAI")) {
            mTourNavigationFloorMap.setText(R.string.navigation_bar_illustrator_button_text);
        } else {
            mTourNavigationFloorMap.setText(R.string.navigation_bar_floormap_button_text);
        }
        mTourNavigationFloorMap.setVisibility(View.VISIBLE);

        // Substop button
        mShowSubStops = v.findViewById(R.id.tour_browse_substops_button);
        mShowSubStops.setOnClickListener(this);
        TypefaceUtils.setTypeFace(mShowSubStops, Typeface.BOLD);

        // Must run after mEnlargeImageButton is looked up; otherwise the button is never shown or
        // wired.
        enableImageZoomFeatureIfNeeded();

        // update items in the bar
        initViewForPosition(mRoomPosition, mRoomCount, v);

        return v;
    }

    private boolean shouldShowDirectionsControl() {
        return mRoom.getGotoButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the alert beep and resets the panel; its catch covers the case where the panel
        // views were never inflated.
        stopSpeedLimitAlert();

        FileLog.d(TAG, "onDestroy called for mRoomPosition " + mRoomPosition);
        // The image is cleared only while the host activity is not yet destroyed.
        if (mImageView != null && !activity.isDestroyed()) {
            mImageView.setImageDrawable(null);
            mGlideHelper.clear(mImageView);
        }

        // Position and play intent are read from the player before releasePlayer discards it.
        savePlayerState();
        releasePlayer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start; loadMedia returns early when a player already exists or this room
        // is not selected.
        loadMedia();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only video rooms manage the on-screen controller here; audio rooms leave their controls
        // as they are.
        if (mRoom != null && isVideoPath(mRoom.getAudioPath())) {
            // Ensure playback controls are hidden
            if (mMediaPlayerView != null) {
                mMediaPlayerView.hideController();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FileLog.d(TAG, "onResume called for mRoomPosition " + mRoomPosition);
        // Re-opens the transcript gate that the transcript, floor-map and sub-stop clicks closed.
        visitTranscript = true;
        if (mRoom != null && isVideoPath(mRoom.getAudioPath())) {
            resumeMedia();
            if (mMediaPlayerView != null) {
                mMediaPlayerView.showController();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Video rooms record position and play intent on stop but keep the player; onDestroy or a
        // visibility change releases it.
        if (mRoom != null && isVideoPath(mRoom.getAudioPath())) {
            savePlayerState();
        }
    }

    /**
     * needsToPause true always pauses; false flips play-when-ready, only for the selected room.
     * Example: selected room playing (true) becomes paused (false), and a paused one starts.
     */
    public void toggleAudioPlayback(boolean needsToPause) {
        if (mMediaPlayer != null) {
            // needsToPause stops the audio regardless of the room selection
            if (needsToPause) {
                Log.d(TAG, "toggleAudioPlayback stop audio without validating stop selection or audio play status");
                mMediaPlayer.setPlayWhenReady(false);
            } else {
                // Only apply the operation if the room is selected.
                if (mCallback != null && mCallback.isRoomSelected(mRoom.getRoomNumber())) {
                    mMediaPlayer.setPlayWhenReady(!mMediaPlayer.getPlayWhenReady());
                } else {
                    Log.d(TAG, "toggleAudioPlayback not needed for this room as it is not selected" + mRoom.getRoomNumber());
                }
            }
        }
    }


    /**
     * Implemented by the host: answers whether a given room number is the selected room and
     * whether the room at a position should start playing by itself.
     */
    public interface OnPlayAudioListener {
        boolean isRoomSelected(String roomNumber);
        boolean shouldAutoPlayAudio(int pos);
    }

    // Checks for enablement of image zoom feature
    private void enableImageZoomFeatureIfNeeded() {
        String imagePath = null;
        if (mRoom != null) {
            imagePath = mRoom.getImagePath();
        }
        // Zoom needs the resource flag, a non-null image path and a path not ending in "gif".
        // Example: "hall.gif" hides the enlarge button; "hall.jpg" shows it with the flag on.
        boolean isImageZoomOn = getResources().getBoolean(R.bool.enable_image_zoom_feature) && imagePath != null && !imagePath.endsWith("gif");
        if (mEnlargeImageButton != null) {
            if (isImageZoomOn) {
                mEnlargeImageButton.setOnClickListener(this);
                mEnlargeImageButton.setVisibility(View.VISIBLE);
            } else {
                mEnlargeImageButton.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Builds the Glide helper from the fragment's context and records the default display's size
     * as the target image size.
     */
    public void initGlide() {
        mGlideHelper = new GlideHelper(mFragment.getContext());
        DisplayMetrics metrics = new DisplayMetrics();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            mExpectedHeight = metrics.heightPixels;
            mExpectedWidth = metrics.widthPixels;
        }
    }

    /**
     * Shows the spinner, if it exists, before the load; both the failure and success callbacks
     * hide it again.
     */
    public void loadImageIntoView(final String imagePath, final ImageView imageView, int width, int height) {
        // show loading spinner image
        if (mImageLoader != null) {
            mImageLoader.setVisibility(View.VISIBLE);
        }

        // load image
        mGlideHelper.loadLocalThumbnailBitmap(imagePath, imageView, width, height, R.drawable.default_picture_nothumb, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                // hide loading spinner image
                if (mImageLoader != null) {
                    mImageLoader.setVisibility(View.GONE);
                }
                // Returning false lets Glide go on with its normal handling of the target,
                // including the error placeholder on failure.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // hide loading spinner image
                if (mImageLoader != null) {
                    mImageLoader.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; most branches cast the host to TourActivity without checking, so
        // those buttons need a TourActivity host.
        switch (v.getId()) {
            case R.id.more_menu_button:
                if (visitTranscript) {
                    visitTranscript = false;
                    ((TourActivity) activity).showTranscript();
                }
                break;
            case R.id.enlarge_button:
                onMediaSurfaceClicked();
                break;
            case R.id.directions_button:
                // With turn-by-turn navigation the floor map opens scrolled to the room in goto
                // mode; otherwise external directions are started after a location permission
                // check.
                if (activity instanceof TourActivity && ((TourActivity) activity).isTurnByTurnNavigationEnabled()) {
                    goToFloorMap(true, true);
                } else {
                    checkPermissionAndGoToDirections();
                }
                break;
            case R.id.tour_navigation_back_button:
                // When the back button shows the floor-list text it opens the floor list; with any
                // other text it performs the activity's normal back.
                if (TextUtils.equals(getResources().getString(R.string.navigation_bar_floorlist_button_text), mBackButton.getText())) {
                    goToFloorMap(false, false);
                } else {
                    activity.onBackPressed();
                }
                break;
            case R.id.tour_navigation_floormap_button:
                visitTranscript = false;
                onFloorMapButtonClick(mTourNavigationFloorMap.getText().toString());
                break;
            case R.id.tour_navigation_floor_list_image_button:
                goToFloorMap(false, false);
                break;
            case R.id.tour_navigation_map_button:
                goToFloorMap(true, false);
                break;
            case R.id.tour_room_next_button:
                // The next button's action follows the label set in initViewForPosition: buy-tour
                // text starts the purchase flow, feedback text opens app feedback, anything else
                // moves to the next room.
                if (!TextUtils.isEmpty(mTourNext.getText()) && TextUtils.equals(mTourNext.getText(), getResources().getText(R.string.buy_tour))) {
                    ((TourActivity) activity).launchBuyTourFlow(true);
                } else if (!TextUtils.isEmpty(mTourNext.getText()) && TextUtils.equals(mTourNext.getText(), getResources().getText(R.string.app_feedback_button_title))) {
                    ((TourActivity) activity).goToAppFeedback();
                } else {
                    ((TourActivity) activity).goToNextRoom();
                }
                break;
            case R.id.tour_room_previous_button:
                ((TourActivity) activity).goToPreviousRoom();
                break;
            case R.id.tour_next_room_audio:
                ((TourActivity) activity).playNextRoom();
                break;
            case R.id.tour_browse_substops_button:
                visitTranscript = false;
                ((TourActivity) activity).goToSubstops(mRoom.getRoomNumber());
                break;
        }
    }

    /**
     * The enlarge button zooms the image for audio rooms and opens the full-screen player for
     * video rooms.
     */
    private void onMediaSurfaceClicked() {
        if (!isVideoPath(mRoom.getAudioPath())) {
            displayImageZoomView();
        } else {
            openFullScreenVideoPlayer();
        }
    }

    /**
     * The flag is passed through to updateVideoViewVisibility, where true shows the video view and
     * false hides it.
     */
    private void initVideoView(View view, boolean isImageOnlyRoom) {
        mMediaPlayerView = view.findViewById(R.id.tour_video_view);
        mMediaPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        updateVideoViewVisibility(isImageOnlyRoom);
    }

    /**
     * The controls are hidden when the room's media file is not found by AssetManagerUtil;
     * otherwise they are shown and play presses go through PlayerControlDispatcher.
     */
    private void initMediaController(View view) {
        mediaController = view.findViewById(R.id.controls);
        final LinearLayout mediaControllerLayout = view.findViewById(R.id.media_controller);
        if (null == mediaControllerLayout) {
            return;
        }
        AssetManagerUtil assetUtil = new AssetManagerUtil(mFragment.getActivity());
        boolean fileExists = assetUtil.exists(mRoom.getAudioPath());
        if (!fileExists) {
            mediaControllerLayout.setVisibility(View.GONE);
            return;
        }
        mediaControllerLayout.setVisibility(View.VISIBLE);
        if (mediaController != null) {
            mediaController.setVisibility(View.VISIBLE);
            mediaController.setControlDispatcher(new PlayerControlDispatcher());
        }
    }

    /**
     * Intercepts the control view's play and pause: a play press first lets the host handle
     * sub-stop audio, then the default dispatcher applies the change.
     */
    class PlayerControlDispatcher extends DefaultControlDispatcher {
        @Override
        public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {

            if (playWhenReady) {
                manageSubStopAudio();
            }
            return super.dispatchSetPlayWhenReady(player, playWhenReady);
        }
    }

    private void updateVideoViewVisibility(boolean isImageOnlyRoom) {
        // true maps to VISIBLE and false to GONE.
        int videoViewVisibility = isImageOnlyRoom ? View.VISIBLE : View.GONE;

        if (mMediaPlayerView != null) {
            mMediaPlayerView.setVisibility(videoViewVisibility);
        }
    }

    private void displayImageZoomView() {
        if (mRoom == null || TextUtils.isEmpty(mRoom.getImagePath())) {
            return;
        }

        // Only non-gif images are handed to the host for enlarging, and only once the image view
        // exists.
        if (activity instanceof TourActivity && !mRoom.getImagePath().contains(".gif")) {
            if (mImageView != null) {
                ((TourActivity) activity).enlargeImageView(mImageView, mRoom);
            }
        }
    }

    private void openFullScreenVideoPlayer() {
        // The orientation is locked to no-sensor before the full-screen player starts.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        if (mRoom == null || !isVideoPath(mRoom.getAudioPath())) {
            return;
        }
        Intent openVideoPlayer = new Intent(activity, MediaPlayerActivity.class);
        openVideoPlayer.putExtra("extra_media_url", mRoom.getAudioPath());

        // The current position and play intent are saved and sent as extras, the inline player is
        // paused, and request code 100 ties the result to onActivityResult.
        savePlayerState();
        openVideoPlayer.putExtra("extra_media_playback_position", mMediaPlayerLastPosition);
        openVideoPlayer.putExtra("extra_media_is_playing", mMediaPlayerIsPlaying);
        pauseMedia();
        startActivityForResult(openVideoPlayer, 100);
    }

    private void updateAudioViewVisibility(boolean isImageOnlyRoom) {
        // Shows or hides the room image: true maps to VISIBLE, false to GONE.
        int visibility = isImageOnlyRoom ? View.VISIBLE : View.GONE;

        if (mImageView != null) {
            mImageView.setVisibility(visibility);
        }
    }

    private void initAudioView(View view, boolean isImageOnlyRoom) {
        final int imageVisibility = isImageOnlyRoom ? View.VISIBLE : View.GONE;

        mImageView = view.findViewById(R.id.imageView);
        if (mImageView != null) {
            mImageView.setVisibility(imageVisibility);
            // Tapping the room image opens the zoom view; the image is loaded only when it is
            // visible, so video rooms skip the load.
            mImageView.setOnClickListener(view1 -> displayImageZoomView());

            if (mRoom != null && isImageOnlyRoom) {
                loadImageIntoView(mRoom.getImagePath(), mImageView, mExpectedWidth, mExpectedHeight);
            }
        }

        mImageLoader = view.findViewById(R.id.loading);
    }

    /**
     * Compares the clicked label with the illustrator text; any other label opens the floor map,
     * using the resource flag for whether it lands on the room.
     */
    public void onFloorMapButtonClick(String buttonText) {
        if (TextUtils.equals(getResources().getString(R.string.navigation_bar_illustrator_button_text), buttonText)) {
            ((TourActivity) activity).onIllustratorsButtonClick();
        } else {
            goToFloorMap(getResources().getBoolean(R.bool.enable_lands_on_floor_map_screen), false);
        }
    }

    /**
     * Open Tour Map
     */
    protected void goToFloorMap() {
        // Clears the navigate flag before the checks, so even a call that returns early stops
        // further end-of-audio navigation until setNavigateToMap re-arms it.
        mNavigateToMap = false;
        // Skip action if fragment is not visible
        if (!isVisible() || !(activity instanceof TourActivity)) {
            return;
        }
        String selectedRoom = ((TourActivity) activity).getSelectedRoomNumber();
        // Only proceed if this room is the selected one
        boolean shouldLaunchFloorMap = mRoom != null && !TextUtils.isEmpty(selectedRoom) && selectedRoom.equals(mRoom.getRoomNumber());
        if (shouldLaunchFloorMap) {
            ((TourActivity) activity).goToFloorMap(mRoom.getFloorName(), mRoom.getFloorNumber(), getResources().getBoolean(R.bool.enable_lands_on_floor_map_screen), false);
        }

    }

    /**
     * Show the floor map screen for this room.
     *
     * @param scrollToRoom      flag passed to the activity as the map landing mode
     * @param lauchingFromGoTo  flag passed to the activity as the navigation mode
     */
    protected void goToFloorMap(boolean scrollToRoom, boolean lauchingFromGoTo) {
        // Same flow as the no-argument version, but the caller picks the landing and goto flags
        // passed to the host.
        mNavigateToMap = false;
        // Skip action if fragment is not visible
        if (!isVisible() || !(activity instanceof TourActivity)) {
            return;
        }

        String selectedRoom = ((TourActivity) activity).getSelectedRoomNumber();

        // Only proceed if this room is the selected one
        boolean shouldLaunchFloorMap = mRoom != null && !TextUtils.isEmpty(selectedRoom) && selectedRoom.equals(mRoom.getRoomNumber());
        if (shouldLaunchFloorMap) {
            ((TourActivity) activity).goToFloorMap(mRoom.getFloorName(), mRoom.getFloorNumber(), scrollToRoom, lauchingFromGoTo);
        }
    }


    /**
     * Logs a "Toggle Main Audio" click for this room and lets the host adjust sub-stop audio, only
     * when the host is a TourActivity.
     */
    public void manageSubStopAudio() {
        if (activity instanceof TourActivity) {
            ((TourActivity) activity).sendClickEventTracking("Toggle Main Audio", mRoom.getRoomNumber());
            ((TourActivity) activity).manageAudioPlaybackForSubStop();
        }
    }

    /**
     * Beep player for the speed alert; null whenever no beep is sounding.
     */
    private MediaPlayer speedLimitPlayer;
    /**
     * True while the visual speed alert is on; set by startSpeedLimitAlert and cleared by
     * stopSpeedLimitAlert.
     */
    private boolean speedLimitTriggered = false;

    /**
     * A limit of 0 or less disables the check. Example: limit 25, speed 30 starts the alert or
     * keeps it going; speed 20 stops it; with the alert flag off, speeding does nothing but a
     * lower speed still resets the panel.
     */
    public void checkSpeedLimit(double iCurrentSpeed) {
        double speedLimitNumber = mRoom.getSpeedLimitNumber();
        if (speedLimitNumber > 0) {
            //If speeding...
            if (iCurrentSpeed > speedLimitNumber) {
                if (getResources().getBoolean(R.bool.enable_speedlimit_alert)) {
                    if (!speedLimitTriggered) {
                        //Start alert
                        startSpeedLimitAlert();
                    } else {
                        //Continue alert
                        continueSpeedLimitAlert();
                    }
                }
            } else {
                //Stop alert
                stopSpeedLimitAlert();
            }
        }
    }

    public void continueSpeedLimitAlert() {
        // While the main audio plays a silent alert is restarted in full; once the audio stops
        // only the beep is dropped and the red panel stays.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            //Audio is playing, resume speed limit alert
            if (speedLimitPlayer == null || !speedLimitPlayer.isPlaying()) {
                //Speedlimit beep is stopped, so restart it
                startSpeedLimitAlert();
            }
        } else {
            //Audio not playing, remove speedlimit player
            if (speedLimitPlayer != null) {
                clearSpeedLimitPlayer();
            }
        }
    }

    public void startSpeedLimitAlert() {
        //Stop existing alert
        stopSpeedLimitAlert();

        speedLimitTriggered = true;
        pnlSpeedLimit.setBackground(getResources().getDrawable(R.drawable.speedlimit_red_bg));
        lblSpeedLimit.setTextColor(getResources().getColor(R.color.solid_red));
        lblSpeedLimit_SpeedText.setTextColor(getResources().getColor(R.color.solid_red));
        lblSpeedLimit_LimitText.setTextColor(getResources().getColor(R.color.solid_red));
        pnlSpeedLimit.startAnimation(blinkAnimation);

        clearSpeedLimitPlayer();

        // The beep needs its own flag and playing main audio; it loops at volume 0.04 on both
        // channels until clearSpeedLimitPlayer stops it.
        if (getResources().getBoolean(R.bool.enable_speedlimite_audio_alert)) {
            //Only start beep if audio is playing
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                //Start speeding alert
                speedLimitPlayer = MediaPlayer.create(getContext(), R.raw.speed_limit_beep);
                speedLimitPlayer.setVolume(0.04f, 0.04f);
                speedLimitPlayer.setLooping(true);
                speedLimitPlayer.start();
            }
        }
    }

    /**
     * Stops, releases and drops the beep player; a second call finds null and does nothing.
     */
    public void clearSpeedLimitPlayer() {
        //Release existing player
        if (speedLimitPlayer != null) {
            speedLimitPlayer.stop();
            speedLimitPlayer.release();
            speedLimitPlayer = null;
        }
    }

    /**
     * Restores the black, non-blinking panel and stops the beep; any exception, such as views
     * never inflated, is ignored.
     */
    public void stopSpeedLimitAlert() {
        try {
            speedLimitTriggered = false;
            pnlSpeedLimit.setBackground(getResources().getDrawable(R.drawable.speedlimit_bg));
            lblSpeedLimit.setTextColor(getResources().getColor(R.color.solid_black));
            lblSpeedLimit_SpeedText.setTextColor(getResources().getColor(R.color.solid_black));
            lblSpeedLimit_LimitText.setTextColor(getResources().getColor(R.color.solid_black));
            pnlSpeedLimit.clearAnimation();

            clearSpeedLimitPlayer();
        } catch (Exception ex) {
        }
    }

    /**
     * A Handler made without a looper argument uses the looper of the thread that builds the
     * fragment; it drives the once-a-second position label updates.
     */
    final Handler playbackPositionHandler = new Handler();

    public void initViewForPosition(int position, int rooCount, View view) {
        // Out-of-range positions do nothing. Example: 3 rooms accept positions 0 to 2, so position
        // 3 or -1 leaves the bar untouched.
        if (position < 0 || position >= rooCount) {
            return;
        }
        durationLabelsLayout = view.findViewById(R.id.duration_labels);
        lblCurrentPosition = view.findViewById(R.id.lblCurrentPosition);
        lblTotalLength = view.findViewById(R.id.lblTotalLength);
        lblCurrentPosition.setText("");
        lblTotalLength.setText("");
        managerAudioBarVisibility(mRoom);

        // With no previous room the previous button has no icon and no text.
        if (TextUtils.isEmpty(mRoomPreviousTitle)) {
            mTourPrevious.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mTourPrevious.setText(null);
        } else {
            mTourPrevious.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_nevigation_previous, null), null, null, null);
            mTourPrevious.setText(String.valueOf(mRoomPreviousTitle));
        }

        // Tour type 1 on the last room shows the buy-tour label; elsewhere an empty next title
        // shows the feedback label (padding 0) and a title shows itself (padding 5); onClick reads
        // these labels back.
        if (mTourType == 1 && position == mRoomCount - 1) {
            //Show Buy tour button
            mTourNext.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(getResources(), R.drawable.icon_nevigation_next, null), null);
            mTourNext.setText(getResources().getString(R.string.buy_tour));
        } else {
            if (TextUtils.isEmpty(mRoomNextTitle)) {
                //Feedback button
                mTourNext.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(getResources(), R.drawable.icon_nevigation_next, null), null);
                mTourNext.setText(getResources().getString(R.string.app_feedback_button_title));
                mTourNext.setCompoundDrawablePadding(0);
            } else {
                mTourNext.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(getResources(), R.drawable.icon_nevigation_next, null), null);
                mTourNext.setText(String.valueOf(mRoomNextTitle));
                mTourNext.setCompoundDrawablePadding(5);
            }
        }

        if (mRoom != null) {
            String roomFloorName = mRoom.getFloorName();
            View tourFooter = view.findViewById(R.id.tour_footer);
            // Footer minimum height is the arrow icon's minimum height plus the footer margin.
            // Example: a 24 px icon and a 16 px margin give 40 px; with no icon only the margin
            // counts.
            int tourFooterMarginHeight = (int) getResources().getDimension(R.dimen.tour_screen_footer_margin);
            Drawable arrowIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_sliding_up, null);
            int iconMinimumHeight = (arrowIcon != null ? arrowIcon.getMinimumHeight() : 0);
            tourFooter.setMinimumHeight(iconMinimumHeight + tourFooterMarginHeight);

            //Set speed limit (if any) but hide / show if needed
            if (mRoom.getSpeedLimitNumber() > 0 && getResources().getBoolean(R.bool.enable_speedlimit_alert)) {
                stopSpeedLimitAlert();
                lblSpeedLimit.setTypeface(null, Typeface.BOLD);
                lblSpeedLimit.setText(mRoom.getSpeedLimit());
                pnlSpeedLimit.setVisibility(View.VISIBLE);
            } else {
                pnlSpeedLimit.setVisibility(View.GONE);
            }

            // -- Set Substop view --
            if ((mRoom.getSubstops() != null && !mRoom.getSubstops().isEmpty())) {
                mShowSubStops.setBackgroundResource(R.drawable.icon_sliding_up);
                mShowSubStops.setClickable(true);
                mShowSubStops.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(mRoom.getSubstopText())) {
                    mShowSubStops.setText(getResources().getString(R.string.navigation_bar_more_button_text));
                } else {
                    mShowSubStops.setText(mRoom.getSubstopText());
                }

            } else {
                mShowSubStops.setBackgroundResource(0);
                mShowSubStops.setClickable(false);
                mShowSubStops.setVisibility(View.GONE);
            }

            // A floor name of "Today" (any case) clears the title; the call needs a non-null floor
            // name.
            if (roomFloorName.equalsIgnoreCase("Today")) {
                mTourTitle.setText("");
            } else {
                // Show the part before the first "-" when line breaks are enabled
                if (!TextUtils.isEmpty(mRoom.getFloorName())) {
                    if (getResources().getBoolean(R.bool.enable_line_break_feature)) {
                        String title = mRoom.getFloorName();
                        // Keeps the text before the first "-". Example: "Ground-East" gives
                        // "Ground"; "Ground" gives itself; "---" splits to an empty array, so the
                        // full name is used.
                        String[] title_arr = title.split("-");
                        if (title_arr.length >= 1) {
                            mTourTitle.setText(title_arr[0]);
                        } else {
                            mTourTitle.setText(mRoom.getFloorName());
                        }
                    } else {
                        mTourTitle.setText(mRoom.getFloorName());
                    }
                } else {
                    mTourTitle.setText(mRoom.getFloorName());
                }
            }
            // Video rooms hide the image and show the video view; audio rooms do the reverse.
            if (isVideoPath(mRoom.getAudioPath())) {
                initAudioView(view, false);
                initVideoView(view, true);
            } else {
                initAudioView(view, true);
                initVideoView(view, false);
            }

            // Created here so it exists before onStart's loadMedia attaches it to the player.
            mediaPlayerListener = new MediaPlayerListener();
            initMediaController(view);
        }
    }

    private boolean isVideoPath(final String audioPath) {
        // Any non-empty path containing "mp4" anywhere counts as video. Example: "tour/intro.mp4"
        // is video; "tour/intro.mp3" is audio.
        return !TextUtils.isEmpty(audioPath) && audioPath.contains("mp4");
    }

    private void loadMedia() {
        // Leaves an existing player alone, so repeated onStart or gainVisibility calls never build
        // a second one.
        if (null == mRoom || mMediaPlayer != null) return;

        if (!isSelectedRoom()) {
            return;
        }

        initializeMediaPlayer();

        // Visibility is set again here so the right surface shows each time a new player is built.
        if (!isVideoPath(mRoom.getAudioPath())) {
            updateVideoViewVisibility(false);
            updateAudioViewVisibility(true);
            loadAudio();
        } else {
            updateVideoViewVisibility(true);
            updateAudioViewVisibility(false);
            loadVideo();
        }
    }

    /**
     * Builds the player, attaches the listener, loads the room's media path, prepares it and seeks
     * to the last saved position.
     */
    private void initializeMediaPlayer() {
        createMediaPlayer();
        if (mediaPlayerListener != null) {
            mMediaPlayer.addListener(mediaPlayerListener);
        }

        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(mRoom.getAudioPath()));
        // Set the media item to be played.
        mMediaPlayer.setMediaItem(mediaItem);
        // Prepare the player.
        mMediaPlayer.prepare();

        mMediaPlayer.seekTo(mMediaPlayerLastPosition);
    }

    /**
     * True only when a host callback exists and names this room as selected.
     */
    private boolean isSelectedRoom() {
        return mCallback != null && mCallback.isRoomSelected(mRoom.getRoomNumber());
    }

    /**
     * Audio rooms start or stay paused according to the saved play intent; video rooms are only
     * attached to the view in loadVideo.
     */
    private void loadAudio() {
        if (isSelectedRoom()) {
            mMediaPlayer.setPlayWhenReady(mMediaPlayerIsPlaying);
        }
    }

    private void loadVideo() {
        mMediaPlayerView.setPlayer(mMediaPlayer);
        mMediaPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
    }

    /**
     * The control view, if already found, is bound to each new player.
     */
    private void createMediaPlayer() {
        mMediaPlayer = new SimpleExoPlayer.Builder(activity).build();
        if (mediaController != null) {
            mediaController.setPlayer(mMediaPlayer);
        }
    }


    /**
     * Not playing/resumed on activity, we should stop playing audio files on home screen etc.
     */
    public void losingVisibility() {
        // Saved before release, so gainVisibility can later rebuild the player at the same
        // position.
        savePlayerState();
        releasePlayer();
    }

    /**
     * Playing/resumed on home screen, we should resume the audio if it was paused previously on the fragment.
     */
    public void gainVisibility() {
        gainVisibilityWithAutoPlay(false);
    }

    /**
     * Builds the player for the selected room, then plays when the host marks this room as
     * selected and auto-play, or when shouldAutoPlayEnabled is true. Example: forced true plays
     * even if the host says no auto-play.
     */
    public void gainVisibilityWithAutoPlay(boolean shouldAutoPlayEnabled) {
        loadMedia();
        // loadMedia makes a player for the selected room only
        if (mMediaPlayer != null && ((mCallback != null && mCallback.isRoomSelected(mRoom.getRoomNumber()) && mCallback.shouldAutoPlayAudio(mRoomPosition)) || shouldAutoPlayEnabled)) {
            Log.d(TAG, "gainVisibility calling setPlayWhenReady");
            mMediaPlayer.setPlayWhenReady(true);
        } else {
            Log.d(TAG, "gainVisibility not calling setPlayWhenReady");
        }
    }

    /**
     * The controls and duration labels are hidden when the room has no media path or the file is
     * not found; otherwise both are shown.
     */
    private void managerAudioBarVisibility(final TMansionRoom room) {
        AssetManagerUtil assetUtil = new AssetManagerUtil(activity.getApplicationContext());
        if (mediaController == null) {
            return;
        }
        if (TextUtils.isEmpty(room.getAudioPath()) || !assetUtil.exists(room.getAudioPath())) {
            mediaController.setVisibility(View.GONE);
            durationLabelsLayout.setVisibility(View.GONE);
        } else {
            mediaController.setVisibility(View.VISIBLE);
            durationLabelsLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Reacts to player events: fills the time labels, reports completion to the host, rebuilds the
     * player at the end and may open the floor map.
     */
    private class MediaPlayerListener implements Player.Listener {

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            FileLog.d(TAG, "onPlaybackStateChanged playbackState " + playbackState);

            String stateString;
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    stateString = "ExoPlayer.STATE_BUFFERING";
                    break;
                case Player.STATE_READY:
                    // Once ready, the duration and current position are known and shown.
                    lblTotalLength.setText(getTimeTextFromMS(mMediaPlayer.getDuration()));
                    lblCurrentPosition.setText(getTimeTextFromMS(mMediaPlayer.getCurrentPosition()));

                    stateString = "ExoPlayer.STATE_READY";
                    break;
                case Player.STATE_ENDED:
                    ((TourActivity) activity).setRoomAudioCompleted(mRoomPosition);
                    stopAndRestartPlayer();

                    // Launch the floor map once the audio has ended, if requested
                    checkAndGoToFloorMap();

                    stateString = "ExoPlayer.STATE_ENDED";
                    break;
                case Player.STATE_IDLE:
                    stateString = "ExoPlayer.STATE_IDLE";
                    break;
                default:
                    stateString = "UNKNOWN_STATE";
                    break;
            }
            Log.d(TAG, "changed state to " + stateString);

        }


        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            FileLog.d(TAG, "onPlayWhenReadyChanged isPlaying - " + isPlaying);
            // The position label updates on every change; while playing, a runnable refreshes it
            // every second and re-posts itself only while the player still exists and plays.
            lblCurrentPosition.setText(getTimeTextFromMS(mMediaPlayer.getCurrentPosition()));
            if (isPlaying) {
                // Handler to continously update the playback position
                playbackPositionHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Getting the current position

                        if (mMediaPlayer != null) {
                            lblCurrentPosition.setText(getTimeTextFromMS(mMediaPlayer.getCurrentPosition()));
                            // Getting the current position after every one second
                            if (mMediaPlayer.isPlaying()) {
                                playbackPositionHandler.postDelayed(this, 1000);
                            }
                        }
                    }
                }, 1000);
            }
            // Only the selected room reports its playing state to the host.
            if (mCallback.isRoomSelected(mRoom.getRoomNumber())) {
                FileLog.d(TAG, "onPlayWhenReadyChanged for selected room isPlaying " + isPlaying);
                ((TourActivity) activity).setMediaPlaying(isPlaying);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException exception) {
            FileLog.d(TAG, "onPlayerError error - " + exception.getMessage());
        }
    }

    public void pauseMedia() {
        // Only the selected room pauses, and its speed beep is stopped first.
        if (mMediaPlayer != null) {
            // Only apply the operation if the room is selected.
            if (mCallback != null && mCallback.isRoomSelected(mRoom.getRoomNumber())) {
                clearSpeedLimitPlayer();
                mMediaPlayer.setPlayWhenReady(false);
            } else {
                Log.d(TAG, "pauseMedia not needed for this room as it is not selected" + mRoom.getRoomNumber());
            }
        }
    }

    public void resumeMedia() {
        if (mMediaPlayer != null) {
            // Only apply the operation if the room is selected.
            if (mCallback != null && mCallback.isRoomSelected(mRoom.getRoomNumber())) {
                // Plays if either the saved intent or the player's own setting asks for it.
                // Example: saved false, player true gives true.
                boolean playWhenReadyResume = mMediaPlayerIsPlaying || mMediaPlayer.getPlayWhenReady();
                Log.d(TAG, "resumeMedia setPlayWhenReady to " + playWhenReadyResume);
                mMediaPlayer.setPlayWhenReady(playWhenReadyResume);
                return;
            }
        }
        Log.d(TAG, "resumeMedia not needed for this room as it is not selected" + mRoom.getRoomNumber());
    }


    public void releasePlayer() {
        if (mMediaPlayer != null) {
            // Only apply the operation if the room is selected.
            if (mCallback != null && mCallback.isRoomSelected(mRoom.getRoomNumber())) {
                mMediaPlayer.setPlayWhenReady(false);
                if (mediaPlayerListener != null) {
                    mMediaPlayer.removeListener(mediaPlayerListener);
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
                mMediaPlayerView.setPlayer(null);
            } else {
                Log.d(TAG, "releasePlayer not needed for this room as it is not selected" + mRoom.getRoomNumber());

            }
        }
    }

    /**
     * Example: 3,723,000 ms gives 1 hour, 62 - 60 = 2 minutes, 3723 - 3720 = 3 seconds, so
     * "01:02:03"; 65,000 ms gives "01:05".
     */
    private String getTimeTextFromMS(long milliSecond) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliSecond) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSecond));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliSecond) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSecond));
        long hours = TimeUnit.MILLISECONDS.toHours(milliSecond);
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) :
                String.format("%02d:%02d", minutes, seconds);
    }

    private void savePlayerState() {
        // Without a player the saved values keep their previous contents.
        if (mMediaPlayer == null) return;
        mMediaPlayerIsPlaying = mMediaPlayer.getPlayWhenReady();
        mMediaPlayerLastPosition = mMediaPlayer.getCurrentPosition();
    }

    private void checkAndGoToFloorMap() {
        // Both the fragment's flag and, for a TourActivity host, the host's flag must be true.
        boolean shouldLandOnFloorMap = mNavigateToMap;
        if (activity instanceof TourActivity) {
            shouldLandOnFloorMap = mNavigateToMap && ((TourActivity) activity).getNavigateToMap();
        }

        if (shouldLandOnFloorMap) {
            goToFloorMap();
        }
    }

    /**
     * Clearing first makes the rebuilt player start paused at the cleared position instead of
     * resuming the finished one.
     */
    private void stopAndRestartPlayer() {
        clearPlayerState();
        releasePlayer();
        loadMedia();
    }

    private void clearPlayerState() {
        // Resets play intent and position to their starting values and stops any speed beep.
        mMediaPlayerIsPlaying = false;
        mMediaPlayerLastPosition = -1;
        clearSpeedLimitPlayer();
    }


    public void slideMenuToggle(final boolean isSlideUpVisible) {
        // Only video rooms react to the slide-up menu: shown rebuilds the player, hidden saves its
        // state and releases it.
        if (mRoom == null || !isVideoPath(mRoom.getAudioPath())) {
            return;
        }

        if (isSlideUpVisible) {
            gainVisibility();
        } else {
            if (mRoom != null) {
                savePlayerState();
                releasePlayer();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FileLog.d(TAG, " onActivityResult called with requestCode " + requestCode + " resultCode " + resultCode + " data " + data);
        // Result of the full-screen player started with code 100: either go to the floor map, or
        // take back its play intent and position, resume and seek there.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data == null || data.getExtras() == null) {
                return;
            }
            final boolean shouldGoToFloorMap = data.getBooleanExtra("extra_navigate_to_map", false);
            if (shouldGoToFloorMap) {
                goToFloorMap();
            } else {
                mMediaPlayerIsPlaying = data.getBooleanExtra("extra_media_is_playing", mMediaPlayerIsPlaying);
                mMediaPlayerLastPosition = data.getLongExtra("extra_media_playback_position", mMediaPlayerLastPosition);

                resumeMedia();
                if (mMediaPlayer != null) {
                    mMediaPlayer.seekTo(mMediaPlayerLastPosition);
                }
            }
        }
    }

    public void setNavigateToMap(final boolean shouldGoToFloorMap) {
        // Re-arms end-of-audio navigation; goToFloorMap clears it again.
        mNavigateToMap = shouldGoToFloorMap;
    }

    /**
     * Set in onAttach only when the host context implements the interface.
     */
    OnPlayAudioListener mCallback;
    private String mTourName;

    private void openUrlInBrowser(final String url) {
        FileLog.d(TAG, "openUrlInBrowser " + url);
        // Opens the given URL with a view intent.
        final Intent donateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(donateIntent);
    }

    private final Handler handler = new Handler();
    /**
     * Posted by checkPermissionAndGoToDirections, so the directions open on a later turn of the
     * handler's looper.
     */
    private final Runnable startDirection = () -> {
        FileLog.d(TAG," startDirection.run()");
        showDirectionView(mRoom);
    };

    private void showDirectionView(final TMansionRoom currentRoom) {
        Location currentLocation = null;
        if (activity instanceof TourActivity) {
            currentLocation = ((TourActivity) activity).getCurrentLocation();
        }

        // Needs a current location from a TourActivity host and a room; without either nothing
        // opens.
        if (currentLocation == null || currentRoom == null) {
            return;
        }
        FileLog.d(TAG, "showDirectionView for room : " + currentRoom + " From Current Location :" + currentLocation);

        // Start and destination are "latitude,longitude" pairs put into a Google Maps directions
        // query and offered through an app chooser. Example: start "40.1,-75.2".
        String startPoint = currentLocation.getLatitude() + "," + currentLocation.getLongitude();
        String destination = currentRoom.getRoomLattitude() + "," + currentRoom.getRoomLongitude();
        String sourceUrl = "https://maps.google.com/maps?f=d&hl=en&saddr="+ startPoint+"&daddr=" + destination;
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sourceUrl));
        startActivity(Intent.createChooser(mapIntent, "Select an application"));
    }

    private void checkPermissionAndGoToDirections() {
        // Without fine location permission both fine and coarse are requested with the app's
        // request code; once granted the directions runnable is posted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, AppConstants.PERMISSIONS_REQUEST_LOCATION);
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(activity, getResources().getString(R.string.location_permission_denial_message), Toast.LENGTH_LONG).show();
            } else {
                handler.post(startDirection);
            }
        }
    }
}
