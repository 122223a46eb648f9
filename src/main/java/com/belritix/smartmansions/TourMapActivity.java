/*
 * Shows one tour or ride either as a map or as a stop list, swapping fragments in one container
 * when a toggle button changes. onCreate reads the intent extras and resolves a ride (when the
 * ride feature flag is on) or a mansion tour by name. It then picks the current room, builds the
 * navigation bar, search view and sliding menu, and shows the first fragment. A "google" map type
 * uses a Google map fragment and location updates from the geofence tracker, which may trigger a
 * one-time offer of directions to the first stop. Exits through the home button or a reached stop
 * set an activity result before finishing.
 */
package com.belritix.smartmansions;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.data.TCrossPoint;
import com.belritix.smartmansions.data.TMansionRoom;
import com.belritix.smartmansions.data.TTour;
import com.belritix.smartmansions.data.ride.TRide;
import com.belritix.smartmansions.fragments.FloorMapViewFragment;
import com.belritix.smartmansions.fragments.MainMenuFragment;
import com.belritix.smartmansions.fragments.TourListFragment;
import com.belritix.smartmansions.fragments.TourMapViewFragment;
import com.belritix.smartmansions.service.TourGeofenceTracker;
import com.belritix.smartmansions.utils.DistanceCalculatorHelper;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.SharedPreferencesManager;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zalnenor.android.location.LocationListener;

import java.util.ArrayList;

import javax.inject.Inject;

@SuppressLint("NewApi")
public class TourMapActivity extends BaseActivity implements View.OnClickListener, LocationListener {
	/**
	 * TAG is used for logging, event tracking and screen visits of non-demo tours; TAG_DEMO is
	 * used only for screen visits of demo tours.
	 */
	public static final String TAG = "TourMapView";
	public static final String TAG_DEMO = "DemoFloorMapView";
	private LinearLayout mNavigationBar;
	private TextView mBackButton;
	private TextView mExtraButton;
	private ImageButton mMenuButton;
	private ToggleButton mViewToggle;
	/**
	 * The fragment currently in fragment_container; each switch replaces it with a new instance,
	 * and getMapFragmentMode reports its type.
	 */
	private Fragment mContent;
	/**
	 * Set to true every time the list fragment is shown; other code reads and changes it through
	 * the getter and setter.
	 */
	private boolean mIgnoreMapClick = false;
	private String mContentPath;
	private SearchView mSearchView;
	/**
	 * Receives submitted search queries, and also empty query text so it can clear a search.
	 */
	private SearchExecuted mSearchExecutedListener;
	private String mFloorName;
	private String mMansionId;
	private String mKmlPath;
	private String mTourName;
	/**
	 * The 0 default is always overwritten in onCreate by the intent extra, which itself defaults
	 * to TOUR_PAID.
	 */
	private int mTourType = 0;
	/**
	 * onCreate sets at most one of mTour and mRide, and the room list, cross points and paths come
	 * from whichever one it finds.
	 */
	private TTour mTour = null;
	private ArrayList<TMansionRoom> mRoomList = null;
	private ArrayList<TCrossPoint> mCrossPoints = null;
	private TMansionRoom mCurrentRoom;
	/**
	 * Index into mRoomList from the "SelectedRoom" extra; -1 when the extra is absent, which makes
	 * onCreate finish the activity.
	 */
	private int mRoomPosition;

	private boolean isGoogleMap;
	/**
	 * Decides which toggle state means "map": when true, checked shows the map and the map is
	 * shown first; when false, checked shows the list.
	 */
	private boolean mOpenMapsFirst = false;
	/**
	 * One-shot flag: set by openChooseStopScreen, passed to the next list fragment, then cleared
	 * in goToFloorListFragment.
	 */
	private boolean shouldShowMessage = false;
	private boolean shouldStartNavigationMode = false;
	private boolean turnByTurnNavigationEnabled = false;

	private DistanceCalculatorHelper distanceCalculatorHelper;

	private TRide mRide;

	@Inject
	protected TourGeofenceTracker tourGeofenceTracker;

	@Inject
	protected SharedPreferencesManager sharedPreferencesManager;

	/**
	 * Limits the directions check to one time per activity instance. It is cleared on the first
	 * distant fix even when a saved preference suppresses the dialog.
	 */
	private boolean flagShowGoToDialog = true;

	public TourMapActivity() {
		super(R.string.app_name);
	}

	/**
	 * Returns "map:google:<mode>", "map:normal" or "list" by the type of mContent, or an empty
	 * string before any fragment has been added.
	 */
	public String getMapFragmentMode() {
		String prefix = "";
		if (mContent instanceof TourMapViewFragment) {
			prefix = "map:google:" + ((TourMapViewFragment) mContent).currentMode;
		} else if (mContent instanceof FloorMapViewFragment) {
			prefix = "map:normal";
		} else if (mContent instanceof TourListFragment) {
			prefix = "list";
		}
		return prefix;
	}

	@Override
	public void onLocationChanged(Location location) {
		double distance;
		// The check runs only when the landing page is "List" (from the ride or from resources)
		// and the show_direction_dialog flag is set. It measures from the first room's stored
		// coordinates, which are parsed from strings.
		if (((mRide != null && mRide.getAppStartPage().equals("List")) || getResources().getString(R.string.configure_app_landing_screen).equals("List")) && getResources().getBoolean(R.bool.show_direction_dialog)) {
			distance = distanceCalculatorHelper.calculateDistanceInMiles(Double.valueOf(mRoomList.get(0).getRoomLattitude()),
					Double.valueOf(mRoomList.get(0).getRoomLongitude()), location.getLatitude(), location.getLongitude());
			// A helper result of 0.25 passes this threshold and 0.1 does not, so nearby users
			// never see the dialog.
			if (distance > 0.19) {
				if (flagShowGoToDialog) {
					if (mTour != null) {
						// The key is "is_direction_dialog_cancelled " plus the tour or ride name.
						// Either dialog button sets it, so the dialog is offered at most once per
						// tour or ride across launches. A tour is checked before a ride.
						if (!sharedPreferencesManager.getBoolean("is_direction_dialog_cancelled " + mTour.getName(), false)) {
							showGoToDirectionDialog(mRoomList.get(0));
						}
					} else if (mRide != null) {
						if (!sharedPreferencesManager.getBoolean("is_direction_dialog_cancelled " + mRide.getName(), false)) {
							showGoToDirectionDialog(mRoomList.get(0));
						}
					}
					flagShowGoToDialog = false;
				}
			}
		}
	}

	/**
	 * Injects the fields before super.onCreate, so the injected tracker and preferences are
	 * already set when the later steps here use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		((SmartMansionApplication) getApplicationContext()).applicationComponent.inject(this);
		super.onCreate(savedInstanceState);
		FileLog.d(TAG, "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tour_map);
		initDistanceHelper();
		RelativeLayout layout = findViewById(R.id.container);
		layout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mMansionId = getIntent().getStringExtra("extra_mansion_id");
		mTourType = getIntent().getIntExtra("TourType", AppConstants.TOUR_PAID);
		mTourName = getIntent().getStringExtra("extra_mansion_tour_name");
		// A missing extra gives -1, which fails the bounds check below and finishes the activity.
		mRoomPosition = getIntent().getIntExtra("SelectedRoom", -1);
		mFloorName = getIntent().getStringExtra("SelectedFloorName");

		mOpenMapsFirst = getIntent().getBooleanExtra("ShowMaps", false);
		shouldStartNavigationMode = getIntent().getBooleanExtra("ShowNavigation", false);
		turnByTurnNavigationEnabled = getIntent().getBooleanExtra("ShowTurnByTurnNavigation", false);
		String type = getIntent().getStringExtra("MapType");
		// Only the exact string "google" selects the Google map; a null, empty or other value
		// selects the floor-plan map.
		if(!TextUtils.isEmpty(type) && TextUtils.equals(type, "google")){
			isGoogleMap = true;
		}else{
			isGoogleMap = false;
		}
		// Registration happens only for Google maps; onDestroy removes the listener under the same
		// condition.
		if(isGoogleMap){
			if(tourGeofenceTracker != null) {
				tourGeofenceTracker.addLocationListener(this);
			}
		}
		// Navigation mode needs the map, so it forces the map-first toggle mapping.
		if (shouldStartNavigationMode) {
			//enable open map with navigation mode
			mOpenMapsFirst = true;
		}
		if (mFloorName != null) {
			sendEventTracking(TAG, mFloorName);
		}

		// With neither id nor name, nothing is resolved and mRoomList stays null, so the room
		// check below finishes the activity.
		if (TextUtils.isEmpty(mMansionId) && TextUtils.isEmpty(mTourName)) {
			mTour = null;
		} else {
			// With the ride feature on, the ride is looked up on the user by tour name and mTour
			// stays null. Otherwise the mansion is looked up by id and the tour by name.
			if(this.getResources().getBoolean(R.bool.enable_ride_feature)) {
				SmartMansionApplication app = (SmartMansionApplication) this.getApplication();
				mRide = app.getSmartMansionApp().getUser().findTourByName(mTourName);
				if (mRide != null) {
					mRoomList = mRide.getRoomList();
					mKmlPath = mRide.getKmlPath();
					mContentPath = mRide.getContentPath();
					mCrossPoints = mRide.getCrossPointList();
				}
			} else {
				SmartMansionApplication app = (SmartMansionApplication) this.getApplication();
				mTour = app.getSmartMansionApp().getMansion(mMansionId).findTourByName(mTourName);
				if (mTour != null) {
					mRoomList = mTour.getRoomList();
					mCrossPoints = mTour.getCrossPointList();
					mKmlPath = mTour.getKmlFilePath();
					mContentPath = mTour.getContentPath();
				}
			}
		}

		initializeBaseView();
		mSearchView = findViewById(R.id.search);
		mSearchView.setVisibility(View.GONE);
		mNavigationBar = findViewById(R.id.floor_navigation_bar);
		mNavigationBar.setVisibility(View.VISIBLE);
		mBackButton = findViewById(R.id.floor_navigation_back_button);
		TypefaceUtils.setTypeFace(mBackButton, Typeface.NORMAL);
		mBackButton.setOnClickListener(this);
		mExtraButton = findViewById(R.id.floor_navigation_extra_button);
		TypefaceUtils.setTypeFace(mExtraButton, Typeface.NORMAL);
		mExtraButton.setOnClickListener(this);
		mMenuButton = findViewById(R.id.action_bar_menu_button);
		mMenuButton.setOnClickListener(this);
		// For example, position 3 in a list of 3 rooms fails. finish() does not stop the rest of
		// onCreate, but the fragment helpers skip adding a fragment while mCurrentRoom is null.
		if (mRoomList != null && mRoomPosition >= 0 && mRoomPosition < mRoomList.size()) {
			mCurrentRoom = mRoomList.get(mRoomPosition);
		} else {
			mCurrentRoom = null;
			finish();
		}
		// Submitting hides the search view, restores the navigation bar and forwards the query.
		// Typing forwards only empty text, so clearing the box resets results, and other text
		// waits for submit.
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String newText) {
				FileLog.d(TAG, "Searching for: " + newText);
				mSearchView.setVisibility(View.GONE);
				mNavigationBar.setVisibility(View.VISIBLE);
				if (mSearchExecutedListener != null) {
					mSearchExecutedListener.onSearchExecuted(newText);
				}
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// If search text is empty, notify the search executed listener
				if (TextUtils.isEmpty(newText) && mSearchExecutedListener != null) {
					mSearchExecutedListener.onSearchExecuted(newText);
				} else {
					FileLog.d(TAG, "Not executing search , waiting for user enter press");
				}
				return true;
			}
		});
		mViewToggle = findViewById(R.id.toggle_button);
		// With enable_list_only set, only the list view is shown and no toggle listener is
		// attached.
		if (this.getResources().getBoolean(R.bool.enable_list_only)) {
			disableNavigationBar();
		} else {
			enableNavigationBar();
		}

		// mFeatureConfiguration may be null here, which takes the else branch. The enabled menu
		// uses a margin touch mode, and the disabled menu blocks swipe opening.
		if (mFeatureConfiguration != null && mFeatureConfiguration.isSlidingMenuEnabled()) {
			setBehindContentView(R.layout.menu_frame);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.menu_frame, new MainMenuFragment(), "mainMenuFragment");
			transaction.commit();
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		} else {
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}

		// The choice dialog appears only on Google maps; showStopChoiceDialog returns early
		// otherwise.
		if (getIntent().getBooleanExtra("ShowMapChoice", false)) {
			showStopChoiceDialog();
		}
	}

	/**
	 * The OK button unchecks the toggle, which shows the list in map-first mode and the map
	 * otherwise. The setChecked call switches views only if the state actually changes. The close
	 * button opens external directions to the current room.
	 */
	private void showStopChoiceDialog() {
		if(!isGoogleMap) {
			return;
		}
		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_stop_dialog_fragment, null);
		TextView okbutton = viewGroup.findViewById(R.id.button3);
		TextView closeButton = viewGroup.findViewById(R.id.button2);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(viewGroup);

		final AlertDialog dialog = builder.create();
		// Clears the dialog window's default background, so only the inflated layout's own
		// background is visible.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		okbutton.setOnClickListener(v ->
				{
					dialog.dismiss();
					mViewToggle.setChecked(false);
				});

		closeButton.setOnClickListener((v) ->
				{
					dialog.dismiss();
					gotoLocationFromGoogleMaps(mCurrentRoom);
				});
		dialog.show();

	}

	private void initDistanceHelper() {
		distanceCalculatorHelper = new DistanceCalculatorHelper();
	}

	/**
	 * The dialog cannot be dismissed by back or an outside touch. Both buttons save the per-tour
	 * or per-ride suppression flag, and the positive button also opens directions to the given
	 * room.
	 */
	private void showGoToDirectionDialog(final TMansionRoom room) {
		AlertDialog.Builder closeBuilder = new AlertDialog.Builder(this);
		closeBuilder.setCancelable(false);
		closeBuilder.setMessage(getString(R.string.popup_distance_text));
		closeBuilder.setPositiveButton(getString(R.string.popup_take_me_to_start), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				gotoLocationFromGoogleMaps(room);
				if (mTour != null) {
					sharedPreferencesManager.putBoolean("is_direction_dialog_cancelled " + mTour.getName(), true);
					sharedPreferencesManager.apply();
					sharedPreferencesManager.commit();
				} else if (mRide != null) {
					sharedPreferencesManager.putBoolean("is_direction_dialog_cancelled " + mRide.getName(), true);
					sharedPreferencesManager.apply();
					sharedPreferencesManager.commit();
				}
				dialog.dismiss();
			}
		});
		closeBuilder.setNegativeButton(getString(R.string.popup_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (mTour != null) {
					sharedPreferencesManager.putBoolean("is_direction_dialog_cancelled " + mTour.getName(), true);
					sharedPreferencesManager.apply();
					sharedPreferencesManager.commit();
				} else if (mRide != null) {
					sharedPreferencesManager.putBoolean("is_direction_dialog_cancelled " + mRide.getName(), true);
					sharedPreferencesManager.apply();
					sharedPreferencesManager.commit();
				}
				dialog.dismiss();
			}
		});

		AlertDialog alertDialog = closeBuilder.create();
		alertDialog.show();
	}

	/**
	 * Builds a maps URL whose destination is "lat,lng" from the room's stored strings. The chooser
	 * lets the user pick the handling app, and a null room does nothing.
	 */
	private void gotoLocationFromGoogleMaps(TMansionRoom mansionRoom) {
		if(mansionRoom != null) {
			String uri = "http://maps.google.com/maps?daddr="+mansionRoom.getRoomLattitude()+","+mansionRoom.getRoomLongitude();
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(uri));
			startActivity(Intent.createChooser(intent, "Select an application"));

		}
	}


	/**
	 * Installs the toggle listener before adding the first fragment. In map-first mode, checked
	 * means map and the map shows first. Otherwise checked means list and the list shows first.
	 * Nothing happens without the toggle, the container or a current room.
	 */
	private void enableNavigationBar() {
		// Handle floor map fragment
		if (mViewToggle != null && findViewById(R.id.fragment_container) != null && mCurrentRoom != null) {
			if (mOpenMapsFirst) {
				mViewToggle.setBackgroundResource(R.drawable.btn_switch);
				mViewToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							goToFloorMapFragment();
						} else {
							goToFloorListFragment();
						}
					}
				});
				goToFloorMapFragment();
			} else {
				// Two view toggle button
				mViewToggle.setBackgroundResource(R.drawable.btn_switch_list);
				mViewToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							goToFloorListFragment();
						} else {
							goToFloorMapFragment();
						}
					}
				});
				goToFloorListFragment();
			}
		}
	}

	/**
	 * Both toggle mappings land on the list state: unchecked in map-first mode, checked otherwise.
	 * The message flag is set first so the new list fragment receives it. A listener fires only if
	 * the state changes.
	 */
	public void openChooseStopScreen() {
		if (mViewToggle != null) {
			shouldShowMessage = true;
			mViewToggle.setBackgroundResource(R.drawable.btn_switch_list);
			mViewToggle.setChecked(mOpenMapsFirst ? false : true);
		}
	}

	/**
	 * Setting the button label to the near-me text is what later routes onMenuExtraButtonClick to
	 * the near-me dialog. The floor-plan branch needs a non-null mCurrentRoom.
	 */
	private void goToFloorMapFragment() {
		if (mExtraButton != null) {
			mExtraButton.setCompoundDrawables(null, null, null, null);
			mExtraButton.setText(this.getResources().getString(R.string.navigation_bar_near_me_button_text));
			if (getResources().getBoolean(R.bool.enable_near_me_feature)) {
				mExtraButton.setVisibility(View.VISIBLE);
			} else {
				mExtraButton.setVisibility(View.INVISIBLE);
			}
		}
		if(isGoogleMap){
			mContent = new TourMapViewFragment(mTour, mRide, mRoomList, mCrossPoints, mRoomPosition, mTourType, mKmlPath, mContentPath, shouldStartNavigationMode, turnByTurnNavigationEnabled);
		}else{
			mContent = new FloorMapViewFragment(mCurrentRoom.getMapPath());
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, mContent);
		transaction.commit();
	}

	/**
	 * An empty label with a search icon makes onMenuExtraButtonClick route to search.
	 * shouldShowMessage is passed once and then reset.
	 */
	private void goToFloorListFragment() {
		mIgnoreMapClick = true;
		if (mExtraButton != null) {
			mExtraButton.setText("");
			mExtraButton.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.icon_search), null);
			mExtraButton.setVisibility(View.VISIBLE);
		}

		mContent = new TourListFragment(mMansionId, mTourName, mRoomPosition, mFloorName, mTourType, shouldShowMessage, isGoogleMap);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, mContent);
		transaction.commit();
		shouldShowMessage = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Demo tours report a separate screen name.
		if (mTourType == AppConstants.TOUR_DEMO) {
			((SmartMansionApplication) this.getApplication()).getInstrumentation().visitScreen(TAG_DEMO);
		} else {
			((SmartMansionApplication) this.getApplication()).getInstrumentation().visitScreen(TAG);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(isGoogleMap){
			if(tourGeofenceTracker != null) {
				tourGeofenceTracker.removeLocationListener(this);
			}
		}

	}

	/**
	 * Routes each click by view id. The menu button toggles the sliding menu when enabled and
	 * otherwise leaves through onMenuHomePressed.
	 */
	public void onClick(View v) {
		int buttonId = v.getId();
		FileLog.d(TAG, "onClick for :" + buttonId);
		if (buttonId == R.id.action_bar_menu_button) {
			if (mFeatureConfiguration.isSlidingMenuEnabled()) {
				getSlidingMenu().toggle();
			} else {
				onMenuHomePressed();
			}
		} else if (buttonId == R.id.floor_navigation_back_button) {
			onBackPressed();
		} else if (buttonId == R.id.floor_navigation_extra_button) {
			onMenuExtraButtonClick();
		}
	}

	/**
	 * Finishes without a result, after setting the user's opt-in to auto navigation.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		sharedPreferencesManager.setUserOptForAutoNavigationToRoom(true);
		finish();
	}

	/**
	 * The extra_result_data flag marks a menu exit. handleCancelResult reacts to the same flag
	 * from a child, so the exit passes up through stacked activities.
	 */
	public void onMenuHomePressed() {
		sharedPreferencesManager.setUserOptForAutoNavigationToRoom(true);
		Intent intent = new Intent();
		intent.putExtra("extra_result_data", true);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	/**
	 * Returns the reached stop to the caller as RESULT_OK and clears the auto-navigation opt-in.
	 */
	public void onTourStopReached(final int stopPosition) {
		FileLog.d(TAG, " onTourStopReached with stopPosition=" + stopPosition);
		sharedPreferencesManager.setUserOptForAutoNavigationToRoom(false);
		Intent intent = new Intent();
		intent.putExtra("extra_room_position", stopPosition);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Dispatches on the button's current label, ignoring case. Only the near-me text opens the
	 * near-me dialog, and any other label, including the empty list-mode label, opens search.
	 */
	public void onMenuExtraButtonClick() {
		String title = mExtraButton.getText().toString();
		if (this.getResources().getString(R.string.navigation_bar_near_me_button_text).equalsIgnoreCase(title)) {
			onNearMeButtonClicked();
		} else {
			onSearchButtonClicked();
		}
	}

	/**
	 * Clears any previous query without submitting it. The navigation bar stays hidden until a
	 * query is submitted.
	 */
	public void onSearchButtonClicked() {
		FileLog.d(TAG, "onSearchButtonClicked");
		mSearchView.setQueryHint(this.getResources().getString(R.string.search_hint_text));
		mSearchView.setQuery("", false);
		mSearchView.setVisibility(View.VISIBLE);
		mNavigationBar.setVisibility(View.GONE);
	}

	public void onNearMeButtonClicked() {
		FileLog.d(TAG, "onNearMeButtonClicked");
		// -1 means no menu item starts preselected.
		showAlertDialog(-1);
	}

	public void setIgnoreMapClick(boolean ignore) {
		mIgnoreMapClick = ignore;
	}

	public boolean getIgnoreMapClick() {
		return mIgnoreMapClick;
	}

	/**
	 * The dialog closes as soon as an item is picked, and the choice is then handled.
	 */
	private void showAlertDialog(int currentChecked) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.navigation_bar_near_me_button_text)
				.setSingleChoiceItems(R.array.near_me_menu_items, currentChecked,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int item) {
								dialog.dismiss();
								handleAlertDialogChoice(item, currentChecked);
							}

						}).show();
	}

	private void handleAlertDialogChoice(final int item, final int currentChecked) {
		FileLog.d(TAG, "handleAlertDialogChoice which " + item + " current " + currentChecked);
		String choice = null;
		String[] nearbyList = this.getResources().getStringArray(R.array.near_me_menu_items);
		// An index outside the string array leaves choice null, and no search is run.
		if (item < nearbyList.length) {
			choice = nearbyList[item].toLowerCase();
		}
		if (!TextUtils.isEmpty(choice)) {
			// One specific menu label is replaced by a shorter query term before searching.
			if ("eaglerider office".equalsIgnoreCase(choice)) {
				choice = "eaglerider";
			}
			// Runs a free-text place search through a geo: URI, limited to the Google Maps app
			// package.
			Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + choice);
			FileLog.d(TAG, "handleAlertDialogChoice executing search for query " + gmmIntentUri.toString());
			Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
			mapIntent.setPackage("com.google.android.apps.maps");
			startActivity(mapIntent);
		} else {
			FileLog.d(TAG, "handleAlertDialogChoice empty query not executing search");
		}
	}

	public void setSearchExcutedListener(SearchExecuted listener) {
		mSearchExecutedListener = listener;
	}

	/**
	 * Search callback; onQueryTextChange passes an empty string when the box is cleared.
	 */
	public interface SearchExecuted {
		public void onSearchExecuted(final String text);
	}

	/**
	 * Only canceled transcript results that carry data are examined.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AppConstants.REQUEST_CODE_TRANSCRIPT && resultCode == RESULT_CANCELED && data != null) {
			handleCancelResult(data);
		}
	}

	/**
	 * If the child left through the home menu, this activity forwards the same intent as its own
	 * canceled result and finishes too.
	 */
	private void handleCancelResult(final Intent data) {
		final boolean resultCancelledFromMenu = data.getBooleanExtra("extra_result_data", false);
		if (resultCancelledFromMenu) {
			setResult(RESULT_CANCELED, data);
			finish();
		}
	}

	/**
	 * List-only mode: shows the toggle with the list drawable and the divider, and shows the list
	 * fragment when the container and a current room exist.
	 */
	private void disableNavigationBar() {
		if (mViewToggle != null) {
			mViewToggle.setBackgroundResource(R.drawable.slider_pane_list);
			mViewToggle.setVisibility(View.VISIBLE);
		}
		ImageView divider = TourMapActivity.this.findViewById(R.id.divider);
		if (null != divider) {
			divider.setVisibility(View.VISIBLE);
		}
		// Handle floor map fragment
		if (findViewById(R.id.fragment_container) != null && mCurrentRoom != null) {
			goToFloorListFragment();
		}
	}
}
