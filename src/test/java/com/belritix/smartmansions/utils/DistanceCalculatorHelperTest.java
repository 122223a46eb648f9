package com.belritix.smartmansions.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belritix.smartmansions.maputils.SphericalUtil;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DistanceCalculatorHelperTest
{
    @Test
    public void greatCircleDistancesInMetresAndMiles()
    {
        assertEquals("one degree along a meridian", 111195,
                SphericalUtil.computeDistanceBetween(new LatLng(0, 0), new LatLng(1, 0)), 1);
        assertEquals("the short way across the antimeridian", 111195,
                SphericalUtil.computeDistanceBetween(new LatLng(0, 179.5), new LatLng(0, -179.5)), 1);
        assertEquals("a degree of longitude shrinks with latitude", 55597,
                SphericalUtil.computeDistanceBetween(new LatLng(60, 0), new LatLng(60, 1)), 100);
        assertEquals(69.09, new DistanceCalculatorHelper().calculateDistanceInMiles(0, 0, 1, 0), 0.01);
    }
}
