/*
 * Shows the rooms of one floor as a list and returns the chosen room position to the hosting
 * activity as its result, then finishes that activity. The constructor stores the room list,
 * starting position, floor name and tour type in the arguments, onCreate reads them back, and
 * onStart builds the adapter from a copy of the list and scrolls toward the starting room. Taps
 * and geofence callbacks both end in goToRoom, but in a demo tour (type 1) a room marked
 * unavailable opens a buy prompt instead. The tracker must be injected in onAttach before onCreate
 * registers this fragment as its listener, and onDestroy unregisters it.
 */
package com.belritix.smartmansions.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.belritix.smartmansions.FloorMapActivity;
import com.belritix.smartmansions.R;
import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.data.TCrossPoint;
import com.belritix.smartmansions.data.TMansionRoom;
import com.belritix.smartmansions.data.TTour;
import com.belritix.smartmansions.service.GeofenceTrackerListener;
import com.belritix.smartmansions.service.TourGeofenceTracker;
import com.belritix.smartmansions.tools.FloorMapListAdapter;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.FloorListItem;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Fragment which displays the list of room details and opens the selected room
 * 
 * 
 */
public class FloorListFragment extends ListFragment implements GeofenceTrackerListener
{
	private static final String TAG = "FloorMapListView";

	/**
	 * Room rows in list order; a tapped row's position indexes this list directly, so it must stay
	 * in the same order as the adapter's copy.
	 */
	private ArrayList<FloorListItem> mRoomDetails;

	/**
	 * Index of the room the list scrolls toward when it is first shown.
	 */
	private int mRoomPosition;

	private String mFloorName;

	private FloorMapListAdapter mFloorListAdapter;

	private Activity mActivity;
	/**
	 * 1 marks a demo tour, where rows whose availability is "No" open the buy prompt rather than
	 * the room.
	 */
	private int mTourType = 0;

	/**
	 * Filled by the application component in onAttach; it stays null if no activity is attached at
	 * that point, and then no listener is registered or removed.
	 */
	@Inject
	protected TourGeofenceTracker tourGeofenceTracker;


	public FloorListFragment()
	{
		//Empty Constructor
	}

	public FloorListFragment(ArrayList<FloorListItem> a_RoomDetails, int a_RoomPosition, String a_FloorName, int tourType)
	{
		//Kept in the arguments, which the system gives back when it recreates the fragment
		Bundle args = new Bundle();
		args.putSerializable("room_details", a_RoomDetails);
		args.putInt("room_position", a_RoomPosition);
		args.putString("floor_name", a_FloorName);
		args.putInt("tour_type", tourType);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{		
		return inflater.inflate(R.layout.floor_map_list_fragment, container, false);
	}

	@Override
	public void onAttach(Context context) {
		// Injection runs here, before super.onAttach and before onCreate, so the tracker is
		// already set when onCreate registers the listener.
		mActivity = getActivity();
		if(mActivity!=null) {
			SmartMansionApplication.class.cast(mActivity.getApplication()).applicationComponent.inject(this);
		}
		super.onAttach(context);
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		if (getArguments() != null) {
			mRoomDetails = (ArrayList<FloorListItem>) getArguments().getSerializable("room_details");
			mRoomPosition = getArguments().getInt("room_position");
			mFloorName = getArguments().getString("floor_name");
			mTourType = getArguments().getInt("tour_type");
		}
		// Registers for geofence and cross point callbacks; onDestroy removes the registration so
		// the tracker keeps no reference to a destroyed fragment.
		if (tourGeofenceTracker != null) {
			tourGeofenceTracker.addListener(this);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		if (mActivity != null)
		{
			SmartMansionApplication.class.cast(mActivity.getApplication()).getInstrumentation().visitScreen(TAG);
			SmartMansionApplication.class.cast(mActivity.getApplication()).getInstrumentation().event(TAG, mFloorName);
			//a copy: the adapter empties its list at destroy, the arguments keep theirs
			mFloorListAdapter = new FloorMapListAdapter(mActivity, R.layout.floor_map_room_list_item, new ArrayList<>(mRoomDetails));
			setListAdapter(mFloorListAdapter);

			//From the third room on, keep two rows above the selected room visible
			if(mRoomPosition >=3){
				// For example, position 5 selects row 3, leaving rows 3 and 4 above room 5;
				// position 2 selects row 2 itself.
				getListView().setSelection(mRoomPosition-2);
			}else{
				getListView().setSelection(mRoomPosition);
			}
		}
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id)
	{
		super.onListItemClick(listView, view, position, id);

		// The row position serves both as the index into the local list and as the room position
		// sent back to the activity.
		FloorListItem selectedRoom = mRoomDetails.get(position);
		// The room is blocked only in a demo tour, and only when its availability text equals "No"
		// ignoring case; a null availability counts as available.
		if(mTourType == 1 && selectedRoom.getListItemAvailable()!=null
		&& selectedRoom.getListItemAvailable().equalsIgnoreCase("No")){
			sendEventTracking("Demo Floor List Selection", String.valueOf(position));
			showBuyTourPopup();
		}else {
			sendEventTracking("Floor List Selection", String.valueOf(position));
			goToRoom(position);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (tourGeofenceTracker != null) {
			tourGeofenceTracker.removeListener(this);
		}
		if (mFloorListAdapter != null) {
			mFloorListAdapter.clear();
			mFloorListAdapter = null;
		}
	}

	/**
	 * Opens a room reached by geofence only when its stop can still play and, with the set feature
	 * on, the tour's ongoing set equals the room's set. The stop play count is raised by one
	 * before the position is returned; if either check fails, nothing happens.
	 */
	private void checkAndGoToRoom(final int positionOfRoom) {
		if (mActivity instanceof FloorMapActivity) {
			TTour tour = ((FloorMapActivity) mActivity).getTour();
			if (tour != null) {
				TMansionRoom mansionRoom = getRoom(positionOfRoom, tour);
				if (mansionRoom != null) {
					FileLog.v(TAG, " checkAndGoToRoom for position :" + positionOfRoom + " & Can Play Stop: " + mansionRoom.canPlayStop() + " & setValue: " + tour.getOngoingSetValue() + " room set value:" + mansionRoom.getSetValue());
					final boolean isSetFeatureEnable = getResources().getBoolean(R.bool.enable_set_feature);
					boolean setMatchCondition = false;
					// With the set feature off every room matches; with it on, an ongoing set of 2
					// matches a room set of 2, but 1 against 2 does not.
					if (!isSetFeatureEnable
							|| tour.getOngoingSetValue() == mansionRoom.getSetValue()) {
						setMatchCondition = true;
					}

					if (mansionRoom.canPlayStop() && setMatchCondition) {
						mansionRoom.setStopPlayCount( mansionRoom.getStopPlayCount() + 1);
						goToRoom(positionOfRoom);
					}
				}

			}
		}
	}

	/**
	 * Passes the position back through RESULT_OK with the extra "extra_room_position" and finishes
	 * the activity; does nothing if no activity was stored.
	 */
	private void goToRoom(final int positionOfRoom) {
		if (mActivity != null) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("extra_room_position", positionOfRoom);
			mActivity.setResult(Activity.RESULT_OK, returnIntent);
			mActivity.finish();
		}

	}

	/**
	 * Send Event Tracking
	 * @param eventAction
	 * @param eventLabel
	 */
	protected boolean sendEventTracking(String eventAction, String eventLabel){
		return SmartMansionApplication.class.cast(mActivity.getApplicationContext()).getInstrumentation().event(eventAction, eventLabel);
	}

	/**
	 * Shown only while the fragment is attached; the OK button finishes the activity with a result
	 * that carries "extra_tour_buy_command" set to true instead of a room position.
	 */
	private void showBuyTourPopup() {
		if (isAdded() && getActivity() != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getString(R.string.buy_tour_message));
			builder.setNeutralButton(getString(R.string.popup_button_ok), (dialog, which) -> {
                Intent buyIntent = new Intent();
                buyIntent.putExtra("extra_tour_buy_command", true);
                mActivity.setResult(Activity.RESULT_OK, buyIntent);
                mActivity.finish();
            });
			Log.d(TAG, "Showing alert dialog: " + getString(R.string.buy_tour_message));
			AlertDialog dialog = builder.create();
			dialog.show();
		}

	}

    /**
     * The geofence id is used directly as the index into the tour's room list.
     */
    @Override
    public void onGeofenceReached(final int geofenceId) {
	    FileLog.d(TAG, "onGeofenceReached called for position " + geofenceId);
        checkAndGoToRoom(geofenceId);
    }

    /**
     * The marker position indexes the tour's cross point list. A numeric toSet can only raise the
     * ongoing set: ongoing 1 with toSet 3 becomes 3, while ongoing 3 with toSet 2 stays 3.
     * Non-numeric text is logged and ignored.
     */
    @Override
    public void onCrossPointReached(int markerPosition) {
		if (mActivity instanceof FloorMapActivity) {
			TTour tour = ((FloorMapActivity) mActivity).getTour();
			if (tour != null) {
				TCrossPoint crossPoint = getCrossPoint(markerPosition, tour);
				if(crossPoint!=null && !TextUtils.isEmpty(crossPoint.getToSet())) {
					try{
						int toSetValue = Integer.parseInt(crossPoint.getToSet());
						FileLog.d(TAG, "onCrossPointReached called with setValue :" + tour.getOngoingSetValue() + " &toSet: " + toSetValue);
						if(tour.getOngoingSetValue() < toSetValue) {
							tour.setOngoingSetValue(toSetValue);
							Toast.makeText(mActivity,String.format(Locale.ENGLISH,"Update in set value to %d",tour.getOngoingSetValue()),Toast.LENGTH_SHORT).show();
						}
					}catch(NumberFormatException e){
						FileLog.d(TAG, "NumberFormatException while handleCrossPointMarkerPosition"+e.getMessage());
					}
				}
			}
		}
    }

	/**
	 * Returns null for a null tour, a null or empty room list, or an index at or past the end of
	 * the list.
	 */
	public TMansionRoom getRoom(final int position, final TTour tour) {
		if (tour == null)
			return null;

		ArrayList<TMansionRoom> roomList = tour.getRoomList();
		if (roomList == null || roomList.isEmpty() || roomList.size() <= position)
			return null;

		return roomList.get(position);
	}

	/**
	 * Uses the same bounds rule as getRoom, applied to the tour's cross point list.
	 */
	public TCrossPoint getCrossPoint(final int positionOfMarker, final TTour tour) {
		if(tour ==null)
			return null;

		ArrayList<TCrossPoint> crossPointList = tour.getCrossPointList();
		if(crossPointList==null || crossPointList.isEmpty() || crossPointList.size() <= positionOfMarker)
			return null;

		return crossPointList.get(positionOfMarker);
	}

}
