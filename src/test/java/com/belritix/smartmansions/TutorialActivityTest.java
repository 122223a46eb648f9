/*
 * Checks that TutorialActivity shows its tutorial overlay dialog on setup and finishes once that
 * dialog is dismissed.
 */
package com.belritix.smartmansions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest
{
    @Test
    public void showsTheOverlayAndFinishesWhenItIsDismissed()
    {
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        DialogFragment overlay = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tutorial_fragment");
        assertTrue(overlay.getDialog().isShowing());
        assertFalse(activity.isFinishing());

        overlay.getDialog().dismiss();
        // Draining the main looper runs any work the dismissal posted, so it happens before the
        // finishing check.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
