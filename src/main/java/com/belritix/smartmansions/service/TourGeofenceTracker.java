/*
 * Turns each location fix into geofence and route-step events. onLocationResult stores the fix and
 * passes it to the location listeners. When the enable_stop_geo_fencing resource is true, it also
 * finds the nearest room and the nearest cross point and checks the fix against that marker's
 * radius. Only the most recently added geofence listener hears of a hit, and it gets the marker's
 * index in the monitored list. Each fix is also matched against the monitored steps' polylines,
 * and step listeners are told the step after the matched one. init must run before any listener
 * can be added.
 */
package com.belritix.smartmansions.service;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.belritix.smartmansions.R;
import com.belritix.smartmansions.data.TCrossPoint;
import com.belritix.smartmansions.data.TMansionRoom;
import com.belritix.smartmansions.maputils.SphericalUtil;
import com.belritix.smartmansions.utils.FileLog;
import com.zalnenor.android.location.LocationListener;
import com.zalnenor.android.location.StepListener;
import com.akexorcist.googledirection.model.Step;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.inject.Inject;

public class TourGeofenceTracker {

    public static final String LOG_TAG = TourGeofenceTracker.class.getSimpleName();

    private static final long CHECK_IN_INTERVAL_IN_MILLISECONDS = 200;
    /**
     * Tolerance passed to PolyUtil.isLocationOnPath, in meters, for counting a fix as lying on a
     * step's polyline.
     */
    private static final int TOLERANCE_TO_STEP_POLYLINE = 10;

    protected Context context;

    private ArrayList<TMansionRoom> mStopsToMonitor = null;
    private ArrayList<TCrossPoint> mCrossPointsToMonitor = null;

    private List<Step> stepsToMonitor = null;

    /**
     * Only the top element, the last one added, receives room and cross point events; the others
     * stay stacked behind it.
     */
    private Stack<GeofenceTrackerListener> geofenceTrackerListeners = null;
    private List<LocationListener> locationListeners = null;
    private List<StepListener> stepListeners = null;

    /**
     * Times of the last reported room and cross point hits. The value -1 means none yet, so the
     * 1000 ms gap is already met for the first hit.
     */
    private long mLastCheckIn = -1, mLastCrossPointCheckIn = -1;

    /**
     * Index of the last reported room and cross point. The same index is not reported twice in a
     * row.
     */
    private int mLastMarkerPosition = -1, mLastCrossPointMarkerPosition = -1;

    private Location lastKnownLocation;

    @Inject
    public TourGeofenceTracker(final Context context) {
        this.context = context;
    }

    /**
     * Stores the given lists without copying them and creates empty listener collections, so any
     * listeners registered before this call are dropped.
     */
    public void init(ArrayList<TMansionRoom> roomsList, ArrayList<TCrossPoint> crossPoints) {
        mStopsToMonitor = roomsList;
        mCrossPointsToMonitor = crossPoints;
        geofenceTrackerListeners = new Stack<>();
        locationListeners = new ArrayList<>();
        stepListeners = new ArrayList<>();
    }

    /**
     * Ignored before init or after reset, while the stack is null. A listener already present is
     * not added twice.
     */
    public void addListener(GeofenceTrackerListener listener) {
        if (geofenceTrackerListeners != null && !geofenceTrackerListeners.contains(listener)) {
            geofenceTrackerListeners.add(listener);
        }
    }

    public void removeListener(GeofenceTrackerListener listener) {
        if (geofenceTrackerListeners != null) {
            geofenceTrackerListeners.remove(listener);
        }
    }

    public void addLocationListener(LocationListener listener) {
        if (locationListeners != null && !locationListeners.contains(listener)) {
            locationListeners.add(listener);
        }
    }

    public void addStepsListener(StepListener listener) {
        if (stepListeners != null && !stepListeners.contains(listener)) {
            stepListeners.add(listener);
        }
    }

    public void removeLocationListener(LocationListener listener) {
        if (locationListeners != null) {
            locationListeners.remove(listener);
        }
    }

    public void removeStepsListener(StepListener listener) {
        if (stepListeners != null) {
            stepListeners.remove(listener);
        }
    }

    /**
     * Once this runs, the add methods ignore new listeners until init runs again. The step list,
     * ongoingStep and the check-in timestamps and indices are left as they are.
     */
    public void reset() {
        if (mStopsToMonitor != null) {
            mStopsToMonitor = null;
        }

        if (mCrossPointsToMonitor != null) {
            mCrossPointsToMonitor = null;
        }

        if (geofenceTrackerListeners != null) {
            geofenceTrackerListeners.clear();
            geofenceTrackerListeners = null;
        }

        if (locationListeners != null) {
            locationListeners.clear();
            locationListeners = null;
        }

        if (stepListeners != null) {
            stepListeners.clear();
            stepListeners = null;
        }
    }

    /**
     * Index stays -1 when the room is not in the monitored list, and indexOf picks the first equal
     * element.
     */
    private void checkInArea(LatLng currentLatLng, TMansionRoom room) {
        int draggedMarkerIndex = -1;

        if(mStopsToMonitor != null && mStopsToMonitor.contains(room)) {
            draggedMarkerIndex = mStopsToMonitor.indexOf(room);
            room = mStopsToMonitor.get(draggedMarkerIndex);
        }

        // Coordinates and radius are stored as strings; a value that is not a number makes
        // parseDouble throw.
        LatLng destLatLng = new LatLng(Double.parseDouble(room.getRoomLattitude()), Double.parseDouble(room.getRoomLongitude()));
        double distance = SphericalUtil.computeDistanceBetween(currentLatLng, destLatLng);
        // A hit counts only if at least 1000 ms have passed since the last room report and the
        // room differs from the last one reported. For example, after room 2 fires, further fixes
        // inside room 2 stay silent, while room 3 fires once the second has passed.
        boolean isReachedIn = System.currentTimeMillis() - mLastCheckIn >= 1000L && mLastMarkerPosition != draggedMarkerIndex;

        if(distance < Double.parseDouble(room.getRoomMarkerRadius()) && isReachedIn) {
            FileLog.d(LOG_TAG, "Inside check in area");
            // The time and index are recorded only when a listener exists, so a hit with no
            // listener is not used up.
            if(geofenceTrackerListeners != null && !geofenceTrackerListeners.isEmpty()) {
                mLastCheckIn = System.currentTimeMillis();
                mLastMarkerPosition = draggedMarkerIndex;
                GeofenceTrackerListener listener = geofenceTrackerListeners.lastElement();
                listener.onGeofenceReached(draggedMarkerIndex);
            }
        }
    }

    /**
     * Same test as checkInArea, but uses the cross point list and its own timestamp and index.
     */
    private void checkInAreaForCrosspoint(LatLng currentLatLng, TCrossPoint crossPoint) {
        int draggedMarkerIndex = -1;

        if(mCrossPointsToMonitor != null && mCrossPointsToMonitor.contains(crossPoint)) {
            draggedMarkerIndex = mCrossPointsToMonitor.indexOf(crossPoint);
            crossPoint = mCrossPointsToMonitor.get(draggedMarkerIndex);
        }

        LatLng destLatLng = new LatLng(Double.parseDouble(crossPoint.getLattitude()), Double.parseDouble(crossPoint.getLongitude()));
        double distance = SphericalUtil.computeDistanceBetween(currentLatLng, destLatLng);
        boolean isReachedIn = System.currentTimeMillis() - mLastCrossPointCheckIn >= 1000L
                && mLastCrossPointMarkerPosition != draggedMarkerIndex;

        if(distance < Double.parseDouble(crossPoint.getMarkerRadius()) && isReachedIn) {
            FileLog.d(LOG_TAG, "Inside check in area for cross point");
            if(geofenceTrackerListeners != null && !geofenceTrackerListeners.isEmpty()) {
                mLastCrossPointCheckIn = System.currentTimeMillis();
                // reset the room check-in state so a room can be reached again right away
                mLastCheckIn = -1;
                mLastMarkerPosition = -1;
                mLastCrossPointMarkerPosition = draggedMarkerIndex;
                GeofenceTrackerListener listener = geofenceTrackerListeners.lastElement();
                FileLog.d(LOG_TAG, "Calling onCrossPointReached for " + listener);
                listener.onCrossPointReached(draggedMarkerIndex);
            }
        }
    }

    /**
     * Linear scan starting from a very large distance. Ties keep the earlier room, and an empty
     * list yields null.
     */
    private TMansionRoom getNearestRoom(LatLng currentLoation) {
        if(mStopsToMonitor == null) {
            return null;
        }

        double minDistance = 1E38;
        TMansionRoom nearestRoom = null;
        for(TMansionRoom room : mStopsToMonitor) {
            LatLng roomLatLng = new LatLng(Double.parseDouble(room.getRoomLattitude()), Double.parseDouble(room.getRoomLongitude()));
            double distance = SphericalUtil.computeDistanceBetween(currentLoation, roomLatLng);
            if(distance < minDistance) {
                minDistance = distance;
                nearestRoom = room;
            }
        }

        return nearestRoom;
    }

    /**
     * Same scan as getNearestRoom, over the cross points.
     */
    private TCrossPoint getNearestCrossPoint(LatLng currentLoation) {
        if(mCrossPointsToMonitor == null)
            return null;

        double minDistance = 1E38;
        TCrossPoint nearestCrossPoint = null;
        for(TCrossPoint crossPoint : mCrossPointsToMonitor) {
            LatLng crossPointLatLng = new LatLng(Double.parseDouble(crossPoint.getLattitude()), Double.parseDouble(crossPoint.getLongitude()));
            double distance = SphericalUtil.computeDistanceBetween(currentLoation, crossPointLatLng);
            if(distance < minDistance) {
                minDistance = distance;
                nearestCrossPoint = crossPoint;
            }
        }

        return nearestCrossPoint;
    }

    /**
     * Location listeners are told first. Then come the geofence checks, and the step matching
     * last.
     */
    public void onLocationResult(Location location) {
        if (location == null) {
            return;
        }

        lastKnownLocation = location;

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        for (LocationListener l : locationListeners) {
            l.onLocationChanged(location);
        }

        // The resource flag gates only the room and cross point checks; step matching below runs
        // either way.
        if (context.getResources().getBoolean(R.bool.enable_stop_geo_fencing)) {
            TMansionRoom nearestRoom = getNearestRoom(latLng);
            if (nearestRoom != null) {
                checkInArea(latLng, nearestRoom);
            }

            TCrossPoint nearestCrossPoint = getNearestCrossPoint(latLng);
            if (nearestCrossPoint != null) {
                checkInAreaForCrosspoint(latLng, nearestCrossPoint);
            }
        }

        // Every fix that lies on a step fires onStepStarted again, even when the ongoing step has
        // not changed.
        Step nearestStep = getNearestStepStartLocation(latLng);
        if (nearestStep != null) {
            ongoingStep = getNextStep(nearestStep);
            for (StepListener l : stepListeners) {
                l.onStepStarted(ongoingStep);
            }
        }
    }

    public Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    private String lastStepTitle_Debug;
    /**
     * Returns the first step, in list order, whose polyline passes within the tolerance of the
     * fix, treating path segments as rhumb lines because geodesic is false.
     */
    private Step getNearestStepStartLocation(LatLng location) {
        if (stepsToMonitor != null) {
            for (Step step : stepsToMonitor) {
                if (PolyUtil.isLocationOnPath(location, step.getPolyline().getPointList(),
                        false, TOLERANCE_TO_STEP_POLYLINE)) {
                    // The match is logged only when its instruction differs from the last one
                    // logged. Each step checked without a match is logged every time.
                    if (TextUtils.equals(lastStepTitle_Debug, step.getHtmlInstruction()) == false) {
                        lastStepTitle_Debug = step.getHtmlInstruction();
                        FileLog.d("DEBUG_NEAREST_STEP", "Location found on step polyline with " +
                                "Instruction:\n" + lastStepTitle_Debug);
                    }
                    return step;
                }
                else {
                    FileLog.d("DEBUG_NEAREST_STEP", "Location is not on step polyline " +
                            "with Instruction:\n" + step.getHtmlInstruction());
                }
            }
        }
        return null;
    }

    private Step ongoingStep = null;
    public Step getOngoingStep() {
        return ongoingStep;
    }

    /**
     * Moves one step ahead of the matched step. With three steps, a fix on index 1 gives index 2,
     * and a fix on index 2, the last, returns index 2 itself.
     */
    private Step getNextStep(Step currentStep) {
        if(stepsToMonitor == null)
            return null;

        int myStepIndex = stepsToMonitor.indexOf(currentStep);
        int nextStepIndex = myStepIndex + 1;
        // the last step stays the ongoing one
        if(stepsToMonitor.size() <= nextStepIndex)
            return currentStep;

        return stepsToMonitor.get(nextStepIndex);
    }

    /**
     * steps must not be null, since its size is read first. The list is kept as given, and
     * ongoingStep is cleared so no earlier route's step is reported.
     */
    public void setStepsToMonitor(List<Step> steps) {
        FileLog.d(LOG_TAG, "setStepsToMonitor for steps count " + steps.size());
        this.stepsToMonitor = steps;
        ongoingStep = null;

        int stepNo = 1;
        for(Step step : steps) {
            FileLog.d(LOG_TAG, "Details for step number " + stepNo + " are: " + step.getHtmlInstruction());
            stepNo ++;
        }
    }

    /**
     * Compares with the final step using equals; false for a null or empty step list.
     */
    public boolean isLastStep(Step currentStep) {
        FileLog.d(LOG_TAG, "isLastStep called");
        if(stepsToMonitor == null || stepsToMonitor.isEmpty())
            return false;
        return stepsToMonitor.get(stepsToMonitor.size() - 1).equals(currentStep);
    }

    /**
     * Empties the stored list in place, which is the same list object passed to setStepsToMonitor,
     * so the caller's list is emptied too.
     */
    public void clearStepsToMonitor() {
        if(stepsToMonitor != null) {
            stepsToMonitor.clear();
        }

        ongoingStep = null;
    }
}
