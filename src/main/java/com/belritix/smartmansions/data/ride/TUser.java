/*
 * Holds the passcode user's details and rides, built from the redeem reply or set field by field.
 * Rides are kept in a name-keyed map in insertion order, which serves both lookups by name and the
 * ordered list. clearUser empties everything.
 */
package com.belritix.smartmansions.data.ride;

import android.text.TextUtils;

import com.belritix.smartmansions.app.SmartMansion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The passcode user and the rides the passcode opens.
 */
public class TUser
{
    private String mPassCode;
    private String mUserName;
    private String mCustomerEmail;
    private String mHotelPDFUrl;
    private String mHotelPDFPath;
    private String mTourDistance;
    private String mPasscodeExpiryDate;
    /**
     * Key is ride name and value is TRide
     */
    private final Map<String, TRide> mTourMap = new LinkedHashMap<String, TRide>();

    public TUser()
    {
    }

    /**
     * User from the redeem reply: password, user_name, customer_email, pdf_link, pdf_path (relative
     * to the content root), distance, expiry_date and tour_list of tour_name, tour_link (the
     * archive), app_start_page, tour_id and expiry_date.
     */
    public TUser(JSONObject a_User) throws JSONException
    {
        // optString gives an empty string rather than null for a missing key.
        mPassCode = a_User.optString("password");
        mUserName = a_User.optString("user_name");
        mCustomerEmail = a_User.optString("customer_email");
        mHotelPDFUrl = a_User.optString("pdf_link");
        mHotelPDFPath = a_User.optString("pdf_path");
        mTourDistance = a_User.optString("distance");
        mPasscodeExpiryDate = a_User.optString("expiry_date");

        JSONArray tours = a_User.optJSONArray("tour_list");
        List<TRide> rides = new ArrayList<TRide>();
        // Without a tour_list, the user has no rides.
        for (int i = 0; tours != null && i < tours.length(); i++)
        {
            JSONObject tour = tours.getJSONObject(i);
            // tour_name is required: getString throws when it is missing and the whole user fails
            // to parse. The other ride fields fall back to empty strings.
            TRide ride = new TRide(tour.getString("tour_name"), tour.optString("tour_link"),
                    tour.optString("app_start_page"));
            ride.setTourId(tour.optString("tour_id"));
            ride.setExpiryDate(tour.optString("expiry_date"));
            rides.add(ride);
        }
        setTourMap(rides);
    }

    public String getPasscode()
    {
        return mPassCode;
    }

    public void setPassCode(String a_PassCode)
    {
        mPassCode = a_PassCode;
    }

    public String getUserName()
    {
        return mUserName;
    }

    public void setUserName(String a_UserName)
    {
        mUserName = a_UserName;
    }

    public void setCustomerEmail(String a_CustomerEmail)
    {
        mCustomerEmail = a_CustomerEmail;
    }

    public String getHotelPDFUrl()
    {
        return mHotelPDFUrl;
    }

    public void setHotelPDFUrl(String a_HotelPDFUrl)
    {
        mHotelPDFUrl = a_HotelPDFUrl;
    }

    public String getHotelPDFPath()
    {
        // The stored path is relative to the content root. An empty path gives null instead of the
        // bare content root.
        return TextUtils.isEmpty(mHotelPDFPath) ? null
                : SmartMansion.getContentStoragePath() + SmartMansion.PATH_SEPERATOR + mHotelPDFPath;
    }

    public String getTourDistance()
    {
        return mTourDistance;
    }

    public void setTourDistance(String a_TourDistance)
    {
        mTourDistance = a_TourDistance;
    }

    public String getPasscodeExpiryDate()
    {
        return mPasscodeExpiryDate;
    }

    public Map<String, TRide> getTourMap()
    {
        return mTourMap;
    }

    public List<TRide> getTourList()
    {
        // Returns a new list on each call, in insertion order; changing it does not touch the map.
        return new ArrayList<TRide>(mTourMap.values());
    }

    public void setTourMap(List<TRide> a_Rides)
    {
        // Clearing first leaves the map holding exactly the given rides. Of two rides with the
        // same name, the later one is kept, in the place of the first.
        mTourMap.clear();
        for (TRide ride : a_Rides)
        {
            mTourMap.put(ride.getName(), ride);
        }
    }

    public TRide findTourByName(String a_TourName)
    {
        // Gives null when no ride has this name.
        return mTourMap.get(a_TourName);
    }

    public void clearUser()
    {
        // Returns to the same empty state that the no-argument constructor leaves.
        mPassCode = null;
        mUserName = null;
        mCustomerEmail = null;
        mHotelPDFUrl = null;
        mHotelPDFPath = null;
        mTourDistance = null;
        mPasscodeExpiryDate = null;
        mTourMap.clear();
    }
}
