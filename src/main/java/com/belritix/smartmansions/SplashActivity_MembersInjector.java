/*
 * Fills SplashActivity's injected fields from five providers, one per field, by assigning them
 * directly. The constructor and the static create method only store the providers, and nothing is
 * fetched at that point. Fetching happens in injectMembers, which calls get() on each provider and
 * passes the value to the matching static setter.
 */
package com.belritix.smartmansions;

import android.content.Context;

import com.belritix.smartmansions.configuration.FeatureConfiguration;
import com.belritix.smartmansions.utils.DialogFactory;
import com.belritix.smartmansions.utils.SharedPreferencesManager;
import com.priretra.smartmansions.registration.api.RegistrationApi;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The setters write SplashActivity's fields directly, so those fields must stay accessible from
 * this package; they are declared protected.
 */
public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
    private final Provider<Context> contextProvider;
    private final Provider<FeatureConfiguration> featureConfigurationProvider;
    private final Provider<SharedPreferencesManager> sharedPreferencesProvider;
    private final Provider<DialogFactory> dialogFactoryProvider;
    private final Provider<RegistrationApi> registrationProvider;

    public SplashActivity_MembersInjector(
            Provider<Context> contextProvider,
            Provider<FeatureConfiguration> featureConfigurationProvider,
            Provider<SharedPreferencesManager> sharedPreferencesProvider,
            Provider<DialogFactory> dialogFactoryProvider,
            Provider<RegistrationApi> registrationProvider) {
        this.contextProvider = contextProvider;
        this.featureConfigurationProvider = featureConfigurationProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.dialogFactoryProvider = dialogFactoryProvider;
        this.registrationProvider = registrationProvider;
    }

    /**
     * Static factory equivalent to the constructor; it stores the providers and performs no
     * lookup.
     */
    public static MembersInjector<SplashActivity> create(
            Provider<Context> contextProvider,
            Provider<FeatureConfiguration> featureConfigurationProvider,
            Provider<SharedPreferencesManager> sharedPreferencesProvider,
            Provider<DialogFactory> dialogFactoryProvider,
            Provider<RegistrationApi> registrationProvider) {
        return new SplashActivity_MembersInjector(
                contextProvider,
                featureConfigurationProvider,
                sharedPreferencesProvider,
                dialogFactoryProvider,
                registrationProvider);
    }

    @Override
    public void injectMembers(SplashActivity instance) {
        // Fields are filled in a fixed order, context first and registration last. Each call asks
        // every provider again, so whether a new or a shared object comes back depends on the
        // provider.
        injectContext(instance, contextProvider.get());
        injectFeatureConfiguration(instance, featureConfigurationProvider.get());
        injectSharedPreferences(instance, sharedPreferencesProvider.get());
        injectDialogFactory(instance, dialogFactoryProvider.get());
        injectRegistration(instance, registrationProvider.get());
    }

    /**
     * Each static setter assigns one field without touching the others, so a single dependency can
     * be set on its own.
     */
    public static void injectContext(SplashActivity instance, Context context) {
        instance.context = context;
    }

    public static void injectFeatureConfiguration(SplashActivity instance, FeatureConfiguration featureConfiguration) {
        instance.featureConfiguration = featureConfiguration;
    }

    public static void injectSharedPreferences(SplashActivity instance, SharedPreferencesManager sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }

    public static void injectDialogFactory(SplashActivity instance, DialogFactory dialogFactory) {
        instance.dialogFactory = dialogFactory;
    }

    public static void injectRegistration(SplashActivity instance, RegistrationApi registration) {
        instance.registration = registration;
    }
}
