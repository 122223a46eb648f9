package com.belritix.smartmansions.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belritix.smartmansions.utils.FileLog;

import java.util.ArrayList;

/**
 * Data model for rooms.
 */
public class TMansionRoom implements Parcelable {
	/**
	 * Room Number.
	 */
	private String mRoomNumber;
	/**
	 * Floor Number.
	 */
	private String mFloorNumber;
	/**
	 * Floor Name.
	 */
	private String mFloorName;
	/**
	 * Substops of room.
	 */
	private ArrayList<TMansionSubstop> mSubstops;
	/**
	 * Audio Path of room.
	 */
	private String mAudioPath;
	/**
	 * Image Path of room.
	 */
	private String mImagePath;
	/**
	 * Map Path of room.
	 */
	private String mMapPath;
	/**
	 * Transcript of room.
	 */
	private String mTranscript;
	/**
	 * Room Title of room.
	 */
	private String mRoomTitle;
	/**
	 * Substop text of room.
	 */
	private String mSubstopText;
	/**
	 * Room Latitude
	 */
	private String mRoomLattitude;
	/**
	 * Room Longitude
	 */
	private String mRoomLongitude;
	/**
	 * Room auto-play flag ("1" enables auto play)
	 */
	private String mRoomAutoAudio;
	/**
	 * Room Markerpath
	 */
	private String mRoomMarkerPath;
	/**
	 * Room MarkerRadius
	 */
	private String mRoomMarkerRadius;
	
	/**
	 * Room available text
	 */
	private String mAvailableText;
	
	/**
	 * playCount of the room
	 */
	private int mStopPlayCount;
	
	/**
	 * if multiplay is there or not
	 */
	private boolean mMultiPlay;
	
	private int mSetValue;

	private String mSpeedLimit;

	private String mRateAndReview;

	private String mGotoButton;

	/**
	 * Check if Room is completed
	 */
	public boolean isCompleted = false;
	/**
	 * Check if this Room is MustDo, or not
	 */
	public boolean isMustDo = false;

	/**
	 * Default Constructor
	 */
	public TMansionRoom() {
		mRoomNumber = null;
		mFloorNumber = null;
		mFloorName = null;
		mSubstops = null;
		mAudioPath = null;
		mImagePath = null;
		mMapPath = null;
		mTranscript = null;
		mRoomTitle = null;
		mSubstopText = null;
		mRoomLattitude = null;
		mRoomLongitude = null;
		mRoomAutoAudio =  null;
		mRoomMarkerPath = null;
		mRoomMarkerRadius = null;
		mStopPlayCount = 0;
		// Multi play defaults to on here; the full constructor does not assign it, so there it
		// stays false.
		mMultiPlay = true;
		mSetValue=0;
		mSpeedLimit = null;
		mRateAndReview = null;
		mGotoButton = null;
	}

	/**
	 * Constructor
	 */
	public TMansionRoom(String a_RoomNumber, String a_FloorNumber,
			String a_FloorName, ArrayList<TMansionSubstop> a_Substops,
			String a_AudioPath, String a_ImagePath, String a_MapPath,
			String a_TranscriptPath, String a_RoomTitle,
			String a_SubstopText, String a_RoomLattitude, String a_RoomLongitude,String a_IsAutoPlay,
			String a_RoomMarkerPath, String a_RoomMarkerRadius) {
		
		mRoomNumber = a_RoomNumber;
		mFloorNumber = a_FloorNumber;
		mFloorName = a_FloorName;
		mSubstops = a_Substops;
		mAudioPath = a_AudioPath;
		mImagePath = a_ImagePath;
		mMapPath = a_MapPath;
		mTranscript = a_TranscriptPath;
		mRoomTitle = a_RoomTitle;
		mSubstopText = a_SubstopText;
		mRoomLattitude = a_RoomLattitude;
		mRoomLongitude = a_RoomLongitude;
		mRoomAutoAudio = a_IsAutoPlay;
		mRoomMarkerPath = a_RoomMarkerPath;
		// mAvailableText, play count, set value, multi play and the speed, rate and goto fields
		// are not assigned here and keep Java defaults (null, 0, false).
		mRoomMarkerRadius = a_RoomMarkerRadius;

	}

	/**
	 * Parcel constructor
	 */
	public TMansionRoom(Parcel in) {
		// Fields are read in exactly the order writeToParcel writes them, with mTranscript before
		// mMapPath in both. Adding or moving a field means changing both at the same position, or
		// every later value lands in the wrong field.
		mRoomNumber = in.readString();
		mFloorNumber = in.readString();
		mFloorName = in.readString();
		mAudioPath = in.readString();
		mImagePath = in.readString();
		mTranscript = in.readString();
		mMapPath = in.readString();
		mRoomTitle = in.readString();
		mSubstopText = in.readString();
		mRoomLattitude = in.readString();
		mRoomLongitude = in.readString();
		mRoomAutoAudio = in.readString();
		mRoomMarkerPath = in.readString();
		mRoomMarkerRadius=in.readString();
		mAvailableText=in.readString();
		// Ints and booleans follow the strings; each boolean travels as one byte, 1 for true, 0
		// for false.
		mStopPlayCount=in.readInt();
		mSetValue=in.readInt();
		mMultiPlay = in.readByte() != 0;
		mSpeedLimit = in.readString();
		mRateAndReview = in.readString();
		mGotoButton = in.readString();
		isCompleted = in.readByte() != 0;
		isMustDo = in.readByte() != 0;
		// Starts as a fresh list that readList fills, so mSubstops is non-null after unparceling.
		mSubstops = new ArrayList<TMansionSubstop>();
		// This class's loader lets the parcel instantiate the TMansionSubstop elements.
		in.readList(mSubstops, getClass().getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mRoomNumber);
		dest.writeString(mFloorNumber);
		dest.writeString(mFloorName);
		dest.writeString(mAudioPath);
		dest.writeString(mImagePath);
		dest.writeString(mTranscript);
		dest.writeString(mMapPath);
		dest.writeString(mRoomTitle);
		dest.writeString(mSubstopText);
		dest.writeString(mRoomLattitude);
		dest.writeString(mRoomLongitude);
		dest.writeString(mRoomAutoAudio);
		dest.writeString(mRoomMarkerPath);
		dest.writeString(mRoomMarkerRadius);
		dest.writeString(mAvailableText);
		dest.writeInt(mStopPlayCount);
		dest.writeInt(mSetValue);
		dest.writeByte((byte) (mMultiPlay ? 1 : 0));
		dest.writeString(mSpeedLimit);
		dest.writeString(mRateAndReview);
		dest.writeString(mGotoButton);
		dest.writeByte((byte) (isCompleted ? 1 : 0));
		dest.writeByte((byte) (isMustDo ? 1 : 0));
		// Written last, matching the read order in the Parcel constructor.
		dest.writeList(mSubstops);
	}

	public String getSpeedLimit() {
		String value;
		// Null or empty shows as "--" for display.
		if(mSpeedLimit != null && !mSpeedLimit.equalsIgnoreCase("")) {
			value =  this.mSpeedLimit;
		} else {
			value = "--";
		}
		return value;
	}
	
	public double getSpeedLimitNumber() {
		double value;
		if(mSpeedLimit != null && !mSpeedLimit.equalsIgnoreCase("")) {
			// Null or empty gives 0; "30" gives 30.0. Text that is not a number, such as "--",
			// makes parseDouble throw NumberFormatException.
			value =  Double.parseDouble(this.mSpeedLimit);
		} else {
			value = 0;
		}
		return value;
	}

	public void setSpeedLimit(String newValue) {
		mSpeedLimit = newValue;
	}

	public boolean getRateAndReview() {
		boolean value;		
		// Only "yes" in any case is true; null or other text is false.
		if(mRateAndReview != null && mRateAndReview.equalsIgnoreCase("yes")) {
			value =  true;
		} else {
			value = false;
		}
		
		return value;
	}
	
	public void setRateAndReview(String newValue) {
		mRateAndReview = newValue;
	}
	
	/**
	 * Never returns null despite the boxed type; true only for "yes" in any case.
	 */
	public Boolean getGotoButton() {
		Boolean value;
		if(mGotoButton != null && mGotoButton.equalsIgnoreCase("yes")) {
			value =  true;
		} else {
			value = false;
		}
		
		return value;
	}
	
	public void setGotoButton(String newValue) {
		mGotoButton = newValue;
	}

	/**
	 * get Room Number.
	 * 
	 * @return room number string
	 */
	public String getRoomNumber() {
		return mRoomNumber;
	}

	/**
	 * set Room Number.
	 * 
	 */
	public void setRoomNumber(String a_RoomNumber) {
		mRoomNumber = a_RoomNumber;
	}

	/**
	 * get Floor Number.
	 * 
	 * @return floor number
	 */
	public String getFloorNumber() {
		return mFloorNumber;
	}

	/**
	 * set Floor Number.
	 * 
	 */
	public void setFloorNumber(String a_FloorNumber) {
		mFloorNumber = a_FloorNumber;
	}

	/**
	 * get Floor Name.
	 * 
	 * @return floor name
	 */
	public String getFloorName() {
		return mFloorName;
	}

	/**
	 * set Floor Name.
	 * 
	 */
	public void setFloorName(String a_FloorName) {
		mFloorName = a_FloorName;
	}
	
	/**
	 * get Room Title.
	 * 
	 * @return room title
	 */
	public String getRoomTitle() {
		return mRoomTitle;
	}
	
	/**
	 * set Room title.
	 * 
	 */
	public void setRoomTitle(String a_RoomTitle) {
		mRoomTitle = a_RoomTitle;
	}

	/**
	 * get Substops.
	 * 
	 * @return Substops of the room.
	 */

	public ArrayList<TMansionSubstop> getSubstops() {

		return mSubstops;

	}

	/**
	 * set Substops of the room.
	 * 
	 * @param a_Substops
	 */
	public void setSubstops(ArrayList<TMansionSubstop> a_Substops) {

		mSubstops = a_Substops;

	}

	/**
	 * get audio Path.
	 * 
	 * @return audioPath
	 */

	public String getAudioPath() {

		return this.mAudioPath;

	}

	/**
	 * set AudioPath of the room.
	 * 
	 * @param a_AudioPath
	 */
	public void setAudioPath(String a_AudioPath) {

		mAudioPath = a_AudioPath;

	}

	/**
	 * get image Path.
	 * 
	 * @return imagePath
	 */

	public String getImagePath() {

		return this.mImagePath;

	}

	/**
	 * set imagePath of the room.
	 * 
	 * @param a_ImagePath
	 */
	public void setImagePath(String a_ImagePath) {

		mImagePath = a_ImagePath;

	}

	/**
	 * get transcript.
	 * 
	 * @return transcript
	 */

	public String getTranscript() {

		return this.mTranscript;

	}

	/**
	 * set transcript of the room.
	 * 
	 * @param a_Transcript
	 */
	public void setTranscript(String a_Transcript) {

		mTranscript = a_Transcript;

	}

	/**
	 * get mapPath.
	 * 
	 * @return mapPath
	 */

	public String getMapPath() {

		return this.mMapPath;

	}

	/**
	 * set mapPath of the room.
	 * 
	 * @param a_MapPath
	 */
	public void setMapPath(String a_MapPath) {

		this.mMapPath = a_MapPath;

	}

	/**
	 * get SubstopText.
	 * 
	 * @return SubstopText
	 */

	public String getSubstopText() {

		return this.mSubstopText;

	}

	/**
	 * set SubstopText of the room.
	 * 
	 * @param a_SubstopText
	 */
	public void setSubstopText(String a_SubstopText) {

		this.mSubstopText = a_SubstopText;

	}

	/**
	 * get mRoomLattitude.
	 * 
	 * @return mRoomLattitude
	 */

	public String getRoomLattitude() {

		return this.mRoomLattitude;

	}

	/**
	 * set mRoomLattitude of the room.
	 * 
	 * @param mRoomLattitud
	 */
	public void setRoomLattitude(String mRoomLattitud) {

		this.mRoomLattitude = mRoomLattitud;

	}

	/**
	 * get mRoomLongitude.
	 * 
	 * @return mRoomLongitude
	 */

	public String getRoomLongitude() {

		return this.mRoomLongitude;

	}

	/**
	 * set mRoomLongitude of the room.
	 * 
	 * @param mRoomLongitud
	 */
	public void setRoomLongitude(String mRoomLongitud) {

		this.mRoomLongitude = mRoomLongitud;
	}

	/**
	 * get auto play feature.
	 * 
	 * @return true if mRoomAutoAudio is "1"
	 */

	public boolean getRoomAutoplayFeature() {
		// Only "1" enables auto play; null, empty or any other text disables it.
		if (!TextUtils.isEmpty(mRoomAutoAudio) && mRoomAutoAudio.equalsIgnoreCase("1")) {
			return true;
		}
		return false;

	}

	/**
	 * set mRoomAutoAudio of the room.
	 * 
	 * @param a_IsAutoPlay
	 */
	public void setRoomAutoplayFeature(String a_IsAutoPlay) {

		this.mRoomAutoAudio = a_IsAutoPlay;

	}

	/**
	 * get mRoomMarkerPath.
	 * 
	 * @return mRoomMarkerPath
	 */

	public String getRoomMarkerPath() {

		return this.mRoomMarkerPath;

	}

	/**
	 * set mRoomMarkerPath of the room.
	 * 
	 * @param a_RoomMarkerPath
	 */
	public void setRoomMarkerPath(String a_RoomMarkerPath) {

		this.mRoomMarkerPath = a_RoomMarkerPath;

	}

	/**
	 * get mRoomMarkerRadius.
	 * 
	 * @return mRoomMarkerRadius
	 */

	public String getRoomMarkerRadius() {

		return this.mRoomMarkerRadius;

	}

	/**
	 * set mRoomMarkerRadius of the room.
	 * 
	 * @param a_RoomMarkerRadius
	 */
	public void setRoomMarkerRadius(String a_RoomMarkerRadius) {

		this.mRoomMarkerRadius = a_RoomMarkerRadius;

	}
	
	/**
	 * Sets the room stop available text.
	 * @param a_AvailableText 
	 */
	public void setRoomStopAvailableText(String a_AvailableText) {
		mAvailableText = a_AvailableText;
	}
	
	/**
	 * @return the room stop available text
	 */
	public String getRoomStopAvailableText() {
		return mAvailableText;
	}
	
    public void setStopPlayCount(int a_StopPlayCount) {
    	// Logs every change with the room number, which may still be null.
    	FileLog.d("DEBUG", "setStopPlayCount for room number " + mRoomNumber + " stopPlayCount " + a_StopPlayCount);
    	mStopPlayCount = a_StopPlayCount;
    }

    public int getStopPlayCount() {
    	return mStopPlayCount;
    }
    public void setMultiPlay(final String a_MultiPlay)
    {
    	// Only "1" enables multi play; null, empty or any other value disables it, unlike the
    	// default constructor, which starts enabled.
    	mMultiPlay = TextUtils.isEmpty(a_MultiPlay) || !a_MultiPlay.equalsIgnoreCase("1") ? false : true;
    	
    }
   
    // A stop may be played once, or any number of times when multi play is enabled
    public boolean canPlayStop()
    {
    	// With a play count of 0 the stop plays; at 1 or more it plays only with multi play on.
    	return (mStopPlayCount < 1 || mMultiPlay);
    }
    
	public void setSetValue(int a_SetValue) {
		this.mSetValue = a_SetValue;
	}
	
	public int getSetValue() {
		return this.mSetValue;
	}
	
	@Override
	public String toString() {
		String result;

		// Shows only location, marker and play fields, not titles, paths or substops.
		result = "Room Number :" + this.mRoomNumber + "\n";
		result += "Room Lattitude :" + this.mRoomLattitude + "\n";
		result += "Room Longitude :" + this.mRoomLongitude + "\n";
		result += "Room AutoAudio :" + this.mRoomAutoAudio + "\n";
		result += "Room MarkerPath :" + this.mRoomMarkerPath + "\n";
		result += "Room MarkerRadius :" + this.mRoomMarkerRadius + "\n";
		result += "Room Played Count :" + this.mStopPlayCount + "\n";
		result += "Room Multi play Feature :" + this.mMultiPlay + "\n";
		
		return result;
	}
	/**
	 * Clear object
	 */
	public void clear() {
		// Each substop is cleared before the list is emptied, so nested data is released as well.
		if (this.mSubstops != null) {
			for (TMansionSubstop substop : this.mSubstops) {
				if (substop != null) {
					substop.clear();
				}
			}
			// Empties the list in place; getSubstops and setSubstops share the same list object,
			// so any other holder of it sees it empty.
			this.mSubstops.clear();
		}
		// Play count, set value, multi play, room title, speed limit, rate, goto and completion
		// flags keep their values.
		mRoomNumber = null;
		mFloorNumber = null;
		mFloorName = null;
		mSubstops = null;
		mAudioPath = null;
		mImagePath = null;
		mTranscript = null;
		mMapPath = null;
		mSubstopText = null;
		mRoomLattitude = null;
		mRoomLongitude = null;
		mRoomAutoAudio =  null;
		mRoomMarkerPath = null;
		mRoomMarkerRadius = null;
		mAvailableText = null;
	}

	/**
	 * Used by Parcel to rebuild rooms written by writeToParcel, including arrays of them.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public TMansionRoom createFromParcel(Parcel in) {
			return new TMansionRoom(in);
		}

		public TMansionRoom[] newArray(int size) {
			return new TMansionRoom[size];
		}

	};

}
