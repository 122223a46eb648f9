/*
 * Builds TMansion objects from JSON and checks two conversions: the language list, which gives one
 * entry per display name even when several tours share it, and asJson, which must write a mansion
 * with no tours so that reading it back keeps the name and leaves the tour map null.
 */
package com.belritix.smartmansions.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TMansionTest
{
    @Test
    public void listsEachLanguageOfTheToursByItsDisplayName() throws Exception
    {
        TMansion mansion = new TMansion(new JSONObject("{\"mansionId\": \"mansion2\", \"tours\": ["
                + "{\"tourName\": \"CasaTour\", \"language\": \"Spanish\", \"languageDisplayName\": \"Español\"},"
                + "{\"tourName\": \"CasaDemo\", \"language\": \"Spanish\", \"languageDisplayName\": \"Español\"}]}"));

        // Two Spanish tours give one entry, not two.
        assertEquals(List.of("Español"), mansion.getTourLanguageDisplayNameList());
    }

    @Test
    public void writesAMansionWithoutToursAsJson() throws Exception
    {
        TMansion mansion = new TMansion(new JSONObject("{\"mansionId\": \"mansion2\", \"mansionName\": \"Harbor House\"}"));

        TMansion read = new TMansion(mansion.asJson());
        assertEquals("Harbor House", read.getName());
        assertNull(read.getTourMap());
    }
}
