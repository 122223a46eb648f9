/*
 * Holds six string values for one point (latitude, longitude, marker path, marker radius, from
 * set, to set) with getters and setters, and moves them through an Android Parcel. writeToParcel
 * and the Parcel constructor share one fixed field order, and CREATOR lets the platform rebuild
 * instances from that stream.
 */
package com.belritix.smartmansions.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TCrossPoint implements Parcelable {

	/**
	 * All six values are kept as raw strings and never parsed here, so any of them may be null.
	 */
	private String mLattitude, mLongitude, mMarkerPath, mMarkerRadius,mFromSet,mToSet;

	public TCrossPoint() {
		mLattitude = null;
		mLongitude = null;
		mMarkerPath = null;
		mMarkerRadius = null;
		mFromSet = null;
		mToSet = null;
	}
	
	public TCrossPoint(String Lattitude, String Longitude, String MarkerPath,
			String MarkerRadius, String FromSet, String ToSet) {
		mLattitude = Lattitude;
		mLongitude = Longitude;
		mMarkerPath = MarkerPath;
		mMarkerRadius = MarkerRadius;
		mFromSet = FromSet;
		mToSet = ToSet;
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
	 * field in one method but not the other shifts every later value.
	 */
	public TCrossPoint(Parcel in) {
		mLattitude =in.readString();
		mLongitude=in.readString();
		mMarkerPath=in.readString();
		mMarkerRadius=in.readString();
		mFromSet=in.readString();
		mToSet=in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mLattitude);
		dest.writeString(mLongitude);
		dest.writeString(mMarkerPath);
		dest.writeString(mMarkerRadius);
		dest.writeString(mFromSet);
		dest.writeString(mToSet);
	}
	
	public String getLattitude() {
		return mLattitude;
	}

	public void setLattitude(String lattitude) {
		mLattitude = lattitude;
	}

	public String getLongitude() {
		return mLongitude;
	}

	public void setLongitude(String longitude) {
		mLongitude = longitude;
	}

	public String getMarkerPath() {
		return mMarkerPath;
	}

	public void setMarkerPath(String markerPath) {
		mMarkerPath = markerPath;
	}

	public String getMarkerRadius() {
		return mMarkerRadius;
	}

	public void setMarkerRadius(String markerRadius) {
		mMarkerRadius = markerRadius;
	}
	
	public void setFromSet(String mFromSet) {
		this.mFromSet = mFromSet;
	}

	public String getFromSet() {
		return mFromSet;
	}

	
	public void setToSet(String mToSet) {
		this.mToSet = mToSet;
	}

	public String getToSet() {
		return mToSet;
	}

	@Override
	public String toString() {
		String result;

		// Builds one "label :value" line per field; a null field prints as "null".
		result = "Lattitude :" + this.mLattitude + "\n";
		result += "Longitude :" + this.mLongitude + "\n";
		result += "MarkerPath :" + this.mMarkerPath + "\n";
		result += "MarkerRadius :" + this.mMarkerRadius + "\n";
		result += "From Set :" + this.mFromSet + "\n";
		result += "To Set :" + this.mToSet + "\n";
		
		return result;
	}

	/**
	 * The platform looks up this static field by the name CREATOR; createFromParcel delegates to
	 * the Parcel constructor and newArray returns an array of nulls.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public TCrossPoint createFromParcel(Parcel in) {
			return new TCrossPoint(in);
		}

		public TCrossPoint[] newArray(int size) {
			return new TCrossPoint[size];
		}

	};
}
