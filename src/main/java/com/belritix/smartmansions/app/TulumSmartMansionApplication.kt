/*
 * Application subclass that builds applicationComponent from the generated
 * TulumApplicationComponent, whose modules add FirebaseRegistrationModule to the shared
 * ApplicationModule bindings, and passes itself as Context.
 */
package com.belritix.smartmansions.app

import com.belritix.smartmansions.app.atg.di.DaggerTulumApplicationComponent

class TulumSmartMansionApplication : SmartMansionApplication() {

    override fun onCreate() {
        super.onCreate()
    }

    override fun initializeComponent() {
        applicationComponent = DaggerTulumApplicationComponent
                .factory()
                .create(this)
    }

    companion object {
        private val LOG_TAG = TulumSmartMansionApplication::class.java.simpleName
    }
}
