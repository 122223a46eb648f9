package com.belritix.smartmansions.data.ride;

import com.belritix.smartmansions.app.SmartMansion;
import com.belritix.smartmansions.data.TTour;

/**
 * A ride tour of the passcode apps. Its archive (the tour link) unzips into the content root as
 * the folder named after the ride, holding the tour database and the route KML.
 */
public class TRide extends TTour
{
    public static final String DATABASE_NAME = "tour.sqlite";
    public static final String KML_NAME = "route.kml";

    private final String mTourLink;
    private final String mAppStartPage;
    private String mExpiryDate;

    public TRide(String a_TourName, String a_TourLink, String a_AppStartPage)
    {
        setName(a_TourName);
        // The content folder is the content root plus the ride name, so the name must be usable as
        // a folder name.
        setContentPath(SmartMansion.getContentStoragePath() + SmartMansion.PATH_SEPERATOR + a_TourName);
        mTourLink = a_TourLink;
        mAppStartPage = a_AppStartPage;
    }

    public String getAppStartPage()
    {
        return mAppStartPage;
    }

    public String getExpiryDate()
    {
        return mExpiryDate;
    }

    public void setExpiryDate(String a_ExpiryDate)
    {
        mExpiryDate = a_ExpiryDate;
    }

    @Override
    public String getDownloadPath()
    {
        // Downloads come straight from the tour link as given.
        return mTourLink;
    }

    @Override
    public String getDatabaseName()
    {
        return DATABASE_NAME;
    }

    public String getKmlPath()
    {
        // For example, root/RideName/route.kml.
        return getContentPath() + SmartMansion.PATH_SEPERATOR + KML_NAME;
    }
}
