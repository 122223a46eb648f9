package com.belritix.smartmansions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.data.TMansionRoom;
import com.belritix.smartmansions.data.TTour;
import com.belritix.smartmansions.data.ride.TRide;
import com.belritix.smartmansions.displayingbitmaps.glide.GlideHelper;
import com.belritix.smartmansions.musicplayer.AudioManager;
import com.belritix.smartmansions.musicplayer.MusicService;
import com.belritix.smartmansions.tools.SubstopsListAdapter;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;
import com.zalnenor.android.media.receiver.MediaActionHelper;
import com.zalnenor.android.media.receiver.MediaActionListener;
import com.zalnenor.android.notification.NotificationsUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import javax.inject.Inject;

public class SubstopActivity extends ListActivity implements MediaActionListener {

	private static final String TAG = "SubstopView";

	public static final String INTENT_EXTRA_ROOM_POSITION = "SelectedRoom";

	private TMansionRoom mMansionRoom;

	private SubstopsListAdapter mSubstopsListAdapter;

	private AudioManager mAudioManager;

	private boolean visitTranscript = true;

	private String mainStopText;

    private ArrayList<TMansionRoom> roomArrayList;

	@Inject protected NotificationsUtils notificationsUtils;
	@Inject protected MediaActionHelper mediaActionHelper;

	private FinishSubstopReceiver finishReceiver = null;

	private GlideHelper mGlideHelper;

	private ImageView mExpandableImageView;
	private int mExpectedHeight;
	private int mExpectedWidth;
	private Animator mCurrentAnimator;
	private int mShortAnimationDuration;
	private ImageView zoomImageView;
	boolean isZoomImage = false;
	private static float startScale;
	
	private String mMansionId;

    private String mTourName;
    private TextView mHideSubstops;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		((SmartMansionApplication)getApplicationContext()).applicationComponent.inject(this);
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_substops);
		// Called right after setContentView so the push-up animation replaces the default enter
		// transition of this screen.
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		Window mywindow = getWindow();
		if (mywindow != null) {
			mywindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		if (getResources().getBoolean(R.bool.enable_substop_tutorial)) {

			ImageButton tutorialButton = findViewById(R.id.action_bar_tutorial_button);
			if (tutorialButton != null) {
				tutorialButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showTutorialScreen();
					}
				});
				tutorialButton.setVisibility(View.VISIBLE);
			}
		}
		// Paired with unregisterFinishReceiver in onDestroy; a "finish_self" broadcast closes this
		// screen through navigateUp.
		registerFinishReceiver();

        // This view must exist in activity_substops, because the click listener below is attached
        // whether or not a room was found.
        mHideSubstops = findViewById(R.id.tour_substop_up_button);

		int roomIndex = getIntent().getIntExtra(INTENT_EXTRA_ROOM_POSITION, -1) ;
		mMansionId = getIntent().getStringExtra("extra_mansion_id");
		mTourName = getIntent().getStringExtra("extra_mansion_tour_name");

        // Entered when either extra is present. The ride branch looks the tour up on the user by
        // name only. The other branch needs a mansion id that getMansion can resolve.
        if (!TextUtils.isEmpty(mMansionId) || !TextUtils.isEmpty(mTourName)) {
            if (getResources().getBoolean(R.bool.enable_ride_feature)) {
                TRide selectedTour = ((SmartMansionApplication)getApplication()).getSmartMansionApp().getUser().findTourByName(mTourName);
                if (selectedTour != null) {
                    roomArrayList = selectedTour.getRoomList();
                }
            } else {
                TTour selectedTour = ((SmartMansionApplication)getApplication()).getSmartMansionApp().getMansion(mMansionId).findTourByName(mTourName);
                if (selectedTour != null) {
                    roomArrayList = selectedTour.getRoomList();
                }
            }
        }
		// The room stays null when the index extra is missing (-1) or no tour matched. Any other
		// index must be a valid position in roomArrayList.
		mMansionRoom = (roomIndex != -1 && roomArrayList != null) ? roomArrayList.get(roomIndex) : null ;
		if (mMansionRoom != null) {
			sendEventTracking(TAG, mMansionRoom.getRoomNumber());
			mSubstopsListAdapter = new SubstopsListAdapter(this, R.layout.substops_list_item, mMansionRoom.getSubstops());
			setListAdapter(mSubstopsListAdapter);
			// Must follow creation of the adapter, because initAudioManager restores the playing
			// position into it when a playback service already exists.
			initAudioManager();

            // The header shows the first substop's main-stop text. A room without substops falls
            // back to its room number. When that text is null, the layout's default text is kept.
            if (mMansionRoom.getSubstops() != null && mMansionRoom.getSubstops().size() > 0) {
				String text = mMansionRoom.getSubstops().get(0).getMainstopText();
                mainStopText = text;
                if (text != null) {
					mHideSubstops.setText(mainStopText);
                }
            } else {
                mHideSubstops.setText(String.valueOf(mMansionRoom.getRoomNumber()));
            }
			TypefaceUtils.setTypeFace(mHideSubstops, Typeface.BOLD);
		}

        mHideSubstops.setOnClickListener(v -> {
            int id = v.getId();
            FileLog.d(TAG, "onClick :" + id);
            if (id == R.id.tour_substop_up_button) {
                navigateUp();
            }
        });

		initGlide();

        // Retrieve and cache the system's default "short" animation time.
        mShortAnimationDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);

		// Released in navigateUp, or in onDestroy when the activity is torn down without
		// finishing.
		mediaActionHelper.startListeningToMediaAction(this);
		mediaActionHelper.registerMediaActionListener(this);
	}

	private void showTutorialScreen() {
		System.out.println(this.getClass().getName());

		int resId = 0;
		final String screenName = "tutorial_substop";
		final String type = "drawable";

		// getIdentifier returns 0 when no drawable with this name exists in the package. The id
		// only decides between opening TutorialActivity and showing the dialog.
		if (getResources().getIdentifier(screenName, type, getPackageName()) != 0) {
			resId = getResources().getIdentifier(screenName, type, getPackageName());
		}

		if (resId != 0) {
			startActivity(new Intent(this, TutorialActivity.class));
		} else {
			new AlertDialog.Builder(this).setTitle("Sorry")
					.setMessage("No tutorial found for this screen").setNegativeButton(android.R.string.ok, null)
					.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		((SmartMansionApplication) getApplication()).getInstrumentation().visitScreen(TAG);
		// Reset on every resume, so a false value set through setVisitTranscript lasts only until
		// the screen comes back.
		visitTranscript = true;
	}

	@Override
	public void onBackPressed() {
		// While an image is zoomed, the first back press only collapses it.
		if (isZoomImage)
			zoomOutImage();
		else{
			super.onBackPressed();
			navigateUp();
		}
	}

	private void navigateUp() {
		// Media actions are released before finishing so that no stop or resume events reach this
		// screen after it closes.
		mediaActionHelper.stopListeningToMediaAction(this);
		mediaActionHelper.unregisterMediaActionListener(this);
		finish();
        if (mSubstopsListAdapter != null) {
            if (((mSubstopsListAdapter.mMusicService)) != null) {
                ((mSubstopsListAdapter.mMusicService)).processStopRequest();
            }
        }
		// Placed after finish() so the push-down animation is used for the exit transition.
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// navigateUp has already let go of the media actions when the activity finishes
		if (!isFinishing()) {
			mediaActionHelper.stopListeningToMediaAction(this);
			mediaActionHelper.unregisterMediaActionListener(this);
		}
		if (mSubstopsListAdapter != null) {
			mSubstopsListAdapter.onDestroy();
			mSubstopsListAdapter = null;
		}
		unregisterFinishReceiver();
		notificationsUtils.cancelMediaNotification();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a cancelled transcript result that carries data is forwarded. handleCancelResult
		// further requires the "extra_result_data" flag.
		if (requestCode == AppConstants.REQUEST_CODE_TRANSCRIPT && resultCode == Activity.RESULT_CANCELED && data != null) {
			handleCancelResult(data);
		}
	}

	private void handleCancelResult(final Intent a_Data) {
		if (a_Data.getBooleanExtra("extra_result_data", false)) {

			// setResult has to run before navigateUp calls finish(), or the caller would not
			// receive this data.
			setResult(Activity.RESULT_CANCELED, a_Data);
			navigateUp();
		}
	}

	@Override
	protected void onListItemClick(ListView a_ListView, View a_View, int a_Position, long a_Id) {
		super.onListItemClick(a_ListView, a_View, a_Position, a_Id);
		FileLog.d(TAG, "onListItemClick view :" + a_View.getId() + " position :" + a_Position + " id :" + a_Id);
	}

	/**
	 * thumbView must be an ImageView. The full image is loaded at display size, which initGlide
	 * measures in onCreate. Before that, both sizes are 0.
	 */
	public void zoomImageFromThumb(final View thumbView, String url) {
		// If there's an animation in progress, cancel it
		// immediately and proceed with this one.
		if (mCurrentAnimator != null) {
			mCurrentAnimator.cancel();
		}
		isZoomImage = true;
		zoomImageView = (ImageView) (thumbView);
		mExpandableImageView = findViewById(R.id.expanded_image);
		loadImageIntoView(url, mExpandableImageView, mExpectedWidth, mExpectedHeight);

		// Calculate the starting and ending bounds for the zoomed-in image.
		// This step
		// involves lots of math. Yay, math.
		final Rect startBounds = new Rect();
		final Rect finalBounds = new Rect();
		final Point globalOffset = new Point();

		// The start bounds are the global visible rectangle of the thumbnail,
		// and the
		// final bounds are the global visible rectangle of the container view.
		// Also
		// set the container view's offset as the origin for the bounds, since
		// that's
		// the origin for the positioning animation properties (X, Y).
		zoomImageView.getGlobalVisibleRect(startBounds);
		findViewById(R.id.container).getGlobalVisibleRect(finalBounds, globalOffset);
		// Both rectangles are shifted into the container's coordinates, because View.X and View.Y
		// are relative to the parent.
		startBounds.offset(-globalOffset.x, -globalOffset.y);
		finalBounds.offset(-globalOffset.x, -globalOffset.y);

		// Adjust the start bounds to be the same aspect ratio as the final
		// bounds using the
		// "center crop" technique. This prevents undesirable stretching during
		// the animation.
		// Also calculate the start scaling factor (the end scaling factor is
		// always 1.0).
		float startScale;
		// Example: a 100x100 thumbnail and a 400x800 container give 0.5 against 1, so the vertical
		// branch runs. startScale = 100/400 = 0.25, startHeight = 200, deltaHeight = 12.5. Rect
		// fields are ints, so the adjusted edges are truncated.
		if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height()) {
			// Extend start bounds horizontally
			startScale = (float) startBounds.height() / finalBounds.height();
			float startWidth = startScale * finalBounds.width();
			float deltaWidth = (startWidth - startBounds.width()) / 8;
			startBounds.left -= deltaWidth;
			startBounds.right += deltaWidth;
		} else {
			// Extend start bounds vertically
			startScale = (float) startBounds.width() / finalBounds.width();
			float startHeight = startScale * finalBounds.height();
			float deltaHeight = (startHeight - startBounds.height()) / 8;
			startBounds.top -= deltaHeight;
			startBounds.bottom += deltaHeight;
		}

		// Hide the thumbnail and show the zoomed-in view. When the animation
		// begins,
		// it will position the zoomed-in view in the place of the thumbnail.
		zoomImageView.setAlpha(0f);
		mExpandableImageView.setVisibility(View.VISIBLE);

		// Set the pivot point for SCALE_X and SCALE_Y transformations
		// to the top-left corner of the zoomed-in view (the default
		// is the center of the view).
		mExpandableImageView.setPivotX(0f);
		mExpandableImageView.setPivotY(0f);

		// Construct and run the parallel animation of the four translation and
		// scale properties (X, Y, SCALE_X, and SCALE_Y).
		AnimatorSet set = new AnimatorSet();
		set.play(ObjectAnimator.ofFloat(mExpandableImageView, View.X, startBounds.left, finalBounds.left))
				.with(ObjectAnimator.ofFloat(mExpandableImageView, View.Y, startBounds.top, finalBounds.top))
				.with(ObjectAnimator.ofFloat(mExpandableImageView, View.SCALE_X, startScale, 1f))
				.with(ObjectAnimator.ofFloat(mExpandableImageView, View.SCALE_Y, startScale, 1f));
		set.setDuration(mShortAnimationDuration);
		set.setInterpolator(new DecelerateInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mCurrentAnimator = null;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				mCurrentAnimator = null;
			}
		});
		set.start();
		// Stored so that a later zoom, the click-to-collapse or zoomOutImage can cancel it. Both
		// listeners clear it again.
		mCurrentAnimator = set;

		// Upon clicking the zoomed-in image, it should zoom back down
		// to the original bounds and show the thumbnail instead of
		// the expanded image.
		final float startScaleFinal = startScale;
		mExpandableImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mCurrentAnimator != null) {
					mCurrentAnimator.cancel();
				}

				// Animate the four positioning/sizing properties in parallel,
				// back to their original values.
				AnimatorSet set = new AnimatorSet();
				set.play(ObjectAnimator.ofFloat(mExpandableImageView, View.X, startBounds.left)).with(
						ObjectAnimator.ofFloat(mExpandableImageView, View.Y, startBounds.top))
						.with(ObjectAnimator.ofFloat(mExpandableImageView, View.SCALE_X, startScaleFinal))
						.with(ObjectAnimator.ofFloat(mExpandableImageView, View.SCALE_Y, startScaleFinal));
				set.setDuration(mShortAnimationDuration);
				set.setInterpolator(new DecelerateInterpolator());
				set.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						zoomImageView.setAlpha(1f);
						mExpandableImageView.setVisibility(View.GONE);
						isZoomImage = false;
						mCurrentAnimator = null;
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						zoomImageView.setAlpha(1f);
						mExpandableImageView.setVisibility(View.GONE);
						isZoomImage = false;
						mCurrentAnimator = null;
					}
				});
				set.start();
				mCurrentAnimator = set;
			}

		});
	}

	/**
	 * Recomputes the bounds from the thumbnail's current position and writes the static
	 * startScale. It relies on a prior zoomImageFromThumb having set zoomImageView and
	 * mExpandableImageView.
	 */
	public void zoomOutImage() {
		// If there's an animation in progress, cancel it
		// immediately and proceed with this one.
		if (mCurrentAnimator != null) {
			mCurrentAnimator.cancel();
		}

		// Calculate the starting and ending bounds for the zoomed-in image.
		// This step
		// involves lots of math. Yay, math.
		final Rect startBounds = new Rect();
		final Rect finalBounds = new Rect();
		final Point globalOffset = new Point();

		// The start bounds are the global visible rectangle of the thumbnail,
		// and the
		// final bounds are the global visible rectangle of the container view.
		// Also
		// set the container view's offset as the origin for the bounds, since
		// that's
		// the origin for the positioning animation properties (X, Y).
		zoomImageView.getGlobalVisibleRect(startBounds);
		findViewById(R.id.container).getGlobalVisibleRect(finalBounds, globalOffset);
		startBounds.offset(-globalOffset.x, -globalOffset.y);
		finalBounds.offset(-globalOffset.x, -globalOffset.y);
		// Adjust the start bounds to be the same aspect ratio as the final
		// bounds using the
		// "center crop" technique. This prevents undesirable stretching during
		// the animation.
		// Also calculate the start scaling factor (the end scaling factor is
		// always 1.0).
		if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height()) {
			// Extend start bounds horizontally
			startScale = (float) startBounds.height() / finalBounds.height();
			float startWidth = startScale * finalBounds.width();
			float deltaWidth = (startWidth - startBounds.width()) / 8;
			startBounds.left -= deltaWidth;
			startBounds.right += deltaWidth;
		} else {
			// Extend start bounds vertically
			startScale = (float) startBounds.width() / finalBounds.width();
			float startHeight = startScale * finalBounds.height();
			float deltaHeight = (startHeight - startBounds.height()) / 8;
			startBounds.top -= deltaHeight;
			startBounds.bottom += deltaHeight;
		}

		// Construct and run the parallel animation of the four translation and
		// scale properties (X, Y, SCALE_X, and SCALE_Y).
		AnimatorSet set = new AnimatorSet();
		set.play(ObjectAnimator.ofFloat(mExpandableImageView, View.X, startBounds.left))
				.with(ObjectAnimator.ofFloat(mExpandableImageView, View.Y, startBounds.top))
				.with(ObjectAnimator.ofFloat(mExpandableImageView, View.SCALE_X, startScale))
				.with(ObjectAnimator.ofFloat(mExpandableImageView, View.SCALE_Y, startScale));
		set.setDuration(mShortAnimationDuration);
		set.setInterpolator(new DecelerateInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				zoomImageView.setAlpha(1f);
				mExpandableImageView.setVisibility(View.GONE);
				mCurrentAnimator = null;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				zoomImageView.setAlpha(1f);
				mExpandableImageView.setVisibility(View.GONE);
				mCurrentAnimator = null;
			}
		});
		set.start();
		mCurrentAnimator = set;
		// Cleared at once rather than in the listener, so a second back press during the shrink
		// goes on to normal back navigation.
		isZoomImage = false;
	}

	/**
	 * One playback service is kept per AudioManager under "substop_playback". If it already
	 * exists, the adapter resumes highlighting the substop index that the AudioManager stored.
	 */
	public void initAudioManager() {
		mAudioManager = ((SmartMansionApplication)getApplication()).getAudioManager();
		if (mAudioManager.getService("substop_playback") == null) {
			mAudioManager.addService("substop_playback", new MusicService(this));
		} else {
			mSubstopsListAdapter.setPlayingPosition(mAudioManager.getSubstopIndex());
		}
	}

	public AudioManager getAudioManager() {
		return mAudioManager;
	}

	/**
	 * Playback is paused through a "pause_audio" broadcast. This screen only removes the media
	 * notification itself.
	 */
	public void manageAudioPlaybackForStop() {
		notificationsUtils.cancelMediaNotification();
        Intent pauseAudioIntent = new Intent();
        pauseAudioIntent.setAction("pause_audio");
        sendBroadcast(pauseAudioIntent);

	}

	protected boolean sendEventTracking(String category, String action) {
		return ((SmartMansionApplication)getApplicationContext()).getInstrumentation().event(category, action);
	}

	protected void registerFinishReceiver() {
		FileLog.d(TAG, " registerFinishReceiver for Sub-stop Activity");
		IntentFilter filter = new IntentFilter(FinishSubstopReceiver.ACTION_FINISH);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		finishReceiver = new FinishSubstopReceiver();
		registerReceiver(finishReceiver, filter);
	}

	/**
	 * An inner class holding this activity, so it must stay registered no longer than the activity
	 * lives.
	 */
	public class FinishSubstopReceiver extends BroadcastReceiver {
		public static final String ACTION_FINISH = "finish_self";

		@Override
		public void onReceive(Context context, Intent intent) {
			FileLog.d(TAG, " onReceive " + ACTION_FINISH + " , trying to finish self");
			navigateUp();
		}
	}

	protected void unregisterFinishReceiver() {
		if (finishReceiver != null) {
			FileLog.d(TAG, " unregisterFinishReceiver for Sub-stop Activity");
			// Nulling the field makes a second call a no-op.
			unregisterReceiver(finishReceiver);
			finishReceiver = null;
		}
	}


	// ----------------- +
	// Glide
	// ----------------- +

	public void initGlide() {
		mGlideHelper = new GlideHelper(getApplicationContext());

		// The full display size in pixels becomes the target size for the expanded image.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mExpectedHeight = metrics.heightPixels;
		mExpectedWidth = metrics.widthPixels;
	}

	public void loadImageIntoView(final String url, final ImageView imageView, int expectedWidth, int expectedHeight) {
		// Both callbacks return false, so Glide goes on with its normal handling: the loaded
		// image, or the default_picture_nothumb fallback on failure.
		mGlideHelper.loadLocalThumbnailBitmap(url, imageView, expectedWidth, expectedHeight, R.drawable.default_picture_nothumb, new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });

	}

	public boolean isVisitTranscript() {
		return visitTranscript;
	}

	public void setVisitTranscript(boolean visitTranscript) {
		this.visitTranscript = visitTranscript;
	}

	public void notifyMediaStateUpdate(final boolean isMediaPlaying, final String title) {

		Log.d(TAG, "notifyMediaStateUpdate isMediaPlaying " + isMediaPlaying);
		if (notificationsUtils != null){
			// The notification shows the action available next: pause while playing, play while
			// paused.
			int iconId = isMediaPlaying ? R.drawable.exo_controls_pause : R.drawable.exo_controls_play;
			notificationsUtils.notifyMediaStateUpdate(mTourName, title, iconId, true);
			// The broadcast carries the room's main-stop text, not the title passed in.
			bluetoothNotifyChange(mainStopText, isMediaPlaying);
		}
	}

	private void bluetoothNotifyChange(String what, boolean playing) {
		Log.d(TAG, "bluetoothNotifyChange");
		// The music player metadata-change action, with track name and play state as extras, for
		// receivers that listen for it.
		Intent i = new Intent("com.android.music.metachanged");
		i.putExtra("track", what);
		i.putExtra("playing", playing);
		sendBroadcast(i);
	}

	@Override
	public void onMediaActionStop() {
		if (mSubstopsListAdapter != null) {
			mSubstopsListAdapter.toggleSubStopAudio();
		}
	}

	@Override
	public void onMediaActionPrevious() {

	}

	@Override
	public void onMediaActionNext() {

	}

	@Override
	public void onMediaActionResume() {
		if (mSubstopsListAdapter != null) {
			mSubstopsListAdapter.toggleSubStopAudio();
		}
	}

}
