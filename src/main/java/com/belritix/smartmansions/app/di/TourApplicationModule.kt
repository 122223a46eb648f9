/*
 * Combines the shared ApplicationModule bindings with NopRegistrationModule and declares no
 * providers itself.
 */
package com.belritix.smartmansions.app.di

import com.priretra.smartmansions.registration.api.nop.di.NopRegistrationModule
import dagger.Module

@Module(includes = [ApplicationModule::class, NopRegistrationModule::class])
class TourApplicationModule
