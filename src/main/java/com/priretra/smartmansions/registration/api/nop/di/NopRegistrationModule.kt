/*
 * Binds RegistrationApi to the no-op implementation for Dagger, so each injection receives a
 * NopRegistrationApi built through its @Inject constructor.
 */
package com.priretra.smartmansions.registration.api.nop.di

import com.priretra.smartmansions.registration.api.RegistrationApi
import com.priretra.smartmansions.registration.api.nop.NopRegistrationApi
import dagger.Module
import dagger.Provides

@Module
class NopRegistrationModule {

    @Provides fun provideRegistrationApi(nopRegistrationApi: NopRegistrationApi): RegistrationApi =
            nopRegistrationApi
}
