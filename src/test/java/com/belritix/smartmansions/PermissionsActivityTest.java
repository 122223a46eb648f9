/*
 * Checks the two steps of PermissionsActivity: a storage panel, then a location panel, each with a
 * button that asks for two permissions. answer taps a button and takes the request Robolectric
 * recorded. It replays that request with the same result for both permissions. Granting both steps
 * ends with RESULT_OK and a finish. A storage denial with a rationale shows a dialog whose
 * positive button asks again. A denial without a rationale shows a toast pointing to settings and
 * leaves the storage panel up.
 */
package com.belritix.smartmansions;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest
{
    /**
     * Order matters: index 0 gets the rationale flag, and index 1 is checked as the second
     * permission asked for again.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * JUnit makes a new instance for each test method, so each test gets a freshly set-up
     * activity.
     */
    private final PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class).setup().get();

    private ShadowActivity.PermissionsRequest answer(int a_Button, int a_Result)
    {
        activity.findViewById(a_Button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Two results, one for each permission a button is expected to request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{a_Result, a_Result});
        return request;
    }

    @Test
    public void grantingStorageThenLocationReturnsOk()
    {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutStorage).getVisibility());
        answer(R.id.btnNextStorage, PERMISSION_GRANTED);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutLocation).getVisibility());
        ShadowActivity.PermissionsRequest location = answer(R.id.btnNextLocation, PERMISSION_GRANTED);

        // In the location request, index 1 is fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, location.requestedPermissions[1]);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storageDeniedOnceExplainsAndAsksAgain()
    {
        // With the rationale flag on, the activity treats the denial as one it may explain and ask
        // again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        ShadowActivity.PermissionsRequest denied = answer(R.id.btnNextStorage, PERMISSION_DENIED);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.storage_permission_required),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the new request issued from the click be recorded.
        ShadowLooper.idleMainLooper();
        // A different request object proves that a second request was made.
        assertNotSame(denied, shadowOf(activity).getLastRequestedPermission());
        assertEquals(STORAGE[1], shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
    }

    @Test
    public void storageDeniedForGoodPointsToSettings()
    {
        // With no rationale flag set, the denial is treated as final.
        answer(R.id.btnNextStorage, PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.goto_settings_enable_permissions), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutStorage).getVisibility());
    }
}
