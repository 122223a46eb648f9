/*
 * Application subclass whose only own work is building applicationComponent from the generated
 * TourApplicationComponent factory, binding itself as the graph's Context.
 */
package com.belritix.smartmansions.app

import com.belritix.smartmansions.app.di.DaggerTourApplicationComponent

class TourApplication : SmartMansionApplication() {

    override fun onCreate() {
        super.onCreate()
    }

    override fun initializeComponent() {
        applicationComponent = DaggerTourApplicationComponent
                .factory()
                .create(this)
    }

    companion object {
        private val LOG_TAG = TourApplication::class.java.simpleName
    }
}
