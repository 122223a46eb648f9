/*
 * Exercises shared action bar and PDF behaviour through InformationActivity, built after the app's
 * start-up task finishes. One test clicks the tickets and info buttons, then checks the browser
 * intent and the info fragment. The other writes a small PDF at the user's hotel path and checks
 * that it is offered through a content URI with read permission.
 */
package com.belritix.smartmansions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;

import com.belritix.smartmansions.data.ride.TUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest
{
    private static InformationActivity open()
    {
        // Start-up must finish before the screen is built, so the activity sees a fully
        // initialised application.
        AppHost.awaitInit();
        Intent intent = new Intent(AppHost.app(), InformationActivity.class).putExtra("DisplayInfo", "ElmsEvents.html");
        return Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
    }

    @Test
    public void theActionBarOpensTheTicketsPageAndTheAppInfo()
    {
        InformationActivity screen = open();
        screen.findViewById(R.id.buy_tickets).performClick();
        assertEquals("https://example.com/tickets", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.action_bar_info_button).performClick();
        // The fragment transaction is committed asynchronously, so the main looper is idled before
        // the lookup.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("app_info_fragment").isAdded());
    }

    @Test
    public void theHotelPdfIsSharedThroughTheFileProvider() throws Exception
    {
        InformationActivity screen = open();
        TUser user = new TUser(new JSONObject().put("pdf_path", "hotel.pdf"));
        AppHost.app().getSmartMansionApp().setUser(user);
        // Four bytes are written, so the provider's SIZE column must report 4.
        Files.write(new File(user.getHotelPDFPath()).toPath(), "%PDF".getBytes());
        screen.openHotelDetailsPdf();

        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the shared URI through the content resolver shows that it resolves to the
        // written file.
        try (Cursor pdf = screen.getContentResolver().query(view.getData(), null, null, null, null))
        {
            pdf.moveToFirst();
            assertEquals(4, pdf.getLong(pdf.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
