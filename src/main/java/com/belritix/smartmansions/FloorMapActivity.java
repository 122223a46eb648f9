package com.belritix.smartmansions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.data.TCrossPoint;
import com.belritix.smartmansions.data.TMansionRoom;
import com.belritix.smartmansions.data.TTour;
import com.belritix.smartmansions.data.ride.TRide;
import com.belritix.smartmansions.fragments.FloorListFragment;
import com.belritix.smartmansions.fragments.FloorMapViewFragment;
import com.belritix.smartmansions.fragments.MainMenuFragment;
import com.belritix.smartmansions.fragments.TourMapViewFragment;
import com.belritix.smartmansions.utils.DialogFactory;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.FloorListItem;
import com.belritix.smartmansions.utils.SharedPreferencesManager;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

/**
 * FloorMapActivity is the implementation for launching Map Screen with Floors
 * and displaying List of Rooms on Floor.
 */
public class FloorMapActivity extends BaseActivity implements
		View.OnClickListener, DialogInterface.OnCancelListener {
	/** The Constant TAG. */
	public static final String TAG = "FloorMapView";
	/** The Constant TAG_DEMO. */
	public static final String TAG_DEMO = "DemoFloorMapView";
	/** The m shared pref manager. */
	protected SharedPreferencesManager mSharedPreferencesManager = null;
	/** The navigation bar layout. */
	private RelativeLayout navigationBarLayout;

	/** The m cross points. */
	private ArrayList<TCrossPoint> mCrossPoints = null;
	/** The m kml path. */
	private String mKmlPath;
	/** The m content path. */
	private String mContentPath;

	/** The m view toggle. */
	private ToggleButton mViewToggle;
	/** The m content. */
	private Fragment mContent;
	/** The m ignore map click. */
	private boolean mIgnoreMapClick = false;
	/** The m tour name. */
	private String mTourName;
	/** The m mansion id. */
	private String mMansionId;
	/** The m tour type. */
	private int mTourType = 0;
	/** The m room list. */
	private ArrayList<TMansionRoom> mRoomList = null;
	/** The m room position. */
	private int mRoomPosition;
	/** The m current room. */
	private TMansionRoom mCurrentRoom;
	/** The m is google map. */
	private boolean isGoogleMap;
	/** The m tour. */
	private TTour mTour;
	/** The m ride. */
	private TRide mRide;
	/** The m back button. */
	private TextView mBackButton;
	/** The m switch button. */
	private TextView mSwitchButton;
	/** The m menu button. */
	private ImageButton mMenuButton;
	/** The m is map. */
	private boolean mIsMap = false;

	/** The m dialog factory. */
	private DialogFactory mDialogFactory;

	/**
	 * Creates the activity.
	 */
	public FloorMapActivity() {
		super(R.string.app_name);

	}

	/**
	 * Creates the activity with the given title resource.
	 */
	public FloorMapActivity(int a_TitleRes) {
		super(a_TitleRes);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belritix.smartmansions.BaseActivity#onCreate(android.os.Bundle)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		FileLog.d(TAG, "onCreate");
		mSharedPreferencesManager = new SharedPreferencesManager(
				getApplicationContext(),
				"smartmantionsprefsfile");
		// This must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_floor);
		// Keeps the display awake for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mDialogFactory = new DialogFactory();
		
		mMansionId = getIntent().getStringExtra("extra_mansion_id");
		mTourName = getIntent()
				.getStringExtra("extra_mansion_tour_name");
		// A missing extra is treated as a paid tour.
		mTourType = getIntent().getIntExtra("TourType", AppConstants.TOUR_PAID);
		mRoomPosition = getIntent().getIntExtra("SelectedRoom", -1);
		mFloorNumber = getIntent().getStringExtra("SelectedFloor");
		mFloorName = getIntent().getStringExtra("SelectedFloorName");
		mIsMap = getIntent().getBooleanExtra("Map", false);
		String mType = getIntent().getStringExtra("MapType");
		// Only the exact value "google" selects TourMapViewFragment. Anything else, including a
		// missing value, uses FloorMapViewFragment.
		if (!TextUtils.isEmpty(mType) && TextUtils.equals(mType, "google")) {
			isGoogleMap = true;
		} else {
			isGoogleMap = false;
		}

        // Tracking floors
        if (mFloorName != null) {
                // A floor is tracked only when a floor name was passed in.
                sendEventTracking(TAG,mFloorName);
        }

		// A tour is looked up unless both id and name are missing, so a lookup may run with only
		// one of them set.
		if (TextUtils.isEmpty(mMansionId) && TextUtils.isEmpty(mTourName)) {
			mTour = null;
		} else {
			// In ride mode the ride is found on the user by name only and mTour stays null, so
			// getTour() returns null there.
			if (getResources().getBoolean(R.bool.enable_ride_feature)) {
				mRide = ((SmartMansionApplication) getApplication())
						.getSmartMansionApp().getUser()
						.findTourByName(mTourName);
				if (mRide != null) {
					mRoomList = mRide.getRoomList();
					mKmlPath = mRide.getKmlPath();
					mCrossPoints = mRide.getCrossPointList();
					mContentPath = mRide.getContentPath();
				}
			} else {
				mTour = ((SmartMansionApplication) getApplication())
						.getSmartMansionApp().getMansion(mMansionId)
						.findTourByName(mTourName);

				if (mTour != null) {
					mRoomList = mTour.getRoomList();
					mCrossPoints = mTour.getCrossPointList();
					mKmlPath = mTour.getKmlFilePath();
					mContentPath = mTour.getContentPath();
				}
			}

		}
		/** Set Up the Action bar elements. */
		initializeBaseView();

		navigationBarLayout = findViewById(R.id.floor_navigation_bar);

        mBackButton = findViewById(R.id.floor_navigation_back_button);
        TypefaceUtils.setTypeFace(mBackButton, Typeface.NORMAL);
        mBackButton.setOnClickListener(this);

		mSwitchButton = findViewById(R.id.floor_navigation_switch_button);
        if(getResources().getBoolean(R.bool.enable_switch_tour_feature)) {
                mSwitchButton.setVisibility(View.VISIBLE);
                TypefaceUtils.setTypeFace(mSwitchButton, Typeface.NORMAL);
                mSwitchButton.setOnClickListener(this);
        }else {
                mSwitchButton.setVisibility(View.GONE);
        }

		mMenuButton = findViewById(R.id.action_bar_menu_button);
		mMenuButton.setOnClickListener(this);

		// -1 is the intent default for "no room". Any other value must index mRoomList, or get()
		// throws IndexOutOfBoundsException.
		if (mRoomList != null && mRoomPosition != -1) {
			mCurrentRoom = mRoomList.get(mRoomPosition);
		} else {
			mCurrentRoom = null;
		}

		mViewToggle = findViewById(R.id.toggle_button);

		// List-only builds hide the toggle, the bar and the divider, and can show only the room
		// list.
		if (getResources().getBoolean(R.bool.enable_list_only)) {

			disableNavigationBar();

		} else {

			enableNavigationBar();

		}

		// set the Behind View
		setBehindContentView(R.layout.menu_frame);

		// The sliding menu's behind view gets the main menu fragment, tagged so it can be found
		// later.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.menu_frame, new MainMenuFragment(),
						"mainMenuFragment").commit();

		// customize the SlidingMenu: no touch mode above
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
			// Hides any progress dialog so it does not outlive the activity. The null check covers
			// a destroy before onCreate reached the factory.
			if (mDialogFactory != null) {
				showProgress(false);
			}
	}

	/**
	 * Enable navigation bar.
	 */
	private void enableNavigationBar() {

		// mIsMap reverses what "checked" means. If the screen started on the map, checked shows
		// the map; otherwise checked shows the list. Each mode has its own background.
		if (mIsMap) {
			mViewToggle.setBackgroundResource(R.drawable.btn_switch);

			mViewToggle
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								goToFloorMapFragment();
								} else {
								goToFloorListFragment();

								}

						}
					});
		} else {
			mViewToggle.setBackgroundResource(R.drawable.btn_switch_list);

			mViewToggle
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								goToFloorListFragment();
								} else {
								goToFloorMapFragment();

								}

						}
					});
		}

		// The first fragment is placed only when this layout has a container and a room was
		// selected; otherwise the container stays empty until the toggle is used.
		if (findViewById(R.id.fragment_container) != null && mCurrentRoom != null) {
			if (mIsMap) {
				goToFloorMapFragment();
			} else {
				goToFloorListFragment();

			}
		}

	}

	/**
	 * Go to floor map fragment.
	 */
	private void goToFloorMapFragment() {
		if (isGoogleMap) {
			mContent = new TourMapViewFragment(mTour, mRide, mRoomList,
					mCrossPoints, mRoomPosition, mTourType, mKmlPath,
					mContentPath, false, false);
		} else {
			// With no current room, the map fragment gets a null map path.
			mContent = new FloorMapViewFragment(mCurrentRoom != null ? mCurrentRoom.getMapPath() : null);
		}

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, mContent).commit();
	}

	/**
	 * Go to floor list fragment.
	 */
	private void goToFloorListFragment() {
		// The flag is set here but never cleared in this class; callers reset it through
		// setIgnoreMapClick.
		mIgnoreMapClick = true;
		// populateListData() may return null when there is no room list, and that null is passed
		// on as it is.
		mContent = new FloorListFragment(populateListData(), mRoomPosition,mFloorName,mTourType);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, mContent).commit();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Demo tours are reported under a separate screen name from paid ones.
		if (mTourType == AppConstants.TOUR_DEMO) {
			((SmartMansionApplication) getApplication())
					.getInstrumentation().visitScreen(TAG_DEMO);
		}else {
			((SmartMansionApplication) getApplication())
						.getInstrumentation().visitScreen(TAG);	
		}

	}

/**
 * Handle Button clicks and Navigate to respective screens
 */
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		FileLog.d(TAG, "onClick for :" + viewId);

		switch (viewId) {

		case R.id.action_bar_menu_button:
			getSlidingMenu().toggle();
			break;

		case R.id.floor_navigation_back_button:
			onBackPressed();
			break;

		case R.id.floor_navigation_switch_button:
			// The progress dialog is shown before the pause and finish; onDestroy hides it again.
			showProgress(true);
			onSwitchButtonPressed();
			break;

		}

	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		// finish() runs after the default handling so the screen closes whatever that handling
		// did.
		finish();
	}

        /** Finishes the activity with a result requesting a tour switch. */

        public void onSwitchButtonPressed()
        {
        // Short pause before the window change
        try {
                Thread.sleep(500);
                } catch (InterruptedException e) {
                FileLog.d(TAG, "InterruptedException while thread sleep" + e);
                // Restores the interrupt flag that catching InterruptedException cleared.
                Thread.currentThread().interrupt();
                }  
                        Intent activityIntent = new Intent();
                        activityIntent.putExtra("extra_tour_switch_command", true);
                        // RESULT_OK with extra_tour_switch_command asks the launching activity to
                        // switch tours.
                        this.setResult(Activity.RESULT_OK,activityIntent);
                        finish();
        }

	/**
	 * On menu home pressed.
	 */
	public void onMenuHomePressed() {
		Intent activityIntent = new Intent();
		activityIntent.putExtra("extra_result_data", true);
		// RESULT_CANCELED with extra_result_data marks a return to the home menu rather than a
		// tour switch.
		this.setResult(Activity.RESULT_CANCELED, activityIntent);
		finish();
	}

	/**
	 * Populate list data.
	 *
	 * @return floor list
	 */
	private ArrayList<FloorListItem> populateListData() {

		ArrayList<FloorListItem> floorList = new ArrayList<FloorListItem>();

		// Returns null rather than an empty list when there are no rooms.
		if (mRoomList == null) {
			return null;
		}
		for (int index = 0; index < mRoomList.size(); index++) {
			String title = mRoomList.get(index).getRoomTitle();
			String floorNo = mRoomList.get(index).getRoomNumber();
			// The current room is matched by room number, not by position, so every room sharing
			// that number gets the current-tour icon.
			if (mCurrentRoom != null && TextUtils.equals(mRoomList.get(index).getRoomNumber(), mCurrentRoom
					.getRoomNumber())) {
				floorList
						.add(new FloorListItem(floorNo + " " + title,
								R.drawable.icon_current_audio_tour, mRoomList
										.get(index).getFloorName(), mRoomList
										.get(index).getRoomStopAvailableText()));
			} else {
				floorList.add(new FloorListItem(floorNo + " " + title,
						R.drawable.icon_floor_room, mRoomList.get(index)
								.getFloorName(), mRoomList.get(index)
								.getRoomStopAvailableText()));
			}
		}
		return floorList;
	}

	/** The m floor number. */
	private String mFloorNumber, mFloorName;

	/** The m expandable image view. */
	private ImageView mExpandableImageView;

	/** The m current animator. */
	private Animator mCurrentAnimator;

	/** The m short animation duration. */
	private int mShortAnimationDuration;

	/**
	 * "Zooms" in on an image view by scaling up the given thumbnail view and
	 * placing the bigger view in its place.
	 * 
	 * @param thumbView
	 *            The thumbnail view to scale up.
	 * @param imageResId
	 *            The file path of the large image to load into the zoomed-in
	 *            image view.
	 */
	public void zoomImageFromThumb(final View thumbView, String imageResId) {

		// disable touch on the sliding menu
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		// If there's an animation in progress, cancel it
		// immediately and proceed with this one.
		if (mCurrentAnimator != null) {
			mCurrentAnimator.cancel();
		}

		// Load the high-resolution "zoomed-in" image.
		mExpandableImageView = findViewById(R.id.expanded_image);
		// createFromPath returns null if the file cannot be decoded, which leaves the expanded
		// view empty.
		Drawable loadedImg = Drawable.createFromPath(imageResId);
		mExpandableImageView.setImageDrawable(loadedImg);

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
		thumbView.getGlobalVisibleRect(startBounds);
		findViewById(R.id.container).getGlobalVisibleRect(finalBounds,
				globalOffset);
		// Both rects are shifted into the container's coordinates, because View.X and View.Y are
		// relative to the parent and not to the screen.
		startBounds.offset(-globalOffset.x, -globalOffset.y);
		finalBounds.offset(-globalOffset.x, -globalOffset.y);

		// Adjust the start bounds to be the same aspect ratio as the final
		// bounds using the
		// "center crop" technique. This prevents undesirable stretching during
		// the animation.
		// Also calculate the start scaling factor (the end scaling factor is
		// always 1.0).
		float startScale;
		// Center-crop fit: the side that is relatively too short is widened by one eighth of the
		// difference on each edge. Example: a 100x100 thumb and a 400x200 container give
		// startScale = 100 / 200 = 0.5 and startWidth = 200, so deltaWidth = (200 - 100) / 8 =
		// 12.5 and left and right each move 12.5 out, truncated to int by the compound assignment
		// on Rect.
		if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds
				.width() / startBounds.height()) {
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

		// This final copy is what the zoom-out click listener reads, since that inner class cannot
		// capture the reassigned startScale.
		final float startScaleFinal = startScale;

		// Hide the thumbnail and show the zoomed-in view. When the animation
		// begins,
		// it will position the zoomed-in view in the place of the thumbnail.
		thumbView.setAlpha(0f);
		mExpandableImageView.setVisibility(View.VISIBLE);

		// Set the pivot point for SCALE_X and SCALE_Y transformations
		// to the top-left corner of the zoomed-in view (the default
		// is the center of the view).
		mExpandableImageView.setPivotX(0f);
		mExpandableImageView.setPivotY(0f);

		// Construct and run the parallel animation of the four translation and
		// scale properties (X, Y, SCALE_X, and SCALE_Y).
		AnimatorSet set = new AnimatorSet();
		set.play(
				ObjectAnimator.ofFloat(mExpandableImageView, View.X,
						startBounds.left, finalBounds.left))
				.with(ObjectAnimator.ofFloat(mExpandableImageView, View.Y,
						startBounds.top, finalBounds.top))
				.with(ObjectAnimator.ofFloat(mExpandableImageView,
						View.SCALE_X, startScale, 1f))
				.with(ObjectAnimator.ofFloat(mExpandableImageView,
						View.SCALE_Y, startScale, 1f));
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
		// Stored so that a new zoom or the zoom-out click can cancel it; both listener callbacks
		// clear it again.
		mCurrentAnimator = set;

		// Upon clicking the zoomed-in image, it should zoom back down
		// to the original bounds and show the thumbnail instead of
		// the expanded image.
		mExpandableImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancelling the running zoom-in fires its onAnimationCancel, which nulls
				// mCurrentAnimator before the zoom-out set replaces it.
				if (mCurrentAnimator != null) {
					mCurrentAnimator.cancel();
				}

				// Animate the four positioning/sizing properties in parallel,
				// back to their
				// original values.
				AnimatorSet set = new AnimatorSet();
				set.play(
						ObjectAnimator.ofFloat(mExpandableImageView, View.X,
								startBounds.left))
						.with(ObjectAnimator.ofFloat(mExpandableImageView,
								View.Y, startBounds.top))
						.with(ObjectAnimator.ofFloat(mExpandableImageView,
								View.SCALE_X, startScaleFinal))
						.with(ObjectAnimator.ofFloat(mExpandableImageView,
								View.SCALE_Y, startScaleFinal));
				set.setDuration(mShortAnimationDuration);
				set.setInterpolator(new DecelerateInterpolator());
				set.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// End and cancel both restore the thumbnail and hide the expanded view, so
						// an interrupted zoom-out never leaves the thumbnail invisible.
						// Sliding-menu touch is set to full screen here, even though onCreate set
						// it to none.
						thumbView.setAlpha(1f);
						mExpandableImageView.setVisibility(View.GONE);
						mCurrentAnimator = null;
						// full-screen touch mode on the sliding menu
						getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						thumbView.setAlpha(1f);
						mExpandableImageView.setVisibility(View.GONE);
						mCurrentAnimator = null;
						getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
					}
				});
				set.start();
				mCurrentAnimator = set;
			}
		});
	}

	/**
	 * Sets the m ignore map click.
	 *
	 * @param status whether map clicks are ignored
	 */
	public void setIgnoreMapClick(boolean status) {
		mIgnoreMapClick = status;
	}

	/**
	 * Gets the m ignore map click.
	 *
	 * @return mIgnoreMapClick
	 */
	public boolean getIgnoreMapClick() {
		return mIgnoreMapClick;
	}

	/**
	 * Gets the m tour.
	 *
	 * @return mTour
	 */
	public TTour getTour() {
		return mTour;
	}
	/**
	 * Method used to disable navigation bar.
	 */
	private void disableNavigationBar() {
		// The null checks let this run before or without those views in the layout.
		if (mViewToggle != null) {

			mViewToggle.setVisibility(View.GONE);

		}

		if (navigationBarLayout != null) {

			navigationBarLayout.setVisibility(View.GONE);

		}
		
		ImageView divider = findViewById(R.id.divider);
		if(divider != null)
			divider.setVisibility(View.GONE);
		

		if (findViewById(R.id.fragment_container) != null
				&& mCurrentRoom != null) {
			goToFloorListFragment();

		}

	}

	/**
	 * Method used to show/hide progress dialog.
	 *
	 */
	private void showProgress(boolean value) {
		// The same message is fetched for both showing and hiding; the flag decides which happens.
		String mProgressMessage = getResources().getString(R.string.please_wait_tour_switch_in_progress);
		mDialogFactory.showProgressDialog(mProgressMessage, value, this, this);
	}
	/**
	 * Method used to handle dialog cancellation.
	 *
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		Log.d(TAG, "FloorMapViewonCancel called for progress dialog");
		
	}
	
}
