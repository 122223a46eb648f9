/*
 * Shows one floor map image, loaded from a file path kept in the arguments and sized to the full
 * screen. An enlarge button asks a FloorMapActivity host to zoom that same path. The path is read
 * in onCreateView, and onDetach drops both the drawable and the path so the fragment no longer
 * holds the image.
 */
package com.belritix.smartmansions.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.belritix.smartmansions.FloorMapActivity;
import com.belritix.smartmansions.R;
import com.belritix.smartmansions.displayingbitmaps.ui.TouchImageView;

/**
 * Fragment which display Floor map Image
 *
 * 
 */
public class FloorMapViewFragment extends Fragment
{

	public static final String TAG = "FloorMapViewFragment -";

	private ImageView mEnlargeButton;
	private TouchImageView mMapView;

	private String mFloorMapPath;

	public FloorMapViewFragment()
	{
		//Empty Constructor
	}

	public FloorMapViewFragment(String a_MapPath)
	{
		//Kept in the arguments, which the system gives back when it recreates the fragment
		Bundle args = new Bundle();
		args.putString("map_path", a_MapPath);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.floor_map_fragment, container, false);
		if (getArguments() != null) {
			mFloorMapPath = getArguments().getString("map_path");
		}

		//Get screen size
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		mMapView = view.findViewById(R.id.floor_map_image);
		//Resize for screen size
		int screenWidth = metrics.widthPixels ;
		int screenHeight = metrics.heightPixels ;
		// The image view gets the display's pixel width and height as a fixed size, for example
		// 1080 by 1920, instead of following its container.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(screenWidth, screenHeight) ;
		mMapView.setLayoutParams(rl);

		mMapView.setImageDrawable(Drawable.createFromPath(mFloorMapPath));
		mEnlargeButton = view.findViewById(R.id.enlarge_button);
		mEnlargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The zoom is requested only when the host is a FloorMapActivity; in any other
				// host the button does nothing.
				if(FloorMapActivity.class.isInstance(getActivity())){
					FloorMapActivity.class.cast(getActivity()).zoomImageFromThumb(v,mFloorMapPath);
				}

			}
		});

		return view;
	}
	@Override
	public void onStart()
	{	
		super.onStart();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the drawable before dropping the view reference, so the view no longer holds the
		// bitmap.
		mMapView.setImageDrawable(null);
		mMapView = null;
		mFloorMapPath = null;
	}
}
