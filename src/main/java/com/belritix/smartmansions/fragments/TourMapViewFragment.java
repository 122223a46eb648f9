/*
 * Shows a tour's or ride's rooms and cross points as markers on a Google map, follows the user's
 * location with the camera, and opens a room when its geofence is reached or its info window is
 * tapped. A TourGeofenceTracker feeds location, geofence, cross point and step events in. A map
 * presenter fetches or replays walking directions, which come back through the MapViewable
 * callbacks and are drawn as polylines with a turn-by-turn ticker. Preview mode fits all stops on
 * screen and stops the camera from following, while directions mode centers on the user; the
 * chosen mode and the ongoing set value are kept in shared preferences and outlive the fragment.
 * State comes from the argument bundle written by the full constructor, and the direction controls
 * exist only when turn-by-turn is enabled.
 */
package com.belritix.smartmansions.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belritix.smartmansions.FloorMapActivity;
import com.belritix.smartmansions.R;
import com.belritix.smartmansions.TourMapActivity;
import com.belritix.smartmansions.app.SmartMansion;
import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.configuration.FeatureConfiguration;
import com.belritix.smartmansions.data.TCrossPoint;
import com.belritix.smartmansions.data.TMansionRoom;
import com.belritix.smartmansions.data.TTour;
import com.belritix.smartmansions.data.ride.TRide;
import com.belritix.smartmansions.maputils.CustomMapTileProvider;
import com.belritix.smartmansions.maputils.SphericalUtil;
import com.belritix.smartmansions.service.GeofenceTrackerListener;
import com.belritix.smartmansions.service.TourGeofenceTracker;
import com.belritix.smartmansions.utils.AssetManagerUtil;
import com.belritix.smartmansions.utils.DialogFactory;
import com.belritix.smartmansions.utils.DistanceCalculatorHelper;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.SharedPreferencesManager;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;
import com.zalnenor.android.location.LocationListener;
import com.zalnenor.android.location.StepListener;
import com.zalnenor.android.ui.navigation.model.WayPointManagerImpl;
import com.zalnenor.android.ui.navigation.presenter.MapPresentable;
import com.zalnenor.android.ui.navigation.presenter.MapPresenter;
import com.zalnenor.android.ui.navigation.view.MapViewable;
import com.akexorcist.googledirection.model.Step;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.data.kml.KmlLayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

@SuppressWarnings({"MissingPermission", "ResourceAsColor"})
public class TourMapViewFragment extends Fragment implements GoogleMap.OnMarkerClickListener,
        GeofenceTrackerListener, LocationListener, StepListener,
        GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, DialogInterface.OnCancelListener, MapViewable {

    public static final String TAG = "TourMapViewFragment -";
    // Zoom used when centering on the user. It is static and public and is overwritten from the
    // default_zoom_level resource in each onViewCreated, so every instance shares the last value
    // read.
    public static int DEFAULT_ZOOM_LEVEL = 18;
    // Meters from the first room within which Start navigation begins the full route without
    // asking first.
    private static final int START_TOUR_DISTANCE_OFFSET = 500;
    // Never assigned, so both stay 0: the default camera faces north with no tilt.
    private static int DEFAULT_CAMERA_BEARING;
    private static int DEFAULT_CAMERA_TILT;
    // A room marker title is the room number, this separator and the room title, e.g. '12 Hall'.
    // navigateToMarkerItemStop cuts the number back out before the separator or before the room
    // prefix.
    private static String DEFAULT_MARKER_TITLE_SEPARATOR = " ";
    private static String DEFAULT_ROOM_TITLE_PREFIX = "-";
    // A cross point title is this placeholder followed by the set value, e.g. 'x2'. The info
    // window adapter and handleCrossPointMarkerPosition recognise and strip it.
    private static String DEFAULT_CROSS_POINT_TITLE_PLACEHOLDER = "x";
    // Tags of the built-in map controls inside the SupportMapFragment view;
    // updateMapControlPlacing looks them up to move the controls.
    private static final String VIEW_TAG_MY_LOCATION_BUTTON = "GoogleMapMyLocationButton";
    private static final String VIEW_TAG_COMPASS_BUTTON = "GoogleMapCompass";
    // Set to 'preview' or 'directions' by the two mode methods; empty until one of them runs.
    public String currentMode = "";

    @Inject
    protected SharedPreferencesManager sharedPreferencesManager;

    @Inject
    protected TourGeofenceTracker tourGeofenceTracker;

    // Meters a location may lie from the drawn route before the deviation popup opens.
    private static final int POLYLINE_NEAREST_POINT_DEVIATION_DISTANCE = 80;

    // Feet at which the ticker switches from feet to miles.
    private static final int DISPLAY_FEET_UNIT_DISTANCE_VALUE = 1000;

    // Meters at which the ticker switches from meters to kilometers.
    private static final int DISPLAY_METER_UNIT_DISTANCE_VALUE = 1000;

    // Created in initDirectionView only when turn-by-turn is enabled and null otherwise, so its
    // callers here check that flag or a direction view for null first.
    private MapPresentable mapPresentable;
    // One marker per room, added in tourRooms order, so a geofence position is also an index into
    // this list.
    private final List<Marker> mMarkerRainbow = new ArrayList<Marker>();
    // One marker per cross point, added in crossPoints order, indexed by onCrossPointReached.
    private final List<Marker> mCrossOverRainbow = new ArrayList<Marker>();
    // Becomes true once any cross point marker is drawn. From then on, rooms opened by a geofence
    // must match the ongoing set value.
    private boolean isCrossPointFeatureEnabled = false;
    private FeatureConfiguration mFeatureSet;
    private GoogleMap mMap;
    private DisplayMetrics mDisplayMetrix;
    private SupportMapFragment mMapFragment;
    private boolean mIsZooming = false;
    // True after a tap, long press or ignored map click. While true, location updates no longer
    // move the camera, until openMyLocationMode clears it.
    private boolean mMapClicked = false;
    private int mTourType = 0;
    // Zoom of the last camera change, compared in onCameraChange to tell a zoom from a pan. It is
    // also the zoom used when the location button is pressed in preview mode.
    private float mPreviousZoomLevel = DEFAULT_ZOOM_LEVEL;
    private Activity mActivity;
    private DialogFactory dialogFactory;

    private LinearLayout directionTicker;
    private ImageView directionArrow;
    private TextView directionText;
    private TextView distanceText;
    private ImageButton startNavigation;

    // Posts the delayed navigation runnables; bound to the looper of the thread that creates the
    // fragment.
    private final Handler mActivityHandler = new Handler();

    // Step the ticker currently shows. updateDistanceText measures against it, and onStepStarted
    // compares against it by reference.
    private Step ongoingStep;

    // Polylines of the current route. A non-empty list means a route is drawn, which is what
    // isPolylineAvailable checks.
    private List<Polyline> polylinePaths;

    private DistanceCalculatorHelper distanceCalculatorHelper;

    // All points of the drawn polylines, joined in order, for the deviation check; reset to null
    // when the route is cleared.
    private List<LatLng> polylinePoints;

    // Last location accepted by onLocationChanged, after near-duplicates are dropped.
    private Location mCurrentLocation;
    // Set when the deviation popup is shown, so later fixes don't open another. It is cleared when
    // the popup is cancelled or a direction request ends.
    private boolean isDeviateActionTaken = false;
    /**
     * identifies if user intention is to start navigation mode or not
     */
    private boolean openNavigationMode = false;
    // Lets the go-to-start dialog be considered once per fragment instance. It is cleared the
    // first time the distance test passes, whether the dialog shows or not.
    private boolean flagShowGoToDialog = true;

    // Redraws the cached direction response; posted by manageNavigationModeFlag when a cached
    // response exists but no route is drawn.
    private final Runnable showDirectionFromJson = new Runnable() {
        @Override
        public void run() {
            FileLog.d(TAG, " showDirectionFromJson.run()");
            if (mapPresentable != null) {
                mapPresentable.showDirectionFromJson();
            }
        }
    };

    // Posted with a delay when the fragment was opened to navigate to a chosen stop.
    private final Runnable openNavigationModeTillStop = () -> {
        FileLog.d(TAG, " openNavigationModeTillStop.run()");
        openNavigationModeTillChosenStop();
    };
    private TTour mTour;
    private TRide mRide;
    ArrayList<TMansionRoom> tourRooms;
    ArrayList<TCrossPoint> crossPoints;
    // Index of the stop that navigation mode routes to, taken from the clicked position argument.
    private int mRoomIndex = 0;
    private ToggleButton mExtraToggleButton;
    // KML file drawn over the map when the KML line feature is on.
    private String kmlFilePath;
    // Root of the tour content; offline tiles are looked up in its tiles folder.
    private String contentPath;
    private boolean isTurnByTurnEnabled;

    // Used by the system when it recreates the fragment; the arguments set by the other
    // constructor come back with it.
    public TourMapViewFragment() {
        super();
    }
    // clickedPosition is saved as the room index that navigation mode later routes to. tour and
    // ride may each be null, but initDirectionView needs one of them when turn-by-turn is on.
    public TourMapViewFragment(final TTour tour,final TRide ride, final ArrayList<TMansionRoom> tMansionRooms, final ArrayList<TCrossPoint> points,int clickedPosition, int tourType, final String kmlFilePath, final String rootPath, final boolean openNavigationMode, final boolean isTurnByTurnEnabled) {
        // kept in the arguments, which the system gives back when it recreates the fragment; the tour or ride by its name
        Bundle args = new Bundle();
        args.putString("mansion_id", tour != null ? tour.getMansionId() : null);
        args.putString("tour_name", tour != null ? tour.getName() : null);
        args.putString("ride_name", ride != null ? ride.getName() : null);
        args.putParcelableArrayList("rooms", tMansionRooms);
        args.putParcelableArrayList("cross_points", points);
        args.putInt("tour_type", tourType);
        args.putInt("room_index", clickedPosition);
        args.putString("kml_file_path", kmlFilePath);
        args.putString("content_path", rootPath);
        args.putBoolean("open_navigation_mode", openNavigationMode);
        args.putBoolean("turn_by_turn_enabled", isTurnByTurnEnabled);
        setArguments(args);
    }

    // Builds the UI before the map exists: the toggle listener and the direction controls are set
    // up here, and the map arrives later through onMapReady.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();
        dialogFactory = new DialogFactory();
        mFeatureSet = ((SmartMansionApplication) mActivity.getApplication()).getFeatureConfiguration();
        mDisplayMetrix = getResources().getDisplayMetrics();
        DEFAULT_ZOOM_LEVEL = getResources().getInteger(R.integer.default_zoom_level);

        mExtraToggleButton = view.findViewById(R.id.extra_toggle_button);
        // Checking the toggle opens preview mode and unchecking it opens directions mode;
        // initPreviewUI drives the toggle through this listener.
        mExtraToggleButton.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                openPreviewMode();
            } else {
                openMyLocationMode();
            }
        });

        // Runs before the map is requested, so mapPresentable exists when onMapReady calls
        // manageNavigationModeFlag.
        initializeDirectionControls();
        initDistanceHelper();

        FragmentManager fm = getChildFragmentManager();
        // A map fragment restored with this fragment is found by its tag and reused, so recreation
        // doesn't add a second map.
        mMapFragment = (SupportMapFragment) fm.findFragmentByTag("mMapFragment");
        if (mMapFragment == null) {
            mMapFragment = new SupportMapFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.mapFragmentContainer, mMapFragment, "mMapFragment");
            transaction.commit();
            // Runs the add at once, so the map fragment is attached before getMapAsync.
            fm.executePendingTransactions();
        }
        // onMapReady is called once the GoogleMap is available, which may be after this method
        // returns.
        mMapFragment.getMapAsync(this);
        mFeatureSet = ((SmartMansionApplication) mActivity.getApplication()).getFeatureConfiguration();
    }

    private void initDistanceHelper() {
        distanceCalculatorHelper = new DistanceCalculatorHelper();
    }

    // Stores preview as on and hides the start button and the ticker, which also hides the route
    // lines. It then removes the top padding used in directions mode and fits all stops on screen.
    private void openPreviewMode() {
        FileLog.d(TAG, "openPreviewMode");
        if (mExtraToggleButton != null) {
            mExtraToggleButton.setBackgroundResource(R.drawable.button_preview);
        }
        updatePreviewButtonState(true);
        manageStartNavigationVisibility(false);
        manageDirectionTickerVisibility(View.GONE);
        if (mMap != null) {
            mMap.setPadding(0, 0, 0, 0);
        }
        updateToPreviewMode();

        currentMode = "preview";
    }

    // Injects sharedPreferencesManager and tourGeofenceTracker through the application component.
    // It also keeps the activity for onCreate, which needs it to reach the application.
    public void onAttach(Context context) {
        mActivity = getActivity();
        if (mActivity != null) {
            final SmartMansionApplication smartMansionApplication = (SmartMansionApplication) mActivity.getApplication();
            smartMansionApplication.applicationComponent.inject(this);
        }
        super.onAttach(context);
    }

    // Only inflates the layout; onViewCreated later places the map fragment into its
    // mapFragmentContainer.
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /*** Map view fragment **/
        return inflater.inflate(R.layout.marker_demo, container, false);
    }

    // Restores state from the arguments. The tour is looked up again by name in the mansion with
    // the stored id, and the ride among the user's; rooms and cross points come back as
    // parcelables. It then registers for geofence, location and step events, which onDestroy
    // removes.
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            SmartMansion smartMansion = ((SmartMansionApplication) mActivity.getApplication()).getSmartMansionApp();
            if (args.getString("tour_name") != null) {
                mTour = smartMansion.getMansion(args.getString("mansion_id")).findTourByName(args.getString("tour_name"));
            }
            if (args.getString("ride_name") != null) {
                mRide = smartMansion.getUser().findTourByName(args.getString("ride_name"));
            }
            tourRooms = args.getParcelableArrayList("rooms");
            crossPoints = args.getParcelableArrayList("cross_points");
            mTourType = args.getInt("tour_type");
            this.mRoomIndex = args.getInt("room_index");
            this.kmlFilePath = args.getString("kml_file_path");
            this.contentPath = args.getString("content_path");
            this.openNavigationMode = args.getBoolean("open_navigation_mode");
            this.isTurnByTurnEnabled = args.getBoolean("turn_by_turn_enabled");
        }
        if (tourGeofenceTracker != null) {
            tourGeofenceTracker.addListener(this);
            tourGeofenceTracker.addLocationListener(this);
            tourGeofenceTracker.addStepsListener(this);
        }
    }

    // Unregisters the three listener kinds added in onCreate, so the tracker stops calling a
    // destroyed fragment.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tourGeofenceTracker != null) {
            tourGeofenceTracker.removeListener(this);
            tourGeofenceTracker.removeLocationListener(this);
            tourGeofenceTracker.removeStepsListener(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // If the location permission is missing, setMyLocationEnabled in initMapForSettings
        // throws. The exception is only logged, and the markers, tiles and preview that follow it
        // in initMap are not set up.
        try {
            initMap(googleMap);
        } catch (SecurityException e) {
            FileLog.d(TAG, "security exception while map init " + e);
        }
    }

    // Order matters here: listeners first, then map settings, then markers and optional offline
    // tiles, then the mode from the saved toggle. The navigation check comes last because it draws
    // on mMap.
    private void initMap(@NonNull final GoogleMap googleMap) throws SecurityException {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());

        // Set the listener for marker click event.
        mMap.setOnMarkerClickListener(this);

        // Set the listener for info window click event.
        mMap.setOnInfoWindowClickListener(this);

        // Set the listener for my location button click event.
        mMap.setOnMyLocationButtonClickListener(this);

        //Map camera change listener
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // A zoom that differs from the last one and from the computed default level counts
                // as a user zoom. The default level is excluded because updateToDefaultCamera sets
                // it, and in preview mode the zoom is ignored.
                if (mPreviousZoomLevel != cameraPosition.zoom && cameraPosition.zoom != getOneMileZoomLevel(mDisplayMetrix)) {
                    // Zoom level has changed must be user interaction
                    if (!getPreviewButtonState()) {
                        mIsZooming = true;
                        boolean isIgnoreMapClickFlag = getIgnoreMapClick();
                        if (isAdded() && mActivity != null) {
                            // Once set, mMapClicked stays true: the activity's ignore flag only
                            // ever adds to it, and the flag is written back unchanged.
                            mMapClicked = mMapClicked || isIgnoreMapClickFlag;
                            setIgnoreMapClick(isIgnoreMapClickFlag);
                        }
                        Log.d(TAG, "onCameraChange called Zoom changed -" + cameraPosition.zoom + " mIsZooming" + mIsZooming + " mMapClicked = " + mMapClicked);
                    }
                }
                // Updated on every change, zoom or pan, so the next call compares against the
                // latest zoom.
                mPreviousZoomLevel = cameraPosition.zoom;
            }
        });

        //Map click listener set
        mMap.setOnMapClickListener(location -> {
            FileLog.d(TAG, "onMapClick called");
            // A tap stops the camera from following location until directions mode is opened
            // again.
            mMapClicked = true;
        });

        //Map long click listener set
        mMap.setOnMapLongClickListener(location -> {
            FileLog.d(TAG, "OnMapLongClickListener called");
            mMapClicked = true;
        });

        initMapForSettings(mMap);

        addMarkersToMap();
        // Offline tiles are used only when the tour content has a tiles folder.
        if (isOfflineMapsSupportedForTour()) {
            addOfflineTilesOverlay();
        } else {
            FileLog.d(TAG, "offline map is not supported for tour, skip adding offline tiles overlay");
        }
        initPreviewUI();

        // on map ready let's check user opt for auto start direction mode
        if (isTurnByTurnNavigationEnabled()) {
            manageNavigationModeFlag();
        }
    }

    // Moves the built-in my-location button and compass to the bottom of the map. The location
    // button keeps the side margin on its end and the compass on its start, and both are lifted by
    // the bottom margin. Controls not found by their tag stay where they are.
    private void updateMapControlPlacing() {
        View googleMapView = mMapFragment.getView();
        if (googleMapView != null) {
            View googleMapLocationButton = googleMapView.findViewWithTag(VIEW_TAG_MY_LOCATION_BUTTON);
            int marginBottom = getResources().getDimensionPixelOffset(R.dimen.location_control_margin_bottom);
            int marginSide = getResources().getDimensionPixelOffset(R.dimen.location_control_margin_side);
            if (googleMapLocationButton != null) {
                updateMapControlLayoutParams(googleMapLocationButton, 0, marginSide, 0, marginBottom);
            }
            View googleMapCompassButton = googleMapView.findViewWithTag(VIEW_TAG_COMPASS_BUTTON);
            if (googleMapCompassButton != null) {
                updateMapControlLayoutParams(googleMapCompassButton, marginSide, 0, 0, marginBottom);
            }
        }
    }

    // Changes the control's existing layout params in place; the cast needs the control to sit in
    // a RelativeLayout.
    private void updateMapControlLayoutParams(final View googleMapLocationButton, final int startMargin, final int endMargin, final int topMargin, final int bottomMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) googleMapLocationButton.getLayoutParams();
        // move the control from the top to the bottom of its parent
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.setMargins(startMargin, topMargin, endMargin, bottomMargin);
    }

    // Without a content path there is nothing to look in. Otherwise it checks for a 'tiles' entry
    // under the content root, joined with the tile provider's separator.
    private boolean isOfflineMapsSupportedForTour() {
        AssetManagerUtil assetManagerUtil = new AssetManagerUtil(mActivity);
        if (TextUtils.isEmpty(contentPath)) {
            return false;
        }
        return assetManagerUtil.exists(contentPath.concat(CustomMapTileProvider.PATH_SEPARATOR).concat("tiles"));
    }

    // Turns on the blue dot, location button and compass, keeps every gesture and hides the zoom
    // buttons. It then repositions the controls, which exist once the map is ready.
    private void initMapForSettings(@NonNull final GoogleMap googleMap) {
        final UiSettings uiSettings = googleMap.getUiSettings();
        // Show the user's location on the map.
        mMap.setMyLocationEnabled(true);

        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setCompassEnabled(true);

        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(true);
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setMapToolbarEnabled(true);

        googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());

        updateMapControlPlacing();
    }

    // Only the bearing changes; target, zoom and tilt are copied from the current camera. It is
    // skipped in preview mode so the fitted overview stays still.
    private void updateCamera(float orientation) {
        if (mMap != null && !getPreviewButtonState()) {
            FileLog.d(TAG, "update camera called with bearing :" + orientation);
            // Rotate the camera to the given bearing
            CameraPosition position = CameraPosition.builder(mMap.getCameraPosition()).bearing(orientation).build();
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }

    // Looks up the direction views and builds the presenter, then asks for the start button. With
    // turn-by-turn off the lookup stops early and the start button stays null, so nothing is
    // shown.
    private void initializeDirectionControls() {
        initDirectionView(getView());
        manageStartNavigationVisibility(true);
    }

    // Returns true when it posted work, which makes onLocationChanged skip the rest of that fix.
    // When navigation mode was requested, routing to the chosen stop is posted after 500 ms and
    // the flag cleared; if that runnable finds no location it sets the flag again, so the next fix
    // retries. Otherwise a cached direction response is replayed after 200 ms, unless its route is
    // already drawn, in which case false lets location handling go on.
    private boolean manageNavigationModeFlag() {
        if (openNavigationMode) {
            FileLog.d(TAG, "openNavigationMode called");
            mActivityHandler.postDelayed(openNavigationModeTillStop, 500);
            openNavigationMode = false;
            return true;
        } else {
            if (mapPresentable.isDirectionJsonPresent()) {
                FileLog.d(TAG, "do not open navigation mode, look for cached direction response");
                openNavigationMode = false;
                // the cached direction is already drawn
                if (isPolylineAvailable()) {
                    return false;
                }
                mActivityHandler.postDelayed(showDirectionFromJson, 200);
                return true;
            } else {
                FileLog.d(TAG, "do not open navigation mode & cached direction response is not present");
            }
        }
        return false;
    }

    // Applies the bearing first, then builds the target position from the updated camera so the
    // new bearing is kept. The camera is moved at once and then animated to the same place.
    private void updateCamera(Location location) {
        if (!getPreviewButtonState()) {
            float orientation = location.getBearing();
            // update bearing
            updateCamera(orientation);
            // Center the camera on the location
            CameraPosition position = CameraPosition.builder(mMap.getCameraPosition()).target(new LatLng(location.getLatitude(), location.getLongitude())).build();

            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }

    // Resets the camera over latLng to the level from getOneMileZoomLevel, facing north with no
    // tilt. A null point leaves the camera untouched.
    private void updateToDefaultCamera(final LatLng latLng) {
        if (latLng == null) {
            return;
        }
        int zoomLevel = getOneMileZoomLevel(mDisplayMetrix);
        CameraPosition position = CameraPosition.builder(mMap.getCameraPosition()).target(latLng).zoom(zoomLevel).bearing(DEFAULT_CAMERA_BEARING) // Sets the orientation of the camera to north
                .tilt(DEFAULT_CAMERA_TILT) // Sets the default tilt of the camera
                .build(); // Creates a CameraPosition from the builder
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    // Same reset as updateToDefaultCamera but at the given zoom, e.g. DEFAULT_ZOOM_LEVEL from
    // directions mode or the last zoom from the location button.
    private void updateToDefaultCameraForZoomLevel(final LatLng latLng, final float zoomLevel) {
        Log.d(TAG, "updateToDefaultCameraForZoomLevel zoomLevel: " + zoomLevel);
        if (latLng == null) {
            return;
        }
        CameraPosition position = CameraPosition.builder(mMap.getCameraPosition()).target(latLng).zoom(zoomLevel).bearing(DEFAULT_CAMERA_BEARING) // Sets the orientation of the camera to north
                .tilt(DEFAULT_CAMERA_TILT) // Sets the default tilt of the camera
                .build(); // Creates a CameraPosition from the builder
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    // Room coordinates, radii and cross point values are strings parsed here, so a value that
    // isn't a number throws NumberFormatException. Each room gets a marker and a black circle of
    // its radius in meters at the KML z-index, and completed rooms show the check icon instead of
    // their marker image. Cross points and the KML layer are added only when the room list exists.
    private void addMarkersToMap() {

        int defaultZIndexValue = getResources().getInteger(R.integer.default_z_index_for_kml);
        if (tourRooms != null) {
            for (int count = 0; count < tourRooms.size(); count++) {
                TMansionRoom tourRoom = tourRooms.get(count);
                LatLng roomLatLng = new LatLng(Double.parseDouble(tourRoom.getRoomLattitude()), Double.parseDouble(tourRoom.getRoomLongitude()));
                Boolean completedTour = tourRoom.isCompleted;
                MarkerOptions markerOptions = new MarkerOptions().position(roomLatLng).title(tourRoom.getRoomNumber() + DEFAULT_MARKER_TITLE_SEPARATOR + tourRoom.getRoomTitle()).snippet(getResources().getString(R.string.marker_text_tap_to_open));
                if (completedTour){
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_check));
                }
                else
                {
                    markerOptions.icon(BitmapDescriptorFactory.fromPath(tourRoom.getRoomMarkerPath()));
                }

                // Added in loop order, so the index in mMarkerRainbow equals the tourRooms index
                // used by geofence positions.
                mMarkerRainbow.add(mMap.addMarker(markerOptions));
                CircleOptions circle = new CircleOptions().center(roomLatLng).fillColor(Color.TRANSPARENT).strokeWidth(5).strokeColor(Color.BLACK).radius(Double.parseDouble(tourRoom.getRoomMarkerRadius())).zIndex(defaultZIndexValue);
                mMap.addCircle(circle);
            }

            if (crossPoints != null && !crossPoints.isEmpty()) {
                for (TCrossPoint crossOver : crossPoints) {
                    LatLng crossOverLatLng = new LatLng(Double.parseDouble(crossOver.getLattitude()), Double.parseDouble(crossOver.getLongitude()));
                    // The title is the placeholder plus the set value, e.g. set '3' gives 'x3',
                    // which handleCrossPointMarkerPosition and the info window read back.
                    mCrossOverRainbow.add(mMap.addMarker(new MarkerOptions().position(crossOverLatLng).title(addPlaceholderToCrossPointTitle(crossOver.getToSet())).icon(BitmapDescriptorFactory.fromPath(crossOver.getMarkerPath()))));
                    CircleOptions circle = new CircleOptions().center(crossOverLatLng).fillColor(Color.TRANSPARENT).strokeWidth(5).strokeColor(Color.BLACK).radius(Double.parseDouble(crossOver.getMarkerRadius())).zIndex(defaultZIndexValue);
                    mMap.addCircle(circle);
                }
                isCrossPointFeatureEnabled = true;
            }

            if (mFeatureSet.isKmlLineFeatureEnabled() && !TextUtils.isEmpty(kmlFilePath)) {
                loadKmxlFile(kmlFilePath, defaultZIndexValue);
            }
        }

    }

    private String addPlaceholderToCrossPointTitle(final String title) {
        return DEFAULT_CROSS_POINT_TITLE_PLACEHOLDER.concat(title);
    }

    // Drops everything up to and including the first placeholder, e.g. 'x2' gives '2'. With no
    // placeholder, indexOf is -1 and the whole title comes back.
    private String removePlaceholderToCrossPointTitle(final String title) {
        String updatedTitle = title.substring(title.indexOf(DEFAULT_CROSS_POINT_TITLE_PLACEHOLDER) + 1);
        FileLog.d(TAG,"removePlaceholderToCrossPointTitle returning updatedTitle:" +updatedTitle);
        return updatedTitle;
    }

    // Recovers the room number from the marker title and opens that room, recording in preferences
    // whether the user asked for it. With a '-' in the title, the number ends one character before
    // it, e.g. '12 - Hall' gives '12'; otherwise it ends at the first space, e.g. '12 Hall' gives
    // '12'. A title with neither leaves an empty number, which getMarkerRoomPosition maps to
    // position 0.
    public void navigateToMarkerItemStop(final Marker marker, final boolean userClick) {
        String titleSelected = marker.getTitle();
        FileLog.v(TAG, " navigateToMarkerItemStop for " + titleSelected);
        sharedPreferencesManager.setUserOptForAutoNavigationToRoom(userClick);
        String roomNumberSelected = "";
        if (!TextUtils.isEmpty(titleSelected)) {
            if (titleSelected.contains(DEFAULT_ROOM_TITLE_PREFIX)) {
                roomNumberSelected = titleSelected.substring(0, titleSelected.indexOf(DEFAULT_ROOM_TITLE_PREFIX) - 1);
            } else if (titleSelected.contains(DEFAULT_MARKER_TITLE_SEPARATOR)) {
                roomNumberSelected = titleSelected.substring(0, titleSelected.indexOf(DEFAULT_MARKER_TITLE_SEPARATOR));
            }
        }

        handleRoomMarkerPosition(getMarkerRoomPosition(roomNumberSelected), userClick);
    }

    // A tap opens the room with no further checks. A geofence opens it only if the room allows
    // another play and, in tours with cross points, its set matches the ongoing set; e.g. ongoing
    // set 2 and a room in set 1 keeps the room closed. A room opened by a geofence has its play
    // count raised by one first, and positions beyond the list are ignored.
    private void handleRoomMarkerPosition(final int markerClicked, final boolean userClick) {
        if (tourRooms == null) {
            FileLog.v(TAG, " handleRoomMarkerPosition not possible for position :" + markerClicked + " userClick=" + userClick + " as tourStops are null");
            return;
        }
        if (tourRooms.isEmpty() || tourRooms.size() <= markerClicked) {
            FileLog.v(TAG, " handleRoomMarkerPosition not possible for position :" + markerClicked + " userClick=" + userClick + " as tourStops are empty or current stop is not present");
            return;
        }
        TMansionRoom tourStop = tourRooms.get(markerClicked);
        if (tourStop != null) {
            String stopAvailable = tourStop.getRoomStopAvailableText();
            FileLog.v(TAG, " handleRoomMarkerPosition for position :" + markerClicked + " userClick=" + userClick + "& stopAvailable=" + stopAvailable);
            if (userClick) {
                FileLog.v(TAG, " handleRoomMarkerPosition navigate to room as it's users click");
                goToTourRoom(markerClicked, stopAvailable);
            } else {
                boolean isSetMatched = true;
                if (isCrossPointFeatureEnabled) {
                    int setValue = getOngoingSetValue();
                    FileLog.v(TAG, " handleRoomMarkerPosition called for cross point enabled tour with ongoing setValue: " + setValue + " room set value:" + tourStop.getSetValue());
                    if (setValue != tourStop.getSetValue()) {
                        isSetMatched = false;
                    }
                }
                int playCount = tourStop.getStopPlayCount();
                boolean canPlayStop = tourStop.canPlayStop();
                FileLog.v(TAG, " handleRoomMarkerPosition called with stopPlayCount =" + playCount + " canPlayStop =" + canPlayStop + "& setMatch =" + isSetMatched);
                if (canPlayStop && isSetMatched) {
                    FileLog.v(TAG, " handleRoomMarkerPosition called with can play stop: " + tourStop.canPlayStop() + " & setMatch=true");
                    tourStop.setStopPlayCount(tourStop.getStopPlayCount() + 1);
                    goToTourRoom(markerClicked, stopAvailable);
                } else {
                    FileLog.v(TAG, " handleRoomMarkerPosition can not open room");
                }
            }
        }
    }

    // Ongoing set value, kept in preferences so it outlives the fragment; 1 until a cross point
    // changes it.
    private int getOngoingSetValue() {
        return sharedPreferencesManager.getInt("ongoingSetValue", 1);
    }

    // commit writes the value synchronously; its result is only logged.
    private void setOngoingSetValue(final int toSet) {
        sharedPreferencesManager.putInt("ongoingSetValue", toSet);
        FileLog.d(TAG, "setOngoingSetValue updated to " + toSet + "with result " + sharedPreferencesManager.commit());
    }

    // Reads the set value from a cross point title, e.g. 'x3' gives 3, and makes it the ongoing
    // set, with a toast, only when it differs. It needs a tour or a ride; a non-numeric value is
    // logged and ignored.
    private void handleCrossPointMarkerPosition(final String markerTitle) {
        if (mTour == null && mRide == null) {
            return;
        }
        final String newSetValue = removePlaceholderToCrossPointTitle(markerTitle);
        if (!TextUtils.isEmpty(newSetValue)) {
            try {
                final int toSet = Integer.parseInt(newSetValue);
                int setValue = getOngoingSetValue();
                FileLog.d(TAG, "handleCrossPointMarkerPosition called with setValue :" + setValue + " &toSet: " + toSet);
                if (setValue != toSet) {
                    setOngoingSetValue(toSet);
                    Toast.makeText(mActivity, String.format(Locale.ENGLISH, "Update in set value to %d", toSet), Toast.LENGTH_SHORT).show();
                }
            } catch (NumberFormatException exception) {
                FileLog.d(TAG, "NumberFormatException while handleCrossPointMarkerPosition" + exception.getMessage());
            }
        }
    }

    // For tour type 1, a stop whose availability is 'No' in any case shows the buy popup instead.
    // Otherwise the host decides: with enable_advance_map_feature the host must be a
    // TourMapActivity and is told the stop. Without it, the activity returns the position as its
    // result and finishes.
    private void goToTourRoom(final int markerClicked, final String stopAvailable) {
        FileLog.v(TAG, " goToTourRoom with roomPosition=" + markerClicked + "& stopAvailable" + stopAvailable);
        if (mTourType == 1 && !TextUtils.isEmpty(stopAvailable) && stopAvailable.equalsIgnoreCase("No")) {
            FileLog.v(TAG, " goToTourRoom call showBuyTourPopup");
            showBuyTourPopup();
        } else {
            FileLog.v(TAG, " goToTourRoom call check activity nullable value");
            mActivity = getActivity();
            if (mActivity != null) {
                if (getResources().getBoolean(R.bool.enable_advance_map_feature)) {
                    ((TourMapActivity) mActivity).onTourStopReached(markerClicked);
                } else {
                    // FloorMapActivity: back to the tour with the stop, as its own list returns it
                    mActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("extra_room_position", markerClicked));
                    mActivity.finish();
                }
            }
        }
    }

    // Linear search by room number, ignoring case, where the first match wins. With no match or no
    // rooms it returns 0, so the first room is opened.
    public int getMarkerRoomPosition(String markerTitle) {
        int roomPosition = 0;
        if (tourRooms != null) {
            for (int count = 0; count < tourRooms.size(); count++) {
                TMansionRoom tourRoom = tourRooms.get(count);
                if (markerTitle.equalsIgnoreCase(tourRoom.getRoomNumber())) {
                    roomPosition = count;
                    break;
                }
            }
        }
        FileLog.d(TAG, "getMarkerRoomPosition return position -" + roomPosition);
        return roomPosition;
    }

    // The default behavior centers on the marker and opens its info window, rendered by
    // CustomInfoWindowAdapter; rooms open only from the info window tap.
    @Override
    public boolean onMarkerClick(Marker marker) {
        //Return false to indicate that the default behaviors should occur.
        return false;
    }

    // Tapping a room's info window counts as a user click, so the room opens without the
    // play-count and set checks.
    @Override
    public void onInfoWindowClick(Marker marker) {
        FileLog.d(TAG, "Click Info Window");
        navigateToMarkerItemStop(marker, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTour = null;
    }

    // Returning true consumes the click, so the map skips its own centering. Outside preview mode
    // the click switches to directions mode; in preview mode it centers on the user at the last
    // zoom while preview stays on. It returns false when no location or room is known.
    @Override
    public boolean onMyLocationButtonClick() {
        if (mMap != null && !getPreviewButtonState()) {
            return openMyLocationMode();
        }
        return updateToCurrentLocation(mPreviousZoomLevel);
    }

    // Switches to directions mode. Clearing mMapClicked resumes following and preview is stored as
    // off; then either the start button shows or, with a route drawn, the ticker and route lines
    // show. The camera then centers on the user at DEFAULT_ZOOM_LEVEL.
    boolean openMyLocationMode() {
        FileLog.d(TAG, "openMyLocationMode called");
        if (mExtraToggleButton != null) {
            mExtraToggleButton.setBackgroundResource(R.drawable.button_directions);
        }
        mMapClicked = false;
        boolean polylineAvailable = isPolylineAvailable();
        updatePreviewButtonState(false);
        manageStartNavigationVisibility(!polylineAvailable);
        if (polylineAvailable) {
            manageDirectionTickerVisibility(View.VISIBLE);
        }
        currentMode = "directions";
        return updateToCurrentLocation(DEFAULT_ZOOM_LEVEL);
    }

    // The top padding shifts the point the camera centers on downward by that many pixels. The
    // camera centers on the current or last known location at zoomLevel, or without either on the
    // first room at the computed default zoom. Returns whether the camera was moved.
    boolean updateToCurrentLocation(final float zoomLevel) {
        if (mMap != null) {
            mMap.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.location_blue_dot_padding_top), 0, 0);
            if (getCurrentLocationLatLag() != null) {
                updateToDefaultCameraForZoomLevel(getCurrentLocationLatLag(), zoomLevel);
                return true;
            }
            if (!tourRooms.isEmpty()) {
                TMansionRoom startingRoom = tourRooms.get(0);
                //Open first room
                updateToDefaultCamera(new LatLng(Double.parseDouble(startingRoom.getRoomLattitude()), Double.parseDouble(startingRoom.getRoomLongitude())));
                return true;
            }
        }
        return false;
    }

    // Fixes that match the last one to four decimals are dropped. A new fix may first trigger
    // navigation setup, which ends handling for that fix; otherwise it updates the distance text,
    // checks for deviation from the route and moves the camera. Last, when the map is the landing
    // page and the dialog is enabled, being over 0.19 miles (about 306 m) from the first room
    // shows the go-to-start dialog once, unless it was answered before for this tour or ride.
    @Override
    public void onLocationChanged(Location location) {
        if (isSameLocation(location, mCurrentLocation)) {
            return;
        }
        mCurrentLocation = location;
        if (isTurnByTurnNavigationEnabled() && manageNavigationModeFlag()) {
            return;
        }
        if (location != null) {
            LatLng lgnLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            updateDistanceText(lgnLatLng);
            checkUserLocationWithDirectionLineAndShowMessage(lgnLatLng);
            onGoToLocation(location);
        }

        if (((mRide != null && (mRide.getAppStartPage()).equals("Map") )|| (getResources().getString(R.string.configure_app_landing_screen)).equals("Map"))  && getResources().getBoolean(R.bool.show_direction_dialog)){

            double distance = distanceCalculatorHelper.calculateDistanceInMiles(Double.valueOf(tourRooms.get(0).getRoomLattitude()),
                    Double.valueOf(tourRooms.get(0).getRoomLongitude()),
                    location.getLatitude(),
                    location.getLongitude());

            if (distance > 0.19 && flagShowGoToDialog && getContext() != null) {
                // The key joins a fixed prefix, a space and the tour or ride name, so each tour or
                // ride remembers its own answer.
                if (mTour != null && !sharedPreferencesManager.getBoolean("is_direction_dialog_cancelled " + mTour.getName(), false)) {
                    showGoToDirectionDialog(tourRooms.get(0), getContext());
                } else if (mRide != null && !sharedPreferencesManager.getBoolean("is_direction_dialog_cancelled " + mRide.getName(), false)) {
                    showGoToDirectionDialog(tourRooms.get(0), getContext());
                }
                flagShowGoToDialog = false;
            }

        }
    }

    // The dialog can't be cancelled, so one of the two buttons must be chosen. Both store the
    // answer so the dialog won't return for this tour or ride, and the positive button also hands
    // the first room to an external maps app.
    private void showGoToDirectionDialog(TMansionRoom room, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.popup_distance_text));
        builder.setPositiveButton(getString(R.string.popup_take_me_to_start), new DialogInterface.OnClickListener() {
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
        builder.setNegativeButton(getString(R.string.popup_cancel), new DialogInterface.OnClickListener() {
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
        builder.show();
    }

    // Builds a directions link with the room's coordinates as destination and lets the user pick
    // an app to open it; nothing happens for a null room.
    private void gotoLocationFromGoogleMaps(final TMansionRoom startingRoom) {
        if (startingRoom != null) {
            String geoUri = "http://maps.google.com/maps?daddr=" + startingRoom.getRoomLattitude() + "," + startingRoom.getRoomLongitude();
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));
            startActivity(Intent.createChooser(intent, "Select an application"));
        }
    }

    // Compares coordinates rounded to four decimals, about 11 m of latitude; e.g. 12.34561 and
    // 12.34564 both become '12.3456' and count as the same. It is false when either location is
    // null, so the first fix is always accepted.
    private boolean isSameLocation(Location currentLocation, Location lastLocation) {
        if (currentLocation != null && lastLocation != null) {
            String currentLatitude = getFormattedString(currentLocation.getLatitude());
            String currentLongitude = getFormattedString(currentLocation.getLongitude());
            Log.d(TAG, "isSameLocation called with currentLatitude=" + currentLatitude + " currentLongitude=" + currentLongitude);
            String lastLatitude = getFormattedString(lastLocation.getLatitude());
            String lastLongitude = getFormattedString(lastLocation.getLongitude());
            Log.d(TAG, "isSameLocation called with lastLatitude=" + lastLatitude + " lastLongitude=" + lastLongitude);
            boolean isSameLatitude = (currentLatitude.compareTo(lastLatitude) == 0);
            boolean isSameLongitude = (currentLongitude.compareTo(lastLongitude) == 0);
            Log.d(TAG, "isSameLocation compared with string isSameLatitude=" + isSameLatitude + " isSameLongitude=" + isSameLongitude);
            if (isSameLatitude && isSameLongitude) {
                return true;
            }
        }
        return false;
    }

    // Both sides are formatted with the same default locale, so the string comparison stays
    // consistent even where the decimal mark is a comma.
    private String getFormattedString(double value) {
        return String.format(Locale.getDefault(), "%.04f", value);
    }

    // Measures the straight-line distance from the fix and shows it in feet or miles, or meters or
    // kilometers, per enable_distance_text_in_miles. E.g. 250 m becomes 820.2 ft, below 1000 ft,
    // so it shows as '820' feet. It does nothing without an ongoing step or the distance view.
    private void updateDistanceText(final LatLng currentLocation) {
        if (ongoingStep == null || distanceText == null) {
            return;
        }
        // distance to the start of the ongoing step, the next turn; along the last step, which stays the ongoing one, to its end, the stop
        final double remainingDistance = SphericalUtil.computeDistanceBetween(currentLocation, isLastStep(ongoingStep)
                ? ongoingStep.getEndLocation().getCoordination() : ongoingStep.getStartLocation().getCoordination());

        if (getResources().getBoolean(R.bool.enable_distance_text_in_miles)) {
            final double distanceResultInFeet = remainingDistance * 3.28084D;
            displayDistanceTextInFoots(distanceResultInFeet);
        } else {
            displayDistanceTextInMeters(remainingDistance);
        }
    }

    // At 1000 m or more it shows kilometers to at most one decimal, e.g. 1500 m gives '1.5' and
    // 2000 m gives '2'. Below that it shows whole meters, e.g. 820.4 gives '820'.
    private void displayDistanceTextInMeters(final double distanceInMeters) {
        String updatedDistanceText;
        if (shouldDisplayKilometers(distanceInMeters)) {
            // display in km(s)
            String remainingDistanceInStringUnit = String.valueOf(new DecimalFormat("####.#").format(distanceInMeters / 1000));
            FileLog.d(TAG, "updateDistanceText remainingDistance in km(s) :" + remainingDistanceInStringUnit);
            updatedDistanceText = String.format(getResources().getString(R.string.next_step_distance_text), remainingDistanceInStringUnit, getResources().getString(R.string.distance_unit_km));
        } else {
            // display in meter(s)
            String remainingDistanceInStringUnit = String.valueOf(new DecimalFormat("####").format(distanceInMeters));
            FileLog.d(TAG, "updateDistanceText remainingDistance in meter(s) :" + remainingDistanceInStringUnit);
            updatedDistanceText = String.format(getResources().getString(R.string.next_step_distance_text), remainingDistanceInStringUnit, getResources().getString(R.string.distance_unit_meter));
        }
        distanceText.setText(updatedDistanceText);
    }

    // At 1000 ft or more it shows miles of 5280 ft to at most one decimal, e.g. 7920 ft gives
    // '1.5'. Below that it shows whole feet.
    private void displayDistanceTextInFoots(final double distanceInFoot) {
        String updatedDistanceText;
        if (shouldDisplayMiles(distanceInFoot)) {
            // display in miles(s)
            String remainingDistanceInStringUnit = String.valueOf(new DecimalFormat("####.#").format(distanceInFoot / 5280));
            FileLog.d(TAG, "updateDistanceText remainingDistance in km(s) :" + remainingDistanceInStringUnit);
            updatedDistanceText = String.format(getResources().getString(R.string.next_step_distance_text), remainingDistanceInStringUnit, getResources().getString(R.string.distance_unit_miles));
        } else {
            // display in feet
            String remainingDistanceInStringUnit = String.valueOf(new DecimalFormat("####").format(distanceInFoot));
            FileLog.d(TAG, "updateDistanceText remainingDistance in meter(s) :" + remainingDistanceInStringUnit);
            updatedDistanceText = String.format(getResources().getString(R.string.next_step_distance_text), remainingDistanceInStringUnit, getResources().getString(R.string.distance_unit_feet));
        }
        distanceText.setText(updatedDistanceText);
    }

    // Runs only with a route drawn and no deviation popup pending. A fix more than 80 m from the
    // route, measured along geodesic segments, opens the popup offering to restart directions or
    // choose a stop, and blocks further checks until the flag is cleared.
    public void checkUserLocationWithDirectionLineAndShowMessage(LatLng currentLocation) {
        if (isPolylineAvailable() && !isDeviateActionTaken) {
            boolean isUserOnPath = PolyUtil.isLocationOnPath(currentLocation, polylinePoints, true, POLYLINE_NEAREST_POINT_DEVIATION_DISTANCE);
            if (!isUserOnPath) { // decide user is not on path
                FileLog.d(TAG, "Location from polyline is greater than specified limit show pop-up");
                isDeviateActionTaken = true;
                displayChoicePopup(getResources().getString(R.string.message_deviate_from_direction));
            } else {
                isDeviateActionTaken = false;
                FileLog.d(TAG, "Location from polyline is not greater than specified limit, don't show pop-up");
            }
        }
    }

    // position is a room index; positions without a marker are ignored. Preview is stored as off
    // before the room opens, so later fixes move the camera again.
    @Override
    public void onGeofenceReached(final int position) {
        if (mMarkerRainbow.isEmpty() || mMarkerRainbow.size() <= position || mMarkerRainbow.get(position) == null) {
            FileLog.v(TAG, " onGeofenceReached for MapView Fragment but mMarkerRainbow is null");
            return;
        }
        updatePreviewButtonState(false);
        FileLog.d(TAG, "onGeofenceReached called for position=" + position);
        navigateToMarkerItemStop(mMarkerRainbow.get(position), false);
    }

    // Moves and rotates the camera with the fix only while the user hasn't touched the map and
    // preview is off.
    public void onGoToLocation(final Location lastLocation) {
        if (mMap != null && !mMapClicked && !getPreviewButtonState()) {
            updateCamera(lastLocation);
            if (lastLocation.getBearing() != 0) {
                updateCamera(lastLocation.getBearing());
            }

        } else {
            FileLog.d(TAG, "Location changed but not animating camera with map clicked - " + mMapClicked);
        }
    }

    // The GoogleApiClient callbacks below only log.
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        FileLog.v(TAG, "onConnectionFailed " + connectionResult.toString());
    }

    @Override
    public void onConnected(Bundle bundle) {
        FileLog.i(TAG, "onConnected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        FileLog.i(TAG, "onConnectionSuspended");
    }

    // Draws the KML file as a map layer at the given z-index; the layer is read from the stream
    // before the finally block closes it. Any failure, whether opening or parsing, is logged, and
    // the map stays without the layer.
    private void loadKmxlFile(final String kxmlFilePath, final int defaultZIndexValue) {
        FileInputStream fileInputStream = null;

        try {
            File file = new File(kxmlFilePath);
            fileInputStream = new FileInputStream(file);
            KmlLayer kmlLayer = new KmlLayer(mMap, fileInputStream, getContext(), defaultZIndexValue);
            kmlLayer.addLayerToMap();
        } catch (IOException ioe) {
            Log.d(TAG, ioe.toString());
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Log.d(TAG, e.toString());
                }
            }
        }
    }

    // position indexes mCrossOverRainbow in crossPoints order; an empty list, as in tours without
    // cross points, ends the call.
    @Override
    public void onCrossPointReached(final int position) {
        FileLog.d(TAG, "onCrossPointReached called for position " + position);
        if (mCrossOverRainbow.isEmpty()) {
            return;
        }
        Marker crossPointMarker = mCrossOverRainbow.get(position);
        if (crossPointMarker != null) {
            handleCrossPointMarkerPosition(crossPointMarker.getTitle());
        } else {
            FileLog.v(TAG, " onCrossPointReached for MapView Fragment but mMarkerRainbow is null");
        }
    }

    // The host type follows enable_advance_map_feature: TourMapActivity when it is on and
    // FloorMapActivity when it is off; the cast fails for any other host.
    private void setIgnoreMapClick(final boolean ignoreMapClick) {
        if (getResources().getBoolean(R.bool.enable_advance_map_feature)) {
            ((TourMapActivity) mActivity).setIgnoreMapClick(ignoreMapClick);
        } else {
            ((FloorMapActivity) mActivity).setIgnoreMapClick(ignoreMapClick);
        }
    }

    // Reads the flag from the same host type that setIgnoreMapClick writes to.
    private boolean getIgnoreMapClick() {
        if (getResources().getBoolean(R.bool.enable_advance_map_feature)) {
            return ((TourMapActivity) mActivity).getIgnoreMapClick();
        } else {
            return ((FloorMapActivity) mActivity).getIgnoreMapClick();
        }
    }

    // Both views are inflated once and reused for every marker, so render sets or clears each
    // field it uses. Because getInfoWindow returns a view for any titled marker, the map doesn't
    // call getInfoContents for those markers.
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View mWindow;
        private final View mContents;

        /**
         * Needs mActivity, which onViewCreated sets before the map is requested.
         */
        CustomInfoWindowAdapter() {
            mWindow = mActivity.getLayoutInflater().inflate(R.layout.custom_info_window, null);
            mContents = mActivity.getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            if (marker.getTitle() != null) {
                render(marker, mWindow);
                return mWindow;
            }
            // Null makes the map fall back to getInfoContents and then to its default window.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            if (marker.getTitle() != null) {
                render(marker, mContents);
                return mContents;
            }
            return null;
        }


        /**
         * Room markers get the title and snippet in red, both layouts shown and no badge. Cross
         * point markers, whose titles start with the placeholder, and untitled markers get the
         * title without the placeholder, e.g. 'x2' shows '2', an empty snippet and both layouts
         * hidden.
         */
        private void render(final Marker marker, final View view) {
            String title = marker.getTitle();
            TextView titleUi = view.findViewById(R.id.title);
            TextView snippetUi = view.findViewById(R.id.snippet);
            ImageView badgeUi = view.findViewById(R.id.badge);
            LinearLayout infoWindowLayout = view.findViewById(R.id.info_window_id);
            LinearLayout contentsLayout = view.findViewById(R.id.info_content_id);

            if (title != null && !title.startsWith(DEFAULT_CROSS_POINT_TITLE_PLACEHOLDER)) {
                if (contentsLayout != null) {
                    contentsLayout.setVisibility(View.VISIBLE);
                }
                if (infoWindowLayout != null) {
                    infoWindowLayout.setVisibility(View.VISIBLE);
                }
                //No icon
                badgeUi.setImageResource(0);

                SpannableString titleText = new SpannableString(title);
                titleText.setSpan(new ForegroundColorSpan(Color.RED), 0, title.length(), 0);
                titleUi.setText(titleText);

                // Set the text of the snippet
                String snippet = marker.getSnippet();
                if (snippet != null) {
                    SpannableString snippetText = new SpannableString(snippet);
                    snippetText.setSpan(new ForegroundColorSpan(Color.RED), 0, snippet.length(), 0);
                    snippetUi.setText(snippetText);
                } else {
                    snippetUi.setText("");
                }
            } else {
                titleUi.setText(!TextUtils.isEmpty(title) ? removePlaceholderToCrossPointTitle(title) : null);
                snippetUi.setText("");

                if (contentsLayout != null) {
                    contentsLayout.setVisibility(View.GONE);
                }
                if (infoWindowLayout != null) {
                    infoWindowLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    // Starts at 156542.984375 meters per pixel for scale 1 and halves it, adding one to the scale
    // each time, until the screen width spans at most 2000 meters. E.g. 1080 pixels needs 17
    // halvings, since 1080 × 156542.98 / 2^17 is about 1290 m while 2^16 gives about 2580 m, so it
    // returns 18. Without display metrics it returns DEFAULT_ZOOM_LEVEL.
    private int getOneMileZoomLevel(DisplayMetrics dm) {

        if (dm == null) {
            return DEFAULT_ZOOM_LEVEL;
        }

        int scale = 1;
        double metersPerPixel = 156542.984375;
        // halve the meters per pixel until the screen width covers no more than 2000 meters
        while (dm.widthPixels * metersPerPixel > 2000) {
            metersPerPixel = metersPerPixel / 2;
            scale = scale + 1;
        }
        return scale;
    }

    // Fits the camera to the bounds of every room with a margin of 12% of the map width, e.g. 129
    // px on a 1080 px map. Before layout the map view can report a size of 0, so the screen size
    // is used instead.
    private void updateToPreviewMode() {
        FileLog.d(TAG, "updateToPreviewMode called");
        if (tourRooms == null || tourRooms.isEmpty()) {
            FileLog.d(TAG, "updateToPreviewMode returning tourRooms null or empty");
            return;
        }
        if (mMap == null) {
            // the view state restored with the fragment, before the map is ready: initMap opens the preview
            return;
        }
        final int totalTourStops = tourRooms.size();
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int count = 0; count < tourRooms.size(); count++) {
            TMansionRoom tourStop = tourRooms.get(count);
            FileLog.d(TAG, "Add lat long bounds for room :" + tourStop.getRoomNumber());
            LatLng latLng = new LatLng(Double.parseDouble(tourStop.getRoomLattitude()), Double.parseDouble(tourStop.getRoomLongitude()));
            builder.include(latLng);
        }
        if (mMapFragment != null && mMapFragment.getView() != null) {
            int width = mMapFragment.getView().getWidth();
            int height = mMapFragment.getView().getHeight();
            FileLog.d(TAG, "updateToPreviewMode with width :" + width + " & height: " + height);

            if (width == 0 || height == 0) {
                width = getResources().getDisplayMetrics().widthPixels;
                height = getResources().getDisplayMetrics().heightPixels;
                FileLog.d(TAG, "updateToPreviewMode with width :" + width + " & height: " + height + " From display matrix");
            }
            int padding = (int) (width * 0.12);//offset from edges of the map 12% of the width
            FileLog.d(TAG, "updateToPreviewMode with padding : " + padding);
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, padding);
            FileLog.d(TAG, "updateToPreviewMode with cameraUpdate : " + cu.toString());
            mMap.moveCamera(cu);
            mMap.animateCamera(cu);
        } else {
            FileLog.d(TAG, "updateToPreviewMode with null map fragment or it's view");
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), totalTourStops));
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), totalTourStops));
        }

    }

    // Persists the mode, where true means preview. It lives in preferences, so a new fragment
    // starts in the last mode.
    private void updatePreviewButtonState(final boolean isTapped) {
        if (sharedPreferencesManager != null) {
            sharedPreferencesManager.putBoolean("preview_toggle", isTapped);
            sharedPreferencesManager.apply();
            sharedPreferencesManager.commit();
        }
    }

    // Preview state from preferences, or land_on_preview_map_for_first_time when nothing was
    // stored or the manager wasn't injected. Camera following, rotation and zoom tracking all
    // check it.
    private boolean getPreviewButtonState() {
        boolean defaultState = getResources().getBoolean(R.bool.land_on_preview_map_for_first_time);
        if (sharedPreferencesManager != null) {
            return sharedPreferencesManager.getBoolean("preview_toggle", defaultState);
        }
        return defaultState;
    }

    // Shows the toggle and opens the stored mode. setChecked only fires the listener when the
    // state changes, so when the toggle already matches, the mode is opened directly; otherwise
    // changing the toggle opens it through the listener.
    private void initPreviewUI() {
        if (mExtraToggleButton != null) {
            mExtraToggleButton.setVisibility(View.VISIBLE);
            if (getPreviewButtonState()) {
                FileLog.d(TAG, "initPreviewUI for previewMode");
                if (mExtraToggleButton.isChecked()) {
                    openPreviewMode();
                } else {
                    mExtraToggleButton.setChecked(true);
                }
            } else {
                FileLog.d(TAG, "initPreviewUI for openMyLocationMode");
                if (!mExtraToggleButton.isChecked()) {
                    openMyLocationMode();
                } else {
                    mExtraToggleButton.setChecked(false);
                }
            }
        }
    }

    // Its only button returns extra_tour_buy_command as the activity result and finishes the
    // activity. Nothing is shown once the fragment is detached.
    private void showBuyTourPopup() {
        if (!isAdded() || mActivity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(getString(R.string.buy_tour_message));
        builder.setNeutralButton(getString(R.string.popup_button_ok), (dialog, which) -> {
            Intent intent = new Intent();
            intent.putExtra("extra_tour_buy_command", true);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        });
        Log.d(TAG, "Showing alert dialog: " + getString(R.string.buy_tour_message));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // Only without a network, or with enable_custom_maps_feature on, is the base map turned off
    // and replaced by tiles from the content folder, with zoom capped at the highest offline
    // level. The camera is put on the first room, then initPreviewUI opens the stored mode again,
    // which can move it.
    private void addOfflineTilesOverlay() {
        if (!isNetworkAvailable() || getResources().getBoolean(R.bool.enable_custom_maps_feature)) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
            File offlineTileFileLocation = new File(contentPath);
            final int maxZoomLevel = getResources().getInteger(R.integer.max_zoom_level_supported_for_offline_mode);
            mMap.addTileOverlay(new TileOverlayOptions().tileProvider(new CustomMapTileProvider(offlineTileFileLocation, maxZoomLevel)).zIndex(1));
            mMap.setMinZoomPreference(0);
            mMap.setMaxZoomPreference(maxZoomLevel);
            if (!tourRooms.isEmpty()) {
                TMansionRoom startingRoom = tourRooms.get(0);
                //Open first room
                updateToDefaultCamera(new LatLng(Double.parseDouble(startingRoom.getRoomLattitude()), Double.parseDouble(startingRoom.getRoomLongitude())));
            }

            initPreviewUI();
        }
    }

    // True only with an active, connected network; a missing connectivity service counts as
    // offline.
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    // Does nothing when turn-by-turn is off or the ticker wasn't found. Route lines follow the
    // ticker: they show only when it is VISIBLE and hide for GONE or INVISIBLE.
    private void manageDirectionTickerVisibility(final int visibility) {
        if (directionTicker == null || !isTurnByTurnNavigationEnabled()) {
            return;
        }
        directionTicker.setVisibility(visibility);

        if (isPolylineAvailable()) {
            for (Polyline polyline : polylinePaths) {
                polyline.setVisible(visibility == View.VISIBLE);
            }
        }
    }

    // The button shows only when asked for, no cached direction response exists and navigation
    // mode isn't pending, so a stored route or a pending route to a stop hides it. The click
    // handler is attached only when asked for with turn-by-turn on.
    private void manageStartNavigationVisibility(final boolean hasToStartNavigation) {
        if (startNavigation == null) {
            return;
        }
        final boolean permitToRenderStartNavigation = hasToStartNavigation && !mapPresentable.isDirectionJsonPresent() && !openNavigationMode;

        startNavigation.setVisibility(permitToRenderStartNavigation
                ? View.VISIBLE
                : View.GONE);
        if (hasToStartNavigation && isTurnByTurnNavigationEnabled()) {
            startNavigation.setOnClickListener(view -> onStartNavigationClick());
        } else {
            startNavigation.setVisibility(permitToRenderStartNavigation
                    ? View.VISIBLE
                    : View.GONE);
        }
    }

    // The full route is built from the current or last known position. When the user is farther
    // than 500 m from the first room, or no position is known, the popup lets them choose instead.
    private void onStartNavigationClick() {
        // check if current position matched to room 1 position or not
        if (isStartTourLocation()) {
            // start NAV
            mapPresentable.startCompleteDirectionMode(getCurrentLocationLatLag());
        } else {
            // show popup warning
            displayChoicePopup(getResources().getString(R.string.message_start_direction));
        }
    }

    // Prefers the latest fix from onLocationChanged and falls back to the tracker's last known
    // location; returns null when neither exists.
    private LatLng getCurrentLocationLatLag() {
        Location location = mCurrentLocation;
        if (location == null) {
            location = tourGeofenceTracker.getLastKnownLocation();
        }
        if (location != null) {
            return new LatLng(location.getLatitude(), location.getLongitude());
        }
        return null;
    }

    // Routes from the current position to the room at mRoomIndex, passing all rooms to the
    // presenter. Without a position the flag is set back to true, so manageNavigationModeFlag
    // posts this again on the next location fix. Location.convert parses the room coordinates and
    // also accepts degree-minute-second strings.
    private void openNavigationModeTillChosenStop() {
        FileLog.d(TAG, "openNavigationMode");
        TMansionRoom destinationTour = null;
        if (tourRooms != null) {
            destinationTour = tourRooms.get(mRoomIndex);
        }
        LatLng currentLocationLatLang = getCurrentLocationLatLag();
        if (destinationTour != null && currentLocationLatLang != null) {
            LatLng selectedLatLang = new LatLng(Location.convert(destinationTour.getRoomLattitude()), Location.convert(destinationTour.getRoomLongitude()));
            mapPresentable.startDirectionModeTillStop(tourRooms, currentLocationLatLang, selectedLatLang);
            openNavigationMode = false;
        } else {
            openNavigationMode = true;
            FileLog.d(TAG, "can't open openNavigationMode as current location is null");
        }
    }

    // True when the position is within 500 m of the first room, and false without a position or
    // rooms. distanceBetween puts the distance in meters into the first array slot.
    private boolean isStartTourLocation() {
        boolean isStartingTourLocation = false;
        LatLng currentLatLng = getCurrentLocationLatLag();
        if (currentLatLng != null && tourRooms != null && tourRooms.size() > 0) {
            TMansionRoom firstStop = tourRooms.get(0);
            float[] distanceResult = new float[3];
            Location.distanceBetween(currentLatLng.latitude, currentLatLng.longitude, Location.convert(firstStop.getRoomLattitude()), Location.convert(firstStop.getRoomLongitude()), distanceResult);
            float distanceResultInMeters = distanceResult[0];
            FileLog.d(TAG, "isStartTourLocation with distanceResultInMeters :" + distanceResultInMeters);
            isStartingTourLocation = distanceResultInMeters <= START_TOUR_DISTANCE_OFFSET;
        }
        return isStartingTourLocation;
    }

    // Shared by start navigation and route deviation. 'Start tour' builds the full route from the
    // current position, and 'choose stop' opens the host's stop list when the host is a
    // TourMapActivity. Cancelling clears the deviation flag so the next fix can prompt again; the
    // buttons leave it set until a direction request ends.
    private void displayChoicePopup(final String message) {
        ViewGroup dialogView = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.layout_warning_dialog_fragment, null);

        TextView btnYes = dialogView.findViewById(R.id.button3);
        TextView btnNo = dialogView.findViewById(R.id.button2);
        TextView alertTitle = dialogView.findViewById(R.id.alertTitle);
        TextView messageText = dialogView.findViewById(R.id.message);

        if (btnYes != null) {
            btnYes.setText(getResources().getString(R.string.button_start_tour));
            TypefaceUtils.setTypeFace(btnYes, Typeface.NORMAL);
        }
        if (btnNo != null) {
            btnNo.setText(getResources().getString(R.string.button_choose_stop));
            TypefaceUtils.setTypeFace(btnNo, Typeface.NORMAL);
        }
        if (messageText != null) {
            messageText.setText(message);
            TypefaceUtils.setTypeFace(messageText, Typeface.NORMAL);
        }
        TypefaceUtils.setTypeFace(alertTitle, Typeface.NORMAL);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);

        dialogBuilder.setView(dialogView);
        final Dialog promptDialog = dialogBuilder.create();
        // Asks for a window without its own title bar; the custom layout carries alertTitle
        // instead.
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (btnYes != null) {
            btnYes.setOnClickListener(v -> {
                promptDialog.dismiss();
                LatLng currentLatLang = getCurrentLocationLatLag();
                if (currentLatLang != null) {
                    mapPresentable.startCompleteDirectionMode(currentLatLang);
                }
            });
        }
        if (btnNo != null) {
            btnNo.setOnClickListener(v -> {
                promptDialog.dismiss();
                if (mActivity != null && mActivity instanceof TourMapActivity) {
                    ((TourMapActivity) mActivity).openChooseStopScreen();
                }
            });
        }

        promptDialog.setOnCancelListener(dialog -> isDeviateActionTaken = false);
        promptDialog.show();
    }

    // The presenter's request callbacks show and hide a progress dialog; a failure also clears the
    // deviation flag and shows a toast.
    @Override
    public void onDirectionRequestInitiated() {
        showProgress(true);
    }

    @Override
    public void onDirectionRequestComplete() {
        showProgress(false);
    }

    @Override
    public void onDirectionRequestFailed() {
        showProgress(false);
        isDeviateActionTaken = false;
        Toast.makeText(mActivity, getResources().getString(R.string.message_not_able_to_find_direction), Toast.LENGTH_LONG).show();
    }

    // Draws the route, resuming at the tracker's ongoing step when there is one, and shows the
    // ticker unless preview is on. An empty step list draws nothing but still clears the deviation
    // flag and the progress dialog.
    @Override
    public void onDirectionSuccess(List<Step> stepList) {
        Step currentStep = null;
        if (tourGeofenceTracker != null) {
            // check if any ongoing step there
            currentStep = tourGeofenceTracker.getOngoingStep();
        }
        if (!stepList.isEmpty()) {
            Log.d(TAG, "onDirectionSuccess with steps count " + stepList.size());
            addDirectionPolylineToMap(stepList, currentStep);
            // don't switch on ticker if we are in preview mode
            manageDirectionTickerVisibility(getPreviewButtonState() ? View.GONE : View.VISIBLE);
        }
        isDeviateActionTaken = false;
        showProgress(false);
    }

    // Replaces any drawn route: old lines and monitored steps are cleared before the new steps go
    // to the tracker. Lines are green with yellow dashes, dash length and gap both 8, built from a
    // copy of the step list, and their points are gathered for the deviation check. The ticker
    // starts at the tracker's ongoing step, else at the first step.
    private void addDirectionPolylineToMap(final List<Step> stepList, final Step currentStep) {
        // create a copy of list
        List<Step> newStepList = new ArrayList<>(stepList);

        manageStartNavigationVisibility(false);
        clearDirectionPolyline();
        polylinePaths = new ArrayList<>();
        polylinePoints = new ArrayList<>();
        // the drawn points are also kept for the deviation check
        int dashLineLength = 8;
        int dashLineGapLength = 8;
        int lineColor = Color.GREEN;
        int dashLineColor = Color.YELLOW;
        ArrayList<PolylineOptions> polyLineLocations = DirectionConverter.createTransitPolyline(mActivity, newStepList, dashLineLength, lineColor, dashLineGapLength, dashLineColor);
        for (PolylineOptions polyline :
                polyLineLocations) {
            Polyline polylineOnMap = mMap.addPolyline(polyline);
            polylinePaths.add(polylineOnMap);
            polylinePoints.addAll(polylineOnMap.getPoints());
        }

        // Must follow clearDirectionPolyline, which clears the tracker's monitored steps.
        setStepsGeofence(newStepList);
        Step stepOnScan = null;
        if (currentStep == null) {
            if (newStepList.size() > 0) {
                stepOnScan = newStepList.get(0);
            }
        } else {
            stepOnScan = currentStep;
        }
        updateDirectionTickerForStepStart(stepOnScan);
    }

    private void setStepsGeofence(final List<Step> stepList) {
        if (tourGeofenceTracker != null) {
            tourGeofenceTracker.setStepsToMonitor(stepList);
        }
    }

    private boolean isPolylineAvailable() {
        return polylinePaths != null && !polylinePaths.isEmpty();
    }

    // Removes the lines from the map and empties the list, so isPolylineAvailable turns false. It
    // also drops the points and stops the tracker's step monitoring.
    private void clearDirectionPolyline() {
        if (polylinePaths != null) {
            for (Polyline path :
                    polylinePaths) {
                path.remove();
            }
            polylinePaths.clear();
        }
        if (polylinePoints != null) {
            polylinePoints.clear();
            polylinePoints = null;
        }

        if (tourGeofenceTracker != null) {
            tourGeofenceTracker.clearStepsToMonitor();
        }
    }

    // Shows or hides the progress dialog. This fragment is its cancel listener, and onCancel only
    // dismisses it.
    private void showProgress(final boolean show) {
        String message = getResources().getString(R.string.please_wait_finding_direction);
        dialogFactory.showProgressDialog(message, show, mActivity, this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }

    // Compares by reference, so the same step object doesn't redraw the ticker.
    @Override
    public void onStepStarted(Step step) {
        if (ongoingStep != step) {
            updateDirectionTickerForStepStart(step);
        }
    }

    // Makes step the ongoing one for the distance text and fills the ticker. The last step uses
    // the fixed last-step guideline and the 'straight' arrow; the others turn the HTML instruction
    // into plain text and use the step's maneuver.
    private void updateDirectionTickerForStepStart(final Step step) {
        Log.d(TAG, "updateDirectionTickerForStepStart");
        if (step == null) {
            return;
        }
        ongoingStep = step;
        FileLog.d(TAG, "Updated ongoingStep is " + ongoingStep.getHtmlInstruction());
        String htmlTextToOpen;
        String maneuver;
        // handle last step
        if (isLastStep(step)) {
            htmlTextToOpen = getResources().getString(R.string.last_step_direction_guideline);
            maneuver = "straight";
        } else {
            htmlTextToOpen = Html.fromHtml(step.getHtmlInstruction()).toString();
            maneuver = step.getManeuver();
        }

        updateDirectionText(htmlTextToOpen);
        updateDirectionArrow(maneuver);

    }

    private void updateDirectionText(final String htmlTextToOpen) {
        if (directionText == null) {
            return;
        }
        Log.d(TAG, "updateDirectionText: " + htmlTextToOpen);
        directionText.setText(htmlTextToOpen);
    }

    // A result of -1 means the presenter has no arrow for the maneuver, and the previous arrow
    // stays.
    private void updateDirectionArrow(final String maneuver) {
        if (directionArrow == null) {
            return;
        }
        int arrowToUpdate = mapPresentable.getDirectionArrowResId(maneuver);
        if (arrowToUpdate != -1) {
            Log.d(TAG, "updateDirectionArrow: " + maneuver);
            directionArrow.setImageResource(arrowToUpdate);
        }
    }

    // Asks the tracker; without a tracker no step counts as last.
    private boolean isLastStep(final Step step) {
        if (tourGeofenceTracker != null) {
            return tourGeofenceTracker.isLastStep(step);
        }
        return false;
    }

    // The cached response must be deleted before the start button is re-checked: the button stays
    // hidden while a cached response exists, and manageNavigationModeFlag would replay it.
    private void onStopDirection() {
        // clear polyline from map
        clearDirectionPolyline();
        // clear saved direction json file
        mapPresentable.deleteDirectionJsonFile();
        // hide direction ticker
        manageDirectionTickerVisibility(View.GONE);
        manageStartNavigationVisibility(true);
    }

    // Returns early without a view or with turn-by-turn off, leaving the direction views and
    // mapPresentable null. Otherwise it finds the ticker views, wires the stop button and hides
    // the ticker. It then builds the presenter on a waypoint database from the tour's file, or the
    // ride's when there is no tour, so one of them must be set.
    private void initDirectionView(final View fragmentView) {

        if (fragmentView == null || !isTurnByTurnNavigationEnabled()) {
            return;
        }
        startNavigation = fragmentView.findViewById(R.id.start_navigation);
        if (startNavigation != null) {
            startNavigation.setVisibility(View.GONE);
        }

        directionTicker = fragmentView.findViewById(R.id.direction_ticker);
        directionArrow = fragmentView.findViewById(R.id.direction_icon);
        directionText = fragmentView.findViewById(R.id.direction_text);
        distanceText = fragmentView.findViewById(R.id.distance_text);

        ImageView stopDirectionButton = fragmentView.findViewById(R.id.stop_direction);
        stopDirectionButton.setOnClickListener(view -> onStopDirection());

        manageDirectionTickerVisibility(View.GONE);

        WayPointManagerImpl wayPointManager = new WayPointManagerImpl(mActivity);
        wayPointManager.initializeWayPointsDatabase((mTour != null ? mTour : mRide).getWayPointsFilePath(), tourRooms);
        mapPresentable = new MapPresenter(mActivity, this, wayPointManager);
    }

    // Fixed by the turn_by_turn_enabled argument for the fragment's lifetime.
    private boolean isTurnByTurnNavigationEnabled() {
        return this.isTurnByTurnEnabled;
    }

    private boolean shouldDisplayKilometers(final double distanceInMeters) {
        return distanceInMeters >= DISPLAY_METER_UNIT_DISTANCE_VALUE;
    }

    private boolean shouldDisplayMiles(final double distanceInFoot) {
        return distanceInFoot >= DISPLAY_FEET_UNIT_DISTANCE_VALUE;
    }
}
