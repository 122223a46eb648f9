/*
 * Declares the registration contract: per-screen feature checks, launching a registration screen,
 * reading the registered user's name and signing out, with integer ids naming the screens.
 */
package com.priretra.smartmansions.registration.api

import android.app.Activity

interface RegistrationApi {



	/**
	 * Ids accepted as screenId by isRegistrationFeatureEnabled.
	 */
	companion object {
		const val SCREEN_ID_SPLASH = 0
		const val SCREEN_ID_TOUR_SELECTION_DEMO = 1
		const val SCREEN_ID_TOUR_SELECTION_FULL = 2
		const val SCREEN_ID_MAIN_MENU = 3
	}



	fun isRegistrationFeatureEnabled(screenId: Int): Boolean

	fun displayRegistrationScreen(activity: Activity, requestCode: Int)

	fun getRegisteredUserName(): String?

	fun shouldDisplayRegistrationScreen(): Boolean

	fun signOut()

}
