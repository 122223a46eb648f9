/*
 * Singleton-scoped Dagger component for the Tulum build. Its factory takes the Context as a bound
 * instance, and it inherits every inject method from ApplicationComponent.
 */
package com.belritix.smartmansions.app.atg.di

import android.content.Context
import com.belritix.smartmansions.app.di.ApplicationComponent
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [TulumApplicationModule::class])
interface TulumApplicationComponent : ApplicationComponent {

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance context: Context): TulumApplicationComponent
    }
}
