package com.belritix.smartmansions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DonateActivityTest
{
    @Test
    public void showsTheDonatePageAndGoesBack()
    {
        AppHost.awaitInit();
        Activity donate = Robolectric.buildActivity(DonateActivity.class).setup().get();
        assertEquals(donate.getString(R.string.url_donate_today),
                shadowOf((WebView) donate.findViewById(R.id.donate_today_webpage)).getLastLoadedUrl());

        donate.findViewById(R.id.donate_navigation_back_button).performClick();
        assertTrue(donate.isFinishing());
    }
}
