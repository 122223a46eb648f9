/*
 * Builds one mansion from a JSON object, defaulting every absent string key to an empty string. It
 * turns the "tours" array into a name-keyed map of TTour objects, and derives each tour's content
 * path from the storage path, the mansion id and the tour name. asJson writes the same keys back.
 * The purchased-license flag is not part of the JSON: it starts false and only
 * setLicensePurchasedStatus changes it. The tour queries share the map's insertion order and treat
 * a null map like an empty one, but getTourList returns null where the other list methods return
 * an empty list.
 */
package com.belritix.smartmansions.data;

import android.text.TextUtils;

import com.belritix.smartmansions.app.SmartMansion;
import com.belritix.smartmansions.data.json.MansionConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TMansion implements MansionConstants {

	private static String LOG_TAG = "TMansion";

	/**
	 * Key is tour name and value is TTour
	 */
	private Map<String, TTour> mTourMap;

	private String mImageId;

	private String mIntroduction;

	private String mName;

	private String mMansionId;

	/**
	 * Raw licence value from JSON; isLicenseRequired treats it as true only for "Yes" in any case,
	 * so null, empty or any other text means no license.
	 */
	private String mLicenseRequired;

	private boolean mLicenseStatus;

	private String mLicenseFeesIconId;

	private String mMansionSkuName;

	private String mLink;

	public String getLink() {
		return mLink;
	}

	public void setLink(String mLink) {
		this.mLink = mLink;
	}

	public TMansion() {

	}

	/**
	 * Leaves the license, SKU and link fields null; JSONObject.put removes a key when given null,
	 * so asJson then omits those keys.
	 */
	public TMansion(String a_MansionId, Map<String, TTour> a_ToursMap, String a_ImageId, String a_Introduction,
			String a_Name) {
		this.mTourMap = a_ToursMap;
		mImageId = a_ImageId;
		mIntroduction = a_Introduction;
		mName = a_Name;
		this.mMansionId = a_MansionId;
	}

	public TMansion(JSONObject aMansionObj) throws JSONException {
		mMansionId = aMansionObj.has("mansionId") ? aMansionObj.getString("mansionId") : "";
		mImageId = aMansionObj.has("mansionImage") ? aMansionObj.getString("mansionImage") : "";
		mName = aMansionObj.has("mansionName") ? aMansionObj.getString("mansionName") : "";
		mIntroduction = aMansionObj.has("mansionIntroduction") ? aMansionObj.getString("mansionIntroduction") : "";
		mLicenseRequired = aMansionObj.has("mansionLicence") ? aMansionObj.getString("mansionLicence") : "";
		mLicenseStatus = false;
		mLicenseFeesIconId = aMansionObj.has("mansionLicenceFeeImage") ? aMansionObj.getString("mansionLicenceFeeImage") : "";
		mMansionSkuName = aMansionObj.has("mansionSkuName") ? aMansionObj.getString("mansionSkuName") : "";
		mLink = aMansionObj.has("link") ? aMansionObj.getString("link") : "";

		if (aMansionObj.has("tours")) {
			// A LinkedHashMap keeps tours in array order, and that order is what getDemoTour,
			// getTourList and the language lists see.
			mTourMap = new LinkedHashMap<String, TTour>();
			JSONArray tourArray = aMansionObj.getJSONArray("tours");

			int lTourNum = 0;
			while (lTourNum < tourArray.length()) {
				TTour lTour = new TTour(tourArray.getJSONObject(lTourNum), mMansionId);
				// The path is set after construction because it needs the tour name; for example
				// storage path "/data", mansion id "m1" and tour "Main" give "/data/m1/Main".
				lTour.setContentPath(SmartMansion.getContentStoragePath() + "/" + mMansionId + "/" + lTour.getName());
				// A repeated tour name replaces the earlier TTour but keeps the first one's
				// position in the map.
				mTourMap.put(lTour.getName(), lTour);
				lTourNum++;
			}

		} else {
			// Without a "tours" key the map stays null, whereas an empty array gives an empty map;
			// the query methods handle both.
			mTourMap = null;
		}
	}

	public Map<String, TTour> getTourMap() {
		return mTourMap;
	}

	public String getImageId() {
		return mImageId;
	}

	public String getIntroduction() {
		return mIntroduction;
	}

	public String getName() {
		return mName;
	}
	
	public void setName(String a_MansionName) {
		this.mName = a_MansionName;
	}

	public String getMansionId() {
		return mMansionId;
	}

	public void setMansionId(String a_MansionId) {
		this.mMansionId = a_MansionId;
	}

	/**
	 * Determines whether any mansion requires License purchase.
	 * 
	 * @return true if mansion requires license purchase.
	 */
	public boolean isLicenseRequired() {
		return "Yes".equalsIgnoreCase(mLicenseRequired);
	}

	public void setLicensePurchasedStatus(final boolean aIsPurchased) {
		this.mLicenseStatus = aIsPurchased;
	}

	/**
	 * @return true if license is already purchased for this mansion.
	 */
	public boolean isLicenseAlreadyPurchased() {
		return mLicenseStatus;
	}

	/**
	 * @return the iconId for the license fees image.
	 */
	public String getLicenseFeesIconId() {
		return mLicenseFeesIconId;
	}

	/**
	 * @return the name for the mansion's SKU product.
	 */
	public String getMansionSkuName() {
		return mMansionSkuName;
	}

	public TTour findTourByName(final String aTourName) {
		if (mTourMap == null || mTourMap.isEmpty()) {
			return null;
		}

		if (mTourMap.containsKey(aTourName)) {
			return mTourMap.get(aTourName);
		}

		return null;
	}

	public TTour getDemoTour() {
		if (mTourMap == null || mTourMap.isEmpty()) {
			return null;
		}

		// Returns the first tour in map order whose type is "demo" in any case, or null if none
		// matches.
		for (TTour tour : mTourMap.values()) {
			if ("demo".equalsIgnoreCase(tour.getTourType())) {
				return tour;
			}
		}

		return null;
	}

	/**
	 * The license purchased flag is not written, so a mansion rebuilt from this JSON starts with
	 * it false again.
	 */
	public JSONObject asJson() throws JSONException {
		final JSONObject mansionObj = new JSONObject();
		mansionObj.put("mansionId", mMansionId);
		mansionObj.put("mansionImage", mImageId);
		mansionObj.put("mansionName", mName);
		mansionObj.put("mansionIntroduction", mIntroduction);
		mansionObj.put("mansionLicence", mLicenseRequired);
		mansionObj.put("mansionLicenceFeeImage", mLicenseFeesIconId);
		mansionObj.put("mansionSkuName", mMansionSkuName);
		mansionObj.put("link", mLink);

		// a mansion without tours has no "tours" key, as in the JSON it was read from
		if (mTourMap != null) {
			JSONArray tourArr = new JSONArray();
			for (TTour tour : mTourMap.values()) {
				tourArr.put(tour.asJson());
			}

			mansionObj.put("tours", tourArr);
		}
		return mansionObj;
	}

	/**
	 * Returns a new list, so changing it does not alter the map; a null or empty map gives null
	 * rather than an empty list.
	 */
	public List<TTour> getTourList() {
		List<TTour> tourList = null;
		if (mTourMap != null && !mTourMap.isEmpty()) {
			tourList = new ArrayList<TTour>(mTourMap.size());
			tourList.addAll(mTourMap.values());
			return tourList;
		}
		
		return null;
	}

	public List<TTour> getTourLanguageList() {
		List<TTour> tourLanguageList = new ArrayList<TTour>();
		if (mTourMap == null || mTourMap.isEmpty()) {
			return tourLanguageList;
		}
		// Keeps a tour only when its language is non-empty and differs from the last kept
		// language, so only adjacent repeats are dropped: languages en, en, fr, en keep the first,
		// third and fourth tours.
		String language = "";
		for (TTour tour : mTourMap.values()) {
			if (!TextUtils.isEmpty(tour.getLanguage()) && !TextUtils.equals(tour.getLanguage(), language)) {
				language = tour.getLanguage();
				tourLanguageList.add(tour);
			}
		}
		return tourLanguageList;
	}

	public List<TTour> findToursByLanguage(String language) {
		List<TTour> resultList = new ArrayList<TTour>();
		
		if (mTourMap == null || mTourMap.isEmpty()) {
			return resultList;
		}
		
		for (TTour tour : mTourMap.values()) {
			// TextUtils.equals is null-safe, so a null argument matches the tours whose language
			// is null.
			if (TextUtils.equals(language, tour.getLanguage())) {
				resultList.add(tour);
			}
		}
		return resultList;
	}
	/**
	 * @return the list of tour languages
	 */
	public List<String> getTourLanguagesList() {
		List<String> resultList = new ArrayList<String>();

		if (mTourMap == null || mTourMap.isEmpty()) {
			return resultList;
		}

		// Same adjacent-repeat rule as getTourLanguageList, returning the language strings instead
		// of the tours.
		String language = "";

		for (TTour tour : mTourMap.values()) {
			if (!TextUtils.isEmpty(tour.getLanguage()) && !TextUtils.equals(tour.getLanguage(), language)) {
				language = tour.getLanguage();
				resultList.add(language);
			}
		}
		return resultList;
	}
	
	public List<String> getTourLanguageDisplayNameList() {
		List<String> resultList = new ArrayList<String>();

		if (mTourMap == null || mTourMap.isEmpty()) {
			return resultList;
		}

		String language = "";

		for (TTour tour : mTourMap.values()) {
			// Applies the rule to display names on their own, so this list can differ from
			// getTourLanguagesList when a tour has a language but no display name.
			if (!TextUtils.isEmpty(tour.getLanguageDisplayName()) && !TextUtils.equals(tour.getLanguageDisplayName(), language)) {
				language = tour.getLanguageDisplayName();
				resultList.add(language);
			}
		}
		return resultList;
	}

	/**
	 * Gives the same result as findTourByName for every input.
	 */
	public TTour getTourByName(final String tourName) {
		if (mTourMap == null || mTourMap.isEmpty()) {
			return null;
		}
		return mTourMap.get(tourName);
	}
}
