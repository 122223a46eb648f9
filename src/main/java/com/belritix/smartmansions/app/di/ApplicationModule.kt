/*
 * Supplies the bindings shared by both application components, built from the bound Context or
 * from injectable classes. Only TourGeofenceTracker is @Singleton, giving one instance per
 * component. Resources, DialogFactory and the interface bindings are unscoped and resolved again
 * at each injection, so every request gets a new DialogFactory. FeatureConfiguration and
 * SharedPreferences map to concrete classes that Dagger must be able to provide.
 */
package com.belritix.smartmansions.app.di

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import com.belritix.smartmansions.configuration.FeatureConfiguration
import com.belritix.smartmansions.configuration.FeatureConfigurationImpl
import com.belritix.smartmansions.service.TourGeofenceTracker
import com.belritix.smartmansions.utils.DialogFactory
import com.belritix.smartmansions.utils.SharedPreferencesManager
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton

@Module(includes = [])
class ApplicationModule {

    @Provides
    fun provideResources(context: Context): Resources = context.resources

    @Provides
    fun provideFeatureConfiguration(featureConfigurationImpl: FeatureConfigurationImpl): FeatureConfiguration =
            featureConfigurationImpl

    @Provides
    fun provideSharedPreferences(sharedPreferencesManager: SharedPreferencesManager) : SharedPreferences =
            sharedPreferencesManager


    @Provides
    fun provideDialogFactory() : DialogFactory = DialogFactory()

    @Provides
    @Singleton
    fun provideTourGeofenceTracker(context: Context) : TourGeofenceTracker {
        return TourGeofenceTracker(context)
    }

    @Named("preference_file_name")
    @Provides
    fun providePreferenceFileName() : String = "smartmantionsprefsfile"

}
