/*
 * Shows the rooms of one tour in an expandable list grouped by floor, and hands the chosen room
 * back to the hosting activity as a result. onCreate reads the values that the constructor stored
 * in the arguments. onViewCreated then loads the rooms and cross points, either from one of the
 * user's rides or from the mansion's tour, builds the header and child data with prepareListData
 * and gives them to the adapter. Search queries from TourMapActivity rebuild the same two
 * structures from the matching rooms. Geofence events update an "ongoingSetValue" kept in shared
 * preferences, and a room is opened only when its set value matches that stored value.
 */
package com.belritix.smartmansions.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belritix.smartmansions.AppConstants;
import com.belritix.smartmansions.R;
import com.belritix.smartmansions.TourMapActivity;
import com.belritix.smartmansions.TranscriptPopupActivity;
import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.data.TCrossPoint;
import com.belritix.smartmansions.data.TMansionRoom;
import com.belritix.smartmansions.data.TTour;
import com.belritix.smartmansions.data.ride.TRide;
import com.belritix.smartmansions.service.GeofenceTrackerListener;
import com.belritix.smartmansions.service.TourGeofenceTracker;
import com.belritix.smartmansions.tools.MapExpandableListAdapter;
import com.belritix.smartmansions.tools.OnChildIconClickListener;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.FloorListItem;
import com.belritix.smartmansions.utils.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class TourListFragment extends Fragment implements OnChildIconClickListener,
        TourMapActivity.SearchExecuted, GeofenceTrackerListener {
    private static final String TAG = "TourListFragment";
    private String mMansionId;
    private String mTourName;
    private ExpandableListView mExpListView;
    private MapExpandableListAdapter mListAdapter;
    private ArrayList<TMansionRoom> roomArrayList;
    /**
     * Floor header items, one per distinct floor, in the order each floor first appears in
     * roomArrayList; prepareListData and onSearchExecuted rebuild it.
     */
    List<FloorListItem> listHeaderData;
    /**
     * Maps a floor name to its room items; the keys are the header labels, which is how the click
     * handlers find a child from a group position.
     */
    HashMap<String, List<FloorListItem>> listChildData;
    private LinearLayout mEmptyView;
    private Button mBackButton;
    /**
     * Index in roomArrayList of the current room; its row gets the current-audio icon instead of
     * the transcript icon.
     */
    private int mRoomPosition;
    private String mFloorName;
    private Activity mContext;
    /**
     * Stops icon taps from opening a second transcript popup: showTranscript clears it when it
     * launches one, and onResume sets it again.
     */
    private boolean visitTranscript;
    /**
     * When set, onResume shows the choose-stop dialog and goToRoom adds extra_navigation_data to
     * the result.
     */
    private boolean showMessage;
    /**
     * Tour type 1 sends rooms whose availability text is "No" to the buy popup instead of to the
     * room.
     */
    private int mTourType = 0;
    private boolean isGoogleMap;
    @Inject
    protected TourGeofenceTracker tourGeofenceTracker;
    @Inject
    protected SharedPreferencesManager sharedPreferencesManager;
    /**
     * Cross points of the tour; when this list is not empty, a geofence stop only opens if its set
     * value matches the ongoing one.
     */
    private List<TCrossPoint> tourCrossPoints;

    /**
     * The system calls this no-argument constructor when it recreates the fragment; all settings
     * then come back from the saved arguments.
     */
    public TourListFragment() {
    }

    public TourListFragment(final String mansionId, final String tourName, int position, String floorName, int tourType,
                            boolean showMessage, boolean isGoogleMap) {
        // kept in the arguments, which the system gives back when it recreates the fragment
        Bundle args = new Bundle();
        args.putString("tour_name", tourName);
        args.putString("mansion_id", mansionId);
        args.putInt("room_position", position);
        args.putString("floor_name", floorName);
        args.putInt("tour_type", tourType);
        args.putBoolean("show_message", showMessage);
        args.putBoolean("is_google_map", isGoogleMap);
        setArguments(args);
        // This flag is set directly rather than through the arguments, so a recreated instance
        // keeps it false until onResume runs.
        this.visitTranscript = true;
    }

    @Override
    public void onAttach(Context context) {
        // Injection uses the activity's application and runs before super.onAttach, so the
        // injected fields are set before onCreate calls tourGeofenceTracker.
        mContext = getActivity();
        if (mContext != null) {
            ((SmartMansionApplication) mContext.getApplication()).applicationComponent.inject(this);
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tour_map_list_fragment, container,
                false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            ((SmartMansionApplication) getActivity().getApplication()).getInstrumentation().visitScreen(TAG);
            ((SmartMansionApplication) getActivity().getApplication()).getInstrumentation().event(TAG, mFloorName);
        }
        mContext = getActivity();
        // Only when both the id and the name are empty does the list stay null; prepareListData
        // then yields empty data and the list shows no groups.
        if (TextUtils.isEmpty(mMansionId) && TextUtils.isEmpty(mTourName)) {
            roomArrayList = null;
        } else if (getResources().getBoolean(R.bool.enable_ride_feature)) {
            TRide ride = ((SmartMansionApplication) getActivity().getApplication()).getSmartMansionApp().getUser()
                    .findTourByName(mTourName);
            // If no tour is found, roomArrayList and tourCrossPoints keep their earlier values,
            // which are null on a first creation.
            if (ride != null) {
                roomArrayList = ride.getRoomList();
                tourCrossPoints = ride.getCrossPointList();
            }
        } else {
            TTour tTour = ((SmartMansionApplication) getActivity().getApplication()).getSmartMansionApp()
                    .getMansion(mMansionId).findTourByName(mTourName);
            if (tTour != null) {
                roomArrayList = tTour.getRoomList();
                tourCrossPoints = tTour.getCrossPointList();
            }
        }
        ((TourMapActivity) getActivity()).setSearchExcutedListener(this);
        mExpListView = view.findViewById(R.id.map_floor_item_list);
        mEmptyView = view.findViewById(R.id.empty_view);
        mEmptyView.setVisibility(View.GONE);
        mBackButton = view.findViewById(R.id.button_back);
        // Undoes a search: it rebuilds the full data, hides the empty view and gives the new lists
        // to the adapter.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareListData();
                showEmptyView(false);
                mListAdapter.setListDataHeader(listHeaderData);
                mListAdapter.setListDataChild(listChildData);
                mListAdapter.notifyDataSetChanged();
            }
        });
        // The data must exist before the adapter is created, because the constructor takes these
        // lists. Each later rebuild makes new list objects, which is why the adapter is given them
        // again through its setters.
        prepareListData();
        mListAdapter = new MapExpandableListAdapter(roomArrayList, getActivity(), listHeaderData, listChildData,
                this);

        if (mExpListView != null) {
            mExpListView.setAdapter(mListAdapter);

            // The resource flag expands every floor group; a null or empty header list skips the
            // loop.
            if (getResources().getBoolean(R.bool.enable_expand_list_view_by_default)
                    && listHeaderData != null && !listHeaderData.isEmpty()) {
                for (int i = 0; i < listHeaderData.size(); i++) {
                    mExpListView.expandGroup(i);
                }
            }

            mExpListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                            long id) {
                    onChildItemClick(groupPosition, childPosition);
                    // Returning true marks the click as handled.
                    return true;
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.mTourName = getArguments().getString("tour_name");
            this.mMansionId = getArguments().getString("mansion_id");
            this.mRoomPosition = getArguments().getInt("room_position");
            this.mFloorName = getArguments().getString("floor_name");
            this.mTourType = getArguments().getInt("tour_type");
            this.showMessage = getArguments().getBoolean("show_message");
            this.isGoogleMap = getArguments().getBoolean("is_google_map");
        }
        // The listener is added here and removed in onDestroy, so geofence events arrive for the
        // whole fragment lifetime, even while it has no view.
        if (isGoogleMap) {
            tourGeofenceTracker.addListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns transcript taps back on after returning from a transcript popup.
        visitTranscript = true;
        if (showMessage) {
            // Posted with a 100 ms delay; showNavigationMessage checks isAdded itself, because by
            // then the fragment may have left its activity.
            mActivityHandler.postDelayed(showNavigationMessage, 100);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tourGeofenceTracker != null) {
            tourGeofenceTracker.removeListener(this);
        }
    }

    /**
     * Finds the floor label at groupPosition, then the child at childPosition in that floor's
     * list. For example, group 0 "Ground" and child 2 give the third room listed for Ground. The
     * room position stored in the item is the index in the full roomArrayList, so it stays valid
     * after a search.
     */
    public void onChildItemClick(final int groupPosition, final int childPosition) {
        FileLog.d(TAG, "onChildItemClick called for Child Position " + childPosition + "& Group Position "
                + groupPosition);
        if (listChildData == null || listChildData.isEmpty() || listHeaderData == null
                || roomArrayList == null) {
            return;
        }
        final String floorName = listHeaderData.get(groupPosition).getMenuItemLabel();
        final FloorListItem floorListItem = listChildData.get(floorName).get(childPosition);
        // A demo tour (type 1) with availability "No", compared without case, logs a tracking
        // event and offers the purchase instead of opening the room.
        if (mTourType == 1 && floorListItem.getListItemAvailable()
                != null && floorListItem.getListItemAvailable().equalsIgnoreCase("No")) {
            sendEventTracking("Demo Floor List Selection", String.valueOf(childPosition));
            showBuyTourPopup();
        } else {
            goToRoom(floorListItem.getRoomPosition());
        }

    }

    /**
     * Returns the chosen index in roomArrayList to the activity as extra_room_position, then
     * closes it; nothing happens if mContext is null.
     */
    private void goToRoom(final int roomPosition) {
        if (mContext != null) {
            Intent intent = new Intent();
            intent.putExtra("extra_room_position", roomPosition);
            if (showMessage) {
                intent.putExtra("extra_navigation_data", true);
            }
            mContext.setResult(Activity.RESULT_OK, intent);
            mContext.finish();
        }
    }

    /**
     * Returns what the instrumentation's event call reports, or false when the fragment has no
     * context.
     */
    protected boolean sendEventTracking(String action, String label) {
        if (getContext() != null) {
            return ((SmartMansionApplication) mContext.getApplication()).getInstrumentation().event(action, label);
        }
        return false;
    }

    /**
     * Starts from new, empty structures on every call. For each room whose floor has no group yet,
     * it adds a header and scans the whole room list for that floor's rooms. For example, floors
     * A, A, B, A give the headers A and B, and A's children are rooms 0, 1 and 3.
     */
    private void prepareListData() {
        listHeaderData = new ArrayList<>();
        listChildData = new HashMap<>();
        if (roomArrayList == null) {
            return;
        }
        String floorName = "";
        for (TMansionRoom room : roomArrayList) {
            // a floor visited again keeps its one group, which lists all its rooms
            if ((TextUtils.isEmpty(floorName)
                    || !floorName.equals(room.getFloorName())) && !listChildData.containsKey(room.getFloorName())) {
                listHeaderData.add(new FloorListItem(room.getFloorName()));
                listChildData.put(room.getFloorName(),
                        prepareChildListData(room.getFloorName()));
            }
            // Remembers the floor of the previous room; the containsKey test by itself already
            // stops a floor from getting a second header.
            floorName = room.getFloorName();
        }
    }

    /**
     * Collects every room on the given floor, compared without case, labelled "number title", and
     * keeps each room's index i in roomArrayList as its position.
     */
    private List<FloorListItem> prepareChildListData(
            final String header) {
        final List<FloorListItem> items = new ArrayList<>();
        for (int i = 0; i < roomArrayList.size(); i++) {
            final TMansionRoom room = roomArrayList.get(i);
            String tourTitle = room.getRoomTitle();
            String roomNumber = room.getRoomNumber();

            if (!TextUtils.isEmpty(header)
                    && header.equalsIgnoreCase(room.getFloorName())) {
                items.add(getRoomChildItem(roomNumber + " " + tourTitle, i,
                        room.getFloorName(), room.getTranscript(), room.getRoomStopAvailableText()));
            }
        }
        return items;
    }

    private FloorListItem getRoomChildItem(final String tourTitle,
                                           final int roomPosition, final String floorName,
                                           final String transcript, final String roomStopAvailable) {
        final int resId;
        // Choosing the icon by comparing the position with mRoomPosition marks the current room in
        // the full list and in search results alike.
        if (roomPosition == mRoomPosition) {
            resId = R.drawable.icon_current_audio_tour;
        } else {
            resId = R.drawable.icon_transcript;
        }
        return new FloorListItem(tourTitle, resId,
                floorName, transcript, roomPosition, roomStopAvailable);
    }

    @Override
    public void onChildIconClicked(final int groupPosition,
                                   final int childPosition) {
        // Ignored while a transcript popup launched from here is still pending.
        if (visitTranscript) {
            goToRoomTranscript(groupPosition, childPosition);
        }
    }

    /**
     * Uses the same group and child lookup as onChildItemClick, then passes the item's extra data
     * to showTranscript as the transcript text.
     */
    private void goToRoomTranscript(final int groupPosition,
                                    final int childPosition) {
        FileLog.d(TAG, "goToRoomTranscript called for childPosition " + childPosition + " Group Position " +
                groupPosition);
        if (listChildData == null || listChildData.isEmpty() || listHeaderData == null) {
            return;
        }
        final String floorName = listHeaderData.get(groupPosition).getMenuItemLabel();
        final FloorListItem floorListItem = listChildData.get(floorName).get(childPosition);
        FileLog.d(TAG, "goToRoomTranscript for Room Number " + floorListItem.getExtraData());

        if (mTourType == 1 && floorListItem.getListItemAvailable()
                != null && floorListItem.getListItemAvailable().equalsIgnoreCase("No")) {
            sendEventTracking("Demo Floor List Selection", String.valueOf(childPosition));
            // No popup is opened on this path, so transcript taps stay enabled.
            visitTranscript = true;
            showBuyTourPopup();
        } else {
            showTranscript(floorListItem.getExtraData());
        }
    }

    private void showTranscript(
            final String transcript) {
        FileLog.d(TAG, "showTranscript with data : " + transcript);
        if (!TextUtils.isEmpty(transcript)) {
            // Cleared before launching, so a second tap before onResume does nothing; the result
            // goes to the activity under REQUEST_CODE_TRANSCRIPT.
            visitTranscript = false;
            TranscriptPopupActivity.launchPopupForResult(
                    mContext, transcript, AppConstants.REQUEST_CODE_TRANSCRIPT);
        } else {
            FileLog.d(TAG, "transcript is empty");
        }
    }

    /**
     * A non-empty query clears the current structures in place and fills them with the matching
     * rooms only, showing the empty view when nothing matches. An empty query rebuilds the full
     * list but leaves the empty view as it is. In both cases the adapter receives the resulting
     * lists and is refreshed.
     */
    @Override
    public void onSearchExecuted(final String data) {
        FileLog.d(TAG, "onSearchExecuted with query : " + data);
        if (!TextUtils.isEmpty(data)) {
            listHeaderData.clear();
            listChildData.clear();
            final SparseArray<TMansionRoom> parkItems = getSearchedRoom(data);
            if (parkItems.size() <= 0) {
                showEmptyView(true);
            } else {
                String floorName = "";
                // SparseArray returns its keys in ascending order, so matches keep their order in
                // roomArrayList and floors appear in the same order as in the full list.
                for (int i = 0; i < parkItems.size(); i++) {
                    final TMansionRoom room = parkItems.get(parkItems
                            .keyAt(i));
                    if ((TextUtils.isEmpty(floorName)
                            || !floorName.equals(room.getFloorName())) && !listChildData.containsKey(room.getFloorName())) {
                        listHeaderData.add(new FloorListItem(room
                                .getFloorName()));
                        listChildData.put(room.getFloorName(),
                                prepareSearchChildListData(room.getFloorName(),
                                        parkItems));
                    }
                    floorName = room.getFloorName();
                }
            }
        } else {
            prepareListData();
        }

        mListAdapter.setListDataHeader(listHeaderData);
        mListAdapter.setListDataChild(listChildData);
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Matches the query as a substring, ignoring case, against each room's title, number,
     * transcript and floor name. Each match is keyed by the room's index, so a room that matches
     * in several fields is still stored once. For example, "Hall" becomes "hall", and room 4
     * titled "Great Hall" on floor "Hall Wing" ends up once under key 4.
     */
    private SparseArray<TMansionRoom> getSearchedRoom(
            final String text) {
        final SparseArray<TMansionRoom> searchedRoom = new SparseArray<TMansionRoom>();
        if (roomArrayList == null) {
            return searchedRoom;
        }
        String searchStr = "";
        if (!TextUtils.isEmpty(text)) {
            // toLowerCase uses the device locale, both for the query and for the fields it is
            // compared with.
            searchStr = text.toLowerCase();
        }
        try {
            TMansionRoom room;
            for (int i = 0; i < roomArrayList.size(); i++) {
                room = roomArrayList.get(i);
                String roomTitle = room.getRoomTitle();
                String roomNumber = room.getRoomNumber();
                String transcript = room.getTranscript();
                String floor = room.getFloorName();
                if (!TextUtils.isEmpty(roomTitle)) {
                    roomTitle = roomTitle.toLowerCase();
                    if (roomTitle.contains(searchStr)) {
                        searchedRoom.put(i, room);
                    }
                }
                if (!TextUtils.isEmpty(roomNumber)) {
                    roomNumber = roomNumber.toLowerCase();
                    if (roomNumber.contains(searchStr)) {
                        searchedRoom.put(i, room);
                    }
                }
                if (!TextUtils.isEmpty(transcript)) {
                    transcript = transcript.toLowerCase();
                    if (transcript.contains(searchStr)) {
                        searchedRoom.put(i, room);
                    }
                }
                if (!TextUtils.isEmpty(floor)) {
                    floor = floor.toLowerCase();
                    if (floor.contains(searchStr)) {
                        searchedRoom.put(i, room);
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception ends the scan, and the matches found before it are still returned.
            FileLog.d(TAG, "Something wend wrong while preparing search list" + ex);
        }
        return searchedRoom;

    }

    /**
     * Works like prepareChildListData but over the matches only; the position is the SparseArray
     * key, so clicks and the current-room icon still refer to indexes in the full roomArrayList.
     */
    private List<FloorListItem> prepareSearchChildListData(
            final String header,
            final SparseArray<TMansionRoom> searchItems) {
        final List<FloorListItem> items = new ArrayList<>();
        for (int i = 0; i < searchItems.size(); i++) {
            final int position = searchItems.keyAt(i);
            final TMansionRoom room = searchItems.get(position);
            if (!TextUtils.isEmpty(header)
                    && header.equalsIgnoreCase(room.getFloorName())) {

                items.add(getRoomChildItem(room.getRoomNumber() + " " + room.getRoomTitle(), position,
                        room.getFloorName(), room.getTranscript(), room.getRoomStopAvailableText()));

            }
        }
        return items;
    }

    private void showEmptyView(final boolean toShow) {
        // The empty view and the list are never visible at the same time.
        mEmptyView.setVisibility((toShow) ? View.VISIBLE : View.GONE);
        mExpListView.setVisibility((toShow) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the popup to buy the tour.
     */
    private void showBuyTourPopup() {
        // Only builds the dialog while the fragment is attached, since the builder needs the
        // activity.
        if (isAdded() && getActivity() != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            builder.setMessage(getString(R.string.buy_tour_message));
            builder.setNeutralButton(getString(R.string.popup_button_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                final DialogInterface dialogInterface,
                                final int i) {
                            dialogInterface.dismiss();
                            Intent intent = new Intent();
                            // The OK button returns extra_tour_buy_command to the activity and
                            // closes it; the dialog has no other button.
                            intent.putExtra("extra_tour_buy_command", true);
                            mContext.setResult(Activity.RESULT_OK, intent);
                            mContext.finish();
                        }
                    });
            Log.d(TAG, "Showing alert dialog: "
                    + getString(R.string.buy_tour_message));
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * An informational dialog; its OK button only dismisses it.
     */
    private void showNavigationMessage() {
        if (isAdded() && getActivity() != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            builder.setMessage(getString(R.string.message_choose_stop));
            builder.setNeutralButton(getString(R.string.popup_button_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                final DialogInterface dialogInterface,
                                final int i) {
                            dialogInterface.dismiss();
                        }
                    });
            Log.d(TAG, "Showing alert dialog: "
                    + getString(R.string.message_choose_stop));
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * The Handler is created when the fragment object is built, using the looper of the thread
     * that builds it, and onResume posts the Runnable below to it.
     */
    private final Handler mActivityHandler = new Handler();
    private final Runnable showNavigationMessage = new Runnable() {
        public void run() {
            FileLog.d(TAG, " showNavigationMessage.run()");
            showNavigationMessage();
        }
    };

    /**
     * The position is treated as an index into roomArrayList.
     */
    @Override
    public void onGeofenceReached(int position) {
        FileLog.d(TAG, "onGeofenceReached called for position " + position);
        checkAndGoToRoom(position);
    }

    @Override
    public void onCrossPointReached(int position) {
        FileLog.d(TAG, "onCrossPointReached called for position " + position);
        updateCrossPointReached(position);
    }

    /**
     * The stop opens only if it can be played and, when cross points exist, its set value equals
     * the stored ongoing one. For example, an ongoing value of 2 and a stop in set 1 log the
     * mismatch and do nothing. The play count is raised before navigating.
     */
    private void checkAndGoToRoom(final int position) {
        if (roomArrayList == null) {
            FileLog.v(TAG, " checkAndGoToRoom skip as tourStopList is null");
            return;
        }

        final TMansionRoom tourStop = getTourStop(position);
        if (tourStop == null) {
            return;
        }

        boolean setMatch = true;
        if (tourCrossPoints != null && !tourCrossPoints.isEmpty()) {
            final int setValue = getOngoingSetValue();
            FileLog.v(TAG, " checkAndGoToRoom called with ongoing setValue: " + setValue
                    + " room set value:" + tourStop.getSetValue());
            setMatch = setValue == tourStop.getSetValue();
        }
        if (tourStop.canPlayStop() && setMatch) {
            FileLog.v(TAG, " checkAndGoToRoom called with can play stop & setMatch=true");
            tourStop.setStopPlayCount(tourStop.getStopPlayCount() + 1);
            goToRoom(position);
        } else {
            FileLog.v(TAG, " handleRoomMarkerPosition called with can not play stop" +
                    " & setValue: " + getOngoingSetValue() + " room set value:" + tourStop.getSetValue());
        }
    }

    private int getOngoingSetValue() {
        // Defaults to 1 until a cross point has stored a value.
        return sharedPreferencesManager.getInt("ongoingSetValue", 1);
    }

    private void setOngoingSetValue(final int setValue) {
        // The write is committed at once, and the result of commit is logged.
        sharedPreferencesManager.putInt("ongoingSetValue", setValue);
        FileLog.d(TAG, "setOngoingSetValue updated to " + setValue
                + "with result " + sharedPreferencesManager.commit());
    }

    /**
     * Returns null when the list is null or empty, or when the index is not below its size.
     */
    public TMansionRoom getTourStop(final int index) {
        if (roomArrayList != null && !roomArrayList.isEmpty()
                && roomArrayList.size() > index) {
            return roomArrayList.get(index);
        }
        return null;
    }

    /**
     * A cross point carries its target set as text. A numeric value that differs from the stored
     * one replaces it and shows a toast; for example, "3" with a current value of 1 stores 3.
     * Non-numeric text is logged and ignored.
     */
    private void updateCrossPointReached(final int position) {
        if (tourCrossPoints == null) {
            return;
        }
        final TCrossPoint tCrossPoint = getCrossPoint(position);
        if (tCrossPoint != null) {
            if (!TextUtils.isEmpty(tCrossPoint.getToSet())) {
                try {
                    int toSet = Integer.parseInt(tCrossPoint.getToSet());
                    int currentSetValue = getOngoingSetValue();
                    FileLog.d(TAG, "onCrossPointReached called with setValue :" + currentSetValue
                            + " &toSet: " + toSet);
                    if (currentSetValue != toSet) {
                        setOngoingSetValue(toSet);
                        // Locale.ENGLISH formats the number the same way on every device.
                        Toast.makeText(mContext, String.format(Locale.ENGLISH,
                                "Update in set value to %d", toSet),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (NumberFormatException nfe) {
                    FileLog.d(TAG, "NumberFormatException while handleCrossPointMarkerPosition"
                            + nfe.getMessage());
                }
            }
        }
    }

    /**
     * Returns null when the list is null or empty, or when the index is not below its size.
     */
    public TCrossPoint getCrossPoint(final int index) {
        if (tourCrossPoints != null && !tourCrossPoints.isEmpty()
                && tourCrossPoints.size() > index) {
            return tourCrossPoints.get(index);
        }
        return null;
    }
}
