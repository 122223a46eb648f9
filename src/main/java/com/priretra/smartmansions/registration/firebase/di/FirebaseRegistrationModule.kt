/*
 * Binds RegistrationApi to FirebaseRegistration for Dagger; its @Inject constructor requires
 * Resources to be available in the graph.
 */
package com.priretra.smartmansions.registration.firebase.di

import com.priretra.smartmansions.registration.api.RegistrationApi
import com.priretra.smartmansions.registration.firebase.FirebaseRegistration
import dagger.Module
import dagger.Provides

@Module
class FirebaseRegistrationModule {

    @Provides fun provideRegistrationApi(firebaseRegistration: FirebaseRegistration): RegistrationApi =
            firebaseRegistration
}
