/*
 * Combines the shared ApplicationModule bindings with FirebaseRegistrationModule for the Tulum
 * component; it declares no providers of its own.
 */
package com.belritix.smartmansions.app.atg.di

import com.belritix.smartmansions.app.di.ApplicationModule
import com.priretra.smartmansions.registration.firebase.di.FirebaseRegistrationModule
import dagger.Module

@Module(includes = [ApplicationModule::class, FirebaseRegistrationModule::class])
class TulumApplicationModule
