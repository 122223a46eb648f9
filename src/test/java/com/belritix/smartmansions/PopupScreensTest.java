/*
 * Opens each popup screen, taps a button or list item, and checks the finish, result code and
 * returned extras. PopupActivity is launched through launchPopup from a bare host activity.
 * openFrom takes the intent that host started for a result, checks its request code and builds the
 * popup on that intent. This way the popup reads the extras a device would pass it. The rating and
 * language screens are built directly with no intent.
 */
package com.belritix.smartmansions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PopupScreensTest
{
    private static <T extends Activity> T open(Class<T> a_Popup, Intent a_Intent)
    {
        // App initialisation must finish before a popup reads the app's state.
        AppHost.awaitInit();
        return Robolectric.buildActivity(a_Popup, a_Intent).setup().get();
    }

    /** The popup a host started for a result, opened on the intent the host sent. */
    private static PopupActivity openFrom(Activity a_Host, int a_RequestCode)
    {
        // Removes the pending started-for-result intent, so each openFrom must follow its own
        // launchPopup call.
        ShadowActivity.IntentForResult started = shadowOf(a_Host).getNextStartedActivityForResult();
        assertEquals(a_RequestCode, started.requestCode);
        return open(PopupActivity.class, started.intent);
    }

    private static void assertResult(Activity a_Popup, int a_Code)
    {
        assertTrue(a_Popup.isFinishing());
        assertEquals(a_Code, shadowOf(a_Popup).getResultCode());
    }

    @Test
    public void thePopupReturnsItsButtonAndPassesItsExtrasBack()
    {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The long overload carries "HouseTour" and 3 as the text and int extras returned on OK.
        // 101 is the request code.
        PopupActivity.launchPopup(host, "Delete tour", true, R.string.app_name, R.string.popup_cancel, R.string.popup_button_ok, false, "HouseTour", 101, 3);
        PopupActivity popup = openFrom(host, 101);
        // switch_on is the button labelled with the OK text.
        Button ok = popup.findViewById(R.id.switch_on);
        assertEquals(popup.getString(R.string.popup_button_ok), ok.getText().toString());
        ok.performClick();
        assertResult(popup, Activity.RESULT_OK);
        assertEquals("HouseTour", shadowOf(popup).getResultIntent().getStringExtra(PopupActivity.INTENT_EXTRA_PARAMS_TEXT));
        assertEquals(3, shadowOf(popup).getResultIntent().getIntExtra(PopupActivity.INTENT_EXTRA_PARAMS_INT, 0));

        // The shorter overload without extras; switch_off must end with RESULT_CANCELED.
        PopupActivity.launchPopup(host, "Delete tour", true, R.string.app_name, R.string.popup_cancel, R.string.popup_button_ok, 101);
        popup = openFrom(host, 101);
        popup.findViewById(R.id.switch_off).performClick();
        assertResult(popup, Activity.RESULT_CANCELED);

        // With 0 for the cancel text, this popup is closed through popup_button instead of
        // switch_on or switch_off.
        PopupActivity.launchPopup(host, "Note", true, R.string.app_name, 0, R.string.popup_button_ok, 1001);
        popup = openFrom(host, 1001);
        popup.findViewById(R.id.popup_button).performClick();
        assertResult(popup, Activity.RESULT_OK);
    }

    @Test
    public void theRatingPopupReturnsTheChoice()
    {
        RatingPopupActivity rate = open(RatingPopupActivity.class, null);
        rate.findViewById(R.id.button_feedback).performClick();
        assertResult(rate, Activity.RESULT_OK);
        // The feedback choice returns the feedback prompt string as its text extra.
        assertEquals(rate.getString(R.string.ask_rating_feedback), shadowOf(rate).getResultIntent().getStringExtra(RatingPopupActivity.INTENT_EXTRA_PARAMS_TEXT));

        rate = open(RatingPopupActivity.class, null);
        rate.findViewById(R.id.button_negative).performClick();
        assertResult(rate, Activity.RESULT_CANCELED);
    }

    @Test
    public void theLanguageScreenReturnsTheChosenLanguage()
    {
        SelectLanguagePopupActivity languages = open(SelectLanguagePopupActivity.class, null);
        ListView list = languages.findViewById(R.id.language_list);
        // getChildAt needs the rows laid out, which setup has done. Row 1 holds "Spanish" in the
        // list the screen builds.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertResult(languages, Activity.RESULT_OK);
        assertEquals("Spanish", shadowOf(languages).getResultIntent().getStringExtra(SelectLanguagePopupActivity.INTENT_EXTRA_SELCTED_LANGUAGE));
    }
}
