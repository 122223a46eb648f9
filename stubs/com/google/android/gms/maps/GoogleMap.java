// Stand-in for the Google Maps SDK (play-services-maps), which needs Google Play services on a device: keeps what the app adds, the camera and the listeners, and lets a test click.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps markers, circles and polylines in lists and tracks the camera, so tests can read them back
 * and fire info-window clicks. Nothing is drawn. Map type, padding, the location layer, tile
 * overlays, the info-window adapter and the map-click, long-click and location-button listeners
 * are all ignored here.
 */
public class GoogleMap
{
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener
    {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener
    {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener
    {
        boolean onMyLocationButtonClick();
    }

    public interface OnCameraChangeListener
    {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener
    {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener
    {
        void onMapLongClick(LatLng point);
    }

    public interface InfoWindowAdapter
    {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<CircleOptions> mCircles = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private float mMinZoom = 0;
    private float mMaxZoom = 21;

    private OnMarkerClickListener mOnMarkerClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private OnCameraChangeListener mOnCameraChangeListener;

    // The map type, the location dot, its button, map clicks and the padding are drawing and gestures only.
    public void setMapType(int type)
    {
    }

    public UiSettings getUiSettings()
    {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled)
    {
    }

    public void setPadding(int left, int top, int right, int bottom)
    {
    }

    // Info windows and tiles are drawing only.
    public void setInfoWindowAdapter(InfoWindowAdapter adapter)
    {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener)
    {
        mOnMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener)
    {
        mOnInfoWindowClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener)
    {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener)
    {
        mOnCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener)
    {
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener)
    {
    }

    public CameraPosition getCameraPosition()
    {
        return mCameraPosition;
    }

    public void setMinZoomPreference(float zoom)
    {
        mMinZoom = zoom;
    }

    public void setMaxZoomPreference(float zoom)
    {
        mMaxZoom = zoom;
    }

    public void moveCamera(CameraUpdate update)
    {
        CameraPosition position = update.apply(mCameraPosition);
        mCameraPosition = CameraPosition.builder(position).zoom(Math.max(mMinZoom, Math.min(mMaxZoom, position.zoom))).build();
        if (mOnCameraChangeListener != null)
        {
            mOnCameraChangeListener.onCameraChange(mCameraPosition);
        }
    }

    public void animateCamera(CameraUpdate update)
    {
        // Jumps to the new position at once, where the real map animates the move over time.
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options)
    {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public void addCircle(CircleOptions options)
    {
        mCircles.add(options);
    }

    public Polyline addPolyline(PolylineOptions options)
    {
        Polyline polyline = new Polyline(mPolylines, options);
        mPolylines.add(polyline);
        return polyline;
    }

    public void addTileOverlay(TileOverlayOptions options)
    {
    }

    public List<Marker> getMarkers()
    {
        return mMarkers;
    }

    public List<CircleOptions> getCircles()
    {
        return mCircles;
    }

    public List<Polyline> getPolylines()
    {
        return mPolylines;
    }

    public void clickInfoWindow(Marker marker)
    {
        if (mOnInfoWindowClickListener != null)
        {
            mOnInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }
}
