/*
 * Implements registration with Firebase Authentication. Boolean resources decide which screens
 * enable registration. The current Firebase user decides whether the registration screen is needed
 * and which name to report. Launching starts RegistrationActivity for a result under the caller's
 * request code. Signing out clears the Firebase session, so later checks see no user and ask for
 * registration again.
 */
package com.priretra.smartmansions.registration.firebase

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.util.Log
import com.zalnenor.smartmansions.android.registration.firebase.R
import com.priretra.smartmansions.registration.api.RegistrationApi
import com.google.firebase.auth.FirebaseAuth
import javax.inject.Inject

class FirebaseRegistration @Inject constructor(private val resources: Resources) : RegistrationApi {

    /**
     * Each query reads currentUser from this shared instance afresh, so results follow sign-in
     * changes without caching.
     */
    private val firebaseAuth = FirebaseAuth.getInstance()

    override fun isRegistrationFeatureEnabled(screenId: Int) = when(screenId) {
        RegistrationApi.SCREEN_ID_SPLASH -> resources.getBoolean(R.bool.enable_splash_registration)
        RegistrationApi.SCREEN_ID_TOUR_SELECTION_DEMO -> resources.getBoolean(R.bool.enable_demo_registration)
        RegistrationApi.SCREEN_ID_TOUR_SELECTION_FULL -> resources.getBoolean(R.bool.enable_tour_registration)
        // The main menu is enabled when any of the three screen flags is true; for example, with
        // only the demo flag true this still returns true.
        RegistrationApi.SCREEN_ID_MAIN_MENU -> (resources.getBoolean(R.bool.enable_splash_registration)
                || resources.getBoolean(R.bool.enable_demo_registration)
                || resources.getBoolean(R.bool.enable_tour_registration))
        else -> false
    }



    override fun shouldDisplayRegistrationScreen() : Boolean {
        val currentUser = firebaseAuth.currentUser


        Log.d(LOG_TAG, "shouldDisplayRegistrationScreen with userName=" + currentUser?.displayName)

        if (currentUser == null) {
            Log.d(LOG_TAG, "shouldDisplayRegistrationScreen with currentUser == null")
            return true
        }

        if (currentUser.isAnonymous) {
            Log.d(LOG_TAG, "shouldDisplayRegistrationScreen with currentUser.isAnonymous")
            return true
        }



        // Any non-empty display name, even one made only of spaces, counts as registered and skips
        // the email check.
        val userName = currentUser.displayName
        if (userName != null && 0 < userName.length) {

            return false
        }

        // With no usable name, a non-blank email is enough to count as registered; a null or blank
        // email means the screen is still needed.
        if (currentUser.email.isNullOrBlank()) {
            return true
        }

        return false
    }

    override fun displayRegistrationScreen(activity: Activity, requestCode: Int) {
        val intent = Intent(activity, RegistrationActivity::class.java)
        // The outcome is delivered to the activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode)
    }

    override fun getRegisteredUserName(): String? {
        Log.d(LOG_TAG, "getRegisteredUserName with currentUser=" + firebaseAuth.currentUser?.displayName)

        // Falls back to the email when the name is null, empty or blank; for example, a name of "
        // " with an email set returns the email, and with no signed-in user the result is null.
        val userName = firebaseAuth.currentUser?.displayName
        if (userName.isNullOrBlank()) {
            return firebaseAuth.currentUser?.email
        } else {
            return userName
        }
    }

    override fun signOut() {
        firebaseAuth.signOut()
    }

    companion object {

        private val LOG_TAG = FirebaseRegistration::class.java.simpleName
    }
}
