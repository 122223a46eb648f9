/*
 * Implements the registration contract as a no-op: no screen reports the feature enabled, no user
 * is registered, and launching or signing out does nothing.
 */
package com.priretra.smartmansions.registration.api.nop

import android.app.Activity
import com.priretra.smartmansions.registration.api.RegistrationApi
import javax.inject.Inject

class NopRegistrationApi @Inject constructor() : RegistrationApi {

    /**
     * Returns false for every id, including ones outside the companion constants.
     */
    override fun isRegistrationFeatureEnabled(screenId: Int) = false

    override fun shouldDisplayRegistrationScreen() = false

    override fun getRegisteredUserName(): String? = null

    override fun displayRegistrationScreen(activity: Activity, requestCode: Int) {
    }

    override fun signOut() { }

    companion object {

        private val LOG_TAG = NopRegistrationApi::class.java.simpleName
    }
}
