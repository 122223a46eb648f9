/*
 * Holds one substop's text and media details and carries them between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must keep the same field order, or values
 * land in the wrong fields. clear() nulls every field.
 */
package com.belritix.smartmansions.data;

import android.os.Parcel;
import android.os.Parcelable;

/*
 *  Mansion Substop details
 */
public class TMansionSubstop implements Parcelable {
    String mRoomStop = null;
    String mAudioPath = null;
    String mImagePath = null;
    String mTranscript = null;
    String mSubstopNumber = null;
    String mSubstopTitle = null;
    String mMainstopText=null;

    public TMansionSubstop() {
        mRoomStop = null;
        mAudioPath = null;
        mImagePath = null;
        mTranscript = null;
        mSubstopNumber = null;
        mSubstopTitle = null;
        mMainstopText=null;
    }
    /**
     * Only seven of the nine arguments are stored, so getters return exactly what was passed for
     * those seven.
     */
    public TMansionSubstop(String a_StopNumber, String a_RoomStop,
                           String a_StopName, String a_AudioPath, String a_ImagePath, String a_Transcript,
                           String a_SubstopNumber, String a_SubstopTitle,String a_MainstopText) {
        mRoomStop = a_RoomStop;
        mAudioPath = a_AudioPath;
        mImagePath = a_ImagePath;
        mTranscript = a_Transcript;
        mSubstopNumber = a_SubstopNumber;
        mSubstopTitle = a_SubstopTitle;
        mMainstopText=a_MainstopText;
    }

    /**
     * Reads strings in the order writeToParcel writes them: room stop, title, audio path, image
     * path, transcript, number, main stop text. Adding a field means adding it at the same
     * position in both methods.
     */
    public TMansionSubstop(Parcel in) {
        mRoomStop = in.readString();
        mSubstopTitle = in.readString();
        mAudioPath = in.readString();
        mImagePath = in.readString();
        mTranscript = in.readString();
        mSubstopNumber = in.readString();
        mMainstopText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so fields that were never set survive the round trip as
        // null.
        dest.writeString(mRoomStop);
        dest.writeString(mSubstopTitle);
        dest.writeString(mAudioPath);
        dest.writeString(mImagePath);
        dest.writeString(mTranscript);
        dest.writeString(mSubstopNumber);
        dest.writeString(mMainstopText);
    }

    /**
     * Android calls this to rebuild substops from a Parcel, one by one through createFromParcel or
     * as arrays through newArray.
     */
    public static final Parcelable.Creator CREATOR =new Parcelable.Creator() {

        @Override
        public TMansionSubstop createFromParcel(Parcel in) {
            return new TMansionSubstop(in);
        }

        @Override
        public TMansionSubstop[] newArray(int size) {
            return new TMansionSubstop[size];
        }

    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, since every field is a plain string.
        return 0;
    }

    public String getRoomStop() {
        return mRoomStop;
    }

    public void setRoomStop(String a_RoomStop) {
        this.mRoomStop = a_RoomStop;
    }

    /**
     * The "name" getter and setter read and write mSubstopTitle, the same value the parcel stores
     * second.
     */
    public String getSubstopName() {
        return mSubstopTitle;
    }

    public void setSubstopName(String a_SubstopName) {
        this.mSubstopTitle = a_SubstopName;
    }

    public String getAudioPath() {
        return mAudioPath;
    }

    public void setAudioPath(String a_AudioPath) {
        this.mAudioPath = a_AudioPath;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String a_ImagePath) {
        this.mImagePath = a_ImagePath;
    }

    public String getTranscript() {
        return mTranscript;
    }

    public void setTranscript(String a_Transcript) {
        this.mTranscript = a_Transcript;
    }

    public String getSubstopNumber() {
        return mSubstopNumber;
    }

    public void setSubstopNumber(String a_SubstopNumber) {
        this.mSubstopNumber = a_SubstopNumber;
    }

    public String getMainstopText() {
        return mMainstopText;
    }

    public void setMainstopText(String a_MainstopText) {
        this.mMainstopText = a_MainstopText;
    }

    //release memory
    public void clear() {
        // After this call every getter returns null, the same state the no-argument constructor
        // gives.
        mRoomStop = null;
        mAudioPath = null;
        mImagePath = null;
        mTranscript = null;
        mSubstopNumber = null;
        mSubstopTitle = null;
        mMainstopText = null;
    }
}
