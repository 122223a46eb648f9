/*
 * Walks the user through runtime permission grants one step at a time, storage first and then
 * location, by showing one of two layouts. Each layout has a button that starts the matching
 * system request. onResume reruns the check, so the visible step follows the current grant state,
 * including after the user returns from the system dialog or settings. Results come back through
 * onRequestPermissionsResult, keyed by the two request codes. A grant moves to the next step or
 * ends the activity with RESULT_OK; a denial shows either a dialog offering to ask again or a
 * toast pointing to settings.
 */
package com.belritix.smartmansions

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.belritix.smartmansions.utils.PermissionHelper

class PermissionsActivity : AppCompatActivity() {

    /**
     * The views and the helper are lateinit and are set in onCreate, so reading them before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var layoutStorage: View
    private lateinit var layoutLocation: View
    private lateinit var btnNextLocation: Button
    private lateinit var btnNextStorage: Button
    private lateinit var permissionHelper: PermissionHelper

    /**
     * The order matters: the content view must be set before initUi looks up views, and initUi
     * must run before initListener attaches handlers to the buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permissions)
        initUi()
        initPermissionHelper()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate and again on every return to the foreground, so the layout reflects
        // grants made in the system dialog or in app settings.
        checkForPermissions()
    }

    private fun initPermissionHelper() {
        permissionHelper = PermissionHelper(applicationContext)
    }

    private fun checkForPermissions() {
        // Storage is checked first and wins, so with both missing only the storage layout shows.
        // When both checks pass, neither layout's visibility is changed here.
        if (!permissionHelper.checkStoragePermissions()) {
            layoutStorage.visibility = View.VISIBLE
            layoutLocation.visibility = View.GONE
        } else if (!permissionHelper.checkLocationPermissions()) {
            layoutLocation.visibility = View.VISIBLE
            layoutStorage.visibility = View.GONE
        }
    }

    private fun initListener() {
        btnNextLocation.setOnClickListener {
            requestLocationPermissions()
        }

        btnNextStorage.setOnClickListener {
            requestStoragePermissions()
        }
    }

    private fun initUi() {
        layoutStorage = findViewById(R.id.layoutStorage)
        layoutLocation = findViewById(R.id.layoutLocation)
        btnNextLocation = findViewById(R.id.btnNextLocation)
        btnNextStorage = findViewById(R.id.btnNextStorage)
    }

    private fun requestStoragePermissions() {
        // Activity.requestPermissions exists only from API 23; below that the click does nothing,
        // since older releases grant permissions at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                    arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE),
                    REQUEST_CODE_STORAGE
            )
        }
    }

    private fun requestLocationPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Coarse and fine location are asked for together, and the answer returns under
            // REQUEST_CODE_LOCATION.
            requestPermissions(
                    arrayOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION),
                    REQUEST_CODE_LOCATION
            )
        }
    }

    /**
     * Routes on the request code. Only grantResults[0] is read, which is the first permission in
     * the request array: storage results of [GRANTED, DENIED] take the granted path even though
     * write was refused. An empty result array leaves the screen unchanged.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            REQUEST_CODE_STORAGE -> {
                if (grantResults.isNotEmpty()) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // A boolean resource decides whether location is a second step; when it is
                        // false, the storage grant alone completes the flow.
                        if (resources.getBoolean(R.bool.location_permission)) {
                            layoutStorage.visibility = View.GONE
                            layoutLocation.visibility = View.VISIBLE
                        } else {
                            // User granted, let's setResultOK and close this activity
                            setResult(Activity.RESULT_OK, Intent())
                            finish()
                        }
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        //User denied, now we see if we should show explanation or not.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
                            //True = User denied first time. Now show explanation and ask permission again.
                            val permissionDeniedMessage = resources.getString(R.string.storage_permission_required)
                            // Choosing OK sends a new storage request, whose result re-enters this
                            // method, so the user can loop through deny and explain until they
                            // grant or choose never to be asked.
                            showDialogOK(permissionDeniedMessage) { dialog, which ->
                                when (which) {
                                    // The cancel button reaches this same listener but matches no
                                    // branch, so it only dismisses the dialog and leaves the
                                    // storage layout showing.
                                    DialogInterface.BUTTON_POSITIVE -> requestStoragePermissions()
                                }
                            }
                        } else {
                            //False = User has denied, and checked Never ask again. Let's show Toast and ask User to go to app setting and change Permission.
                            Toast.makeText(this,
                                    resources.getString(R.string.goto_settings_enable_permissions),
                                    Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }
            REQUEST_CODE_LOCATION -> {
                if (grantResults.isNotEmpty()) {
                    // A location grant is the last step, so it finishes regardless of the
                    // location_permission flag.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // User granted, let's setResultOK and close this activity
                        setResult(Activity.RESULT_OK, Intent())
                        finish()
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        //User denied, now we see if we should show explanation or not.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, ACCESS_COARSE_LOCATION) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, ACCESS_FINE_LOCATION)) {
                            //True = User denied first time. Now show explanation and ask permission again.
                            val permissionDeniedMessage = resources.getString(R.string.location_permission_required)
                            showDialogOK(permissionDeniedMessage) { dialog, which ->
                                when (which) {
                                    // As in the storage branch, only the positive button asks
                                    // again, and cancel just closes the dialog.
                                    DialogInterface.BUTTON_POSITIVE -> requestLocationPermissions()
                                }
                            }
                        } else {
                            //False = User has denied, and checked Never ask again. Let's show Toast and ask User to go to app setting and change Permission.
                            Toast.makeText(this,
                                    resources.getString(R.string.goto_settings_enable_permissions),
                                    Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * One listener serves both buttons, so callers tell them apart by the which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    private fun showDialogOK(message: String, okListener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(resources.getString(R.string.permission_dialog_ok), okListener)
                .setNegativeButton(resources.getString(R.string.permission_dialog_cancel), okListener)
                .create()
                .show()
    }

    companion object {
        /**
         * The two codes must differ so that onRequestPermissionsResult can match each result to
         * its request; any other code is ignored there.
         */
        private const val REQUEST_CODE_STORAGE = 101
        private const val REQUEST_CODE_LOCATION = 102
    }
}
