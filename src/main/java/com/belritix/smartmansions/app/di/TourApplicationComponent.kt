/*
 * Singleton-scoped component for the tour build; its factory binds the Context and returns the
 * component as the ApplicationComponent supertype.
 */
package com.belritix.smartmansions.app.di

import android.content.Context
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [TourApplicationModule::class])
interface TourApplicationComponent : ApplicationComponent {

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance context: Context): ApplicationComponent
    }

}
