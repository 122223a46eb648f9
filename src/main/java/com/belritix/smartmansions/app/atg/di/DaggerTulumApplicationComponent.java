/*
 * Wires dependencies into the app's activities, fragments and location service: each inject call
 * passes the target to a private helper that sets its fields through the matching MembersInjector.
 * Most dependencies come from private helper methods that build a new object on every call, so two
 * targets never share a SharedPreferencesManager, FeatureConfiguration, RegistrationApi,
 * AssetManagerUtil or NotificationsUtils. Only MediaActionHelper and TourGeofenceTracker are held
 * in DoubleCheck providers, which gives one lazily created instance per component that all targets
 * share. A component is built through factory().create(context), which supplies new modules.
 */
package com.belritix.smartmansions.app.atg.di;

import android.content.Context;
import android.content.res.Resources;

import com.belritix.smartmansions.AuthActivity;
import com.belritix.smartmansions.AuthActivity_MembersInjector;
import com.belritix.smartmansions.AuthSplashActivity;
import com.belritix.smartmansions.AuthSplashActivity_MembersInjector;
import com.belritix.smartmansions.DownloadTourActivity;
import com.belritix.smartmansions.DownloadTourActivity_MembersInjector;
import com.belritix.smartmansions.SplashActivity;
import com.belritix.smartmansions.SplashActivity_MembersInjector;
import com.belritix.smartmansions.SubstopActivity;
import com.belritix.smartmansions.SubstopActivity_MembersInjector;
import com.belritix.smartmansions.TourActivity;
import com.belritix.smartmansions.TourActivity_MembersInjector;
import com.belritix.smartmansions.TourMapActivity;
import com.belritix.smartmansions.TourMapActivity_MembersInjector;
import com.belritix.smartmansions.app.di.ApplicationModule;
import com.belritix.smartmansions.app.di.ApplicationModule_ProvideDialogFactoryFactory;
import com.belritix.smartmansions.app.di.ApplicationModule_ProvideFeatureConfigurationFactory;
import com.belritix.smartmansions.app.di.ApplicationModule_ProvidePreferenceFileNameFactory;
import com.belritix.smartmansions.app.di.ApplicationModule_ProvideResourcesFactory;
import com.belritix.smartmansions.app.di.ApplicationModule_ProvideTourGeofenceTrackerFactory;
import com.belritix.smartmansions.configuration.FeatureConfiguration;
import com.belritix.smartmansions.configuration.FeatureConfigurationImpl;
import com.belritix.smartmansions.displayingbitmaps.ui.ImageDetailFragment;
import com.belritix.smartmansions.fragments.FloorListFragment;
import com.belritix.smartmansions.fragments.FloorListFragment_MembersInjector;
import com.belritix.smartmansions.fragments.MainMenuFragment;
import com.belritix.smartmansions.fragments.MainMenuFragment_MembersInjector;
import com.belritix.smartmansions.fragments.TourListFragment;
import com.belritix.smartmansions.fragments.TourListFragment_MembersInjector;
import com.belritix.smartmansions.fragments.TourMapViewFragment;
import com.belritix.smartmansions.fragments.TourMapViewFragment_MembersInjector;
import com.belritix.smartmansions.service.TourGeofenceTracker;
import com.belritix.smartmansions.utils.AssetManagerUtil;
import com.belritix.smartmansions.utils.SharedPreferencesManager;
import com.zalnenor.android.location.ForegroundOnlyLocationService;
import com.zalnenor.android.location.ForegroundOnlyLocationService_MembersInjector;
import com.zalnenor.android.media.receiver.MediaActionHelper;
import com.zalnenor.android.media.receiver.MediaActionHelper_Factory;
import com.zalnenor.android.notification.NotificationsUtils;
import com.zalnenor.android.ui.selection.view.SelectionHomeActivity;
import com.zalnenor.android.ui.selection.view.SelectionHomeActivity_MembersInjector;
import com.zalnenor.android.ui.tour.selection.view.TourSelectionActivity;
import com.zalnenor.android.ui.tour.selection.view.TourSelectionActivity_MembersInjector;
import com.priretra.smartmansions.registration.api.RegistrationApi;
import com.priretra.smartmansions.registration.firebase.FirebaseRegistration;
import com.priretra.smartmansions.registration.firebase.di.FirebaseRegistrationModule;
import com.priretra.smartmansions.registration.firebase.di.FirebaseRegistrationModule_ProvideRegistrationApiFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerTulumApplicationComponent implements TulumApplicationComponent {
    private final DaggerTulumApplicationComponent tulumApplicationComponent = this;

    /**
     * Wraps the context passed to create, so that the geofence tracker factory can take it as a
     * Provider.
     */
    private Provider<Context> contextProvider;

    /**
     * Memoized by DoubleCheck: the first get builds the helper, and each later get, from
     * TourActivity or SubstopActivity, returns that same object.
     */
    private Provider<MediaActionHelper> mediaActionHelperProvider;

    /**
     * Memoized like mediaActionHelperProvider; TourActivity, TourMapActivity, the floor, map and
     * tour list fragments and the location service all receive the same tracker.
     */
    private Provider<TourGeofenceTracker> provideTourGeofenceTrackerProvider;

    /**
     * Used directly by the helper methods that need a Context; contextProvider exists only for the
     * tracker factory.
     */
    private final Context context;

    private final ApplicationModule applicationModule;

    private final FirebaseRegistrationModule firebaseRegistrationModule;

    /**
     * Private, so instances come only through factory(); the final fields are assigned before
     * initialize builds the providers.
     */
    private DaggerTulumApplicationComponent(ApplicationModule applicationModuleParam,
            FirebaseRegistrationModule firebaseRegistrationModuleParam, Context contextParam) {
        context = contextParam;
        applicationModule = applicationModuleParam;
        firebaseRegistrationModule = firebaseRegistrationModuleParam;
        initialize(applicationModuleParam, firebaseRegistrationModuleParam, contextParam);
    }

    /**
     * Each call returns a new Factory, and each create call on it yields an independent component
     * with its own memoized providers.
     */
    public static TulumApplicationComponent.Factory factory() {
        return new Factory();
    }

    /**
     * Resolved through the module on every call; it feeds featureConfigurationImpl,
     * firebaseRegistration and notificationsUtils.
     */
    private Resources resources() {
        return ApplicationModule_ProvideResourcesFactory.provideResources(applicationModule, context);
    }

    /**
     * Builds a new FeatureConfigurationImpl on each call; the module's provide method then hands
     * it to targets typed as FeatureConfiguration.
     */
    private FeatureConfigurationImpl featureConfigurationImpl() {
        return new FeatureConfigurationImpl(resources());
    }

    private FeatureConfiguration featureConfiguration() {
        return ApplicationModule_ProvideFeatureConfigurationFactory.provideFeatureConfiguration(applicationModule, featureConfigurationImpl());
    }

    /**
     * The preferences file name comes from the module, so each manager built here uses that one
     * file, even though each injection gets a new manager object.
     */
    private SharedPreferencesManager sharedPreferencesManager() {
        return new SharedPreferencesManager(context, ApplicationModule_ProvidePreferenceFileNameFactory.providePreferenceFileName(applicationModule));
    }

    private FirebaseRegistration firebaseRegistration() {
        return new FirebaseRegistration(resources());
    }

    /**
     * Builds a new FirebaseRegistration from resources, and the Firebase registration module
     * exposes it as a RegistrationApi.
     */
    private RegistrationApi registrationApi() {
        return FirebaseRegistrationModule_ProvideRegistrationApiFactory.provideRegistrationApi(firebaseRegistrationModule, firebaseRegistration());
    }

    /**
     * Both helpers build a new object on each call, from the same context and resources that the
     * other helpers use.
     */
    private AssetManagerUtil assetManagerUtil() {
        return new AssetManagerUtil(context);
    }

    private NotificationsUtils notificationsUtils() {
        return new NotificationsUtils(context, resources());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationModule applicationModuleParam,
            final FirebaseRegistrationModule firebaseRegistrationModuleParam, final Context contextParam) {
        // DoubleCheck uses double-checked locking, so concurrent first calls to get still create a
        // single MediaActionHelper.
        this.mediaActionHelperProvider = DoubleCheck.provider(MediaActionHelper_Factory.create());
        // contextProvider has to be assigned before the next line, which passes it to the tracker
        // factory; swapping the two lines would hand that factory null.
        this.contextProvider = InstanceFactory.create(contextParam);
        // Creating the provider does not build the tracker; that happens on the first get, from
        // whichever injector runs first.
        this.provideTourGeofenceTrackerProvider = DoubleCheck.provider(ApplicationModule_ProvideTourGeofenceTrackerFactory.create(applicationModuleParam, contextProvider));
    }

    /**
     * Each inject override forwards to a private helper that returns the target; the return value
     * is dropped because the fields are set in place.
     */
    @Override
    public void inject(SplashActivity activity) {
        injectSplashActivity(activity);
    }

    @Override
    public void inject(AuthActivity activity) {
        injectAuthActivity(activity);
    }

    @Override
    public void inject(AuthSplashActivity activity) {
        injectAuthSplashActivity(activity);
    }

    @Override
    public void inject(DownloadTourActivity activity) {
        injectDownloadTourActivity(activity);
    }

    @Override
    public void inject(TourActivity activity) {
        injectTourActivity(activity);
    }

    @Override
    public void inject(TourMapActivity activity) {
        injectTourMapActivity(activity);
    }

    @Override
    public void inject(SubstopActivity activity) {
        injectSubstopActivity(activity);
    }

    @Override
    public void inject(SelectionHomeActivity activity) {
        injectSelectionHomeActivity(activity);
    }

    @Override
    public void inject(TourSelectionActivity activity) {
        injectTourSelectionActivity(activity);
    }

    @Override
    public void inject(ImageDetailFragment fragment) {
        // Nothing to inject for this fragment
    }

    @Override
    public void inject(MainMenuFragment fragment) {
        injectMainMenuFragment(fragment);
    }

    @Override
    public void inject(FloorListFragment fragment) {
        injectFloorListFragment(fragment);
    }

    @Override
    public void inject(TourMapViewFragment fragment) {
        injectTourMapViewFragment(fragment);
    }

    @Override
    public void inject(TourListFragment fragment) {
        injectTourListFragment(fragment);
    }

    @Override
    public void inject(ForegroundOnlyLocationService location) {
        injectForegroundOnlyLocationService(location);
    }

    /**
     * The dependencies are set in the order listed; the dialog factory is requested from the
     * module on each injection instead of being held in a provider.
     */
    private SplashActivity injectSplashActivity(SplashActivity instance) {
        SplashActivity_MembersInjector.injectContext(instance, this.context);
        SplashActivity_MembersInjector.injectFeatureConfiguration(instance, featureConfiguration());
        SplashActivity_MembersInjector.injectSharedPreferences(instance, sharedPreferencesManager());
        SplashActivity_MembersInjector.injectDialogFactory(instance, ApplicationModule_ProvideDialogFactoryFactory.provideDialogFactory(this.applicationModule));
        SplashActivity_MembersInjector.injectRegistration(instance, registrationApi());
        return instance;
    }

    private AuthActivity injectAuthActivity(AuthActivity instance) {
        AuthActivity_MembersInjector.injectDialogFactory(instance, ApplicationModule_ProvideDialogFactoryFactory.provideDialogFactory(this.applicationModule));
        AuthActivity_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManager());
        return instance;
    }

    private AuthSplashActivity injectAuthSplashActivity(AuthSplashActivity instance) {
        AuthSplashActivity_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManager());
        AuthSplashActivity_MembersInjector.injectDialogFactory(instance, ApplicationModule_ProvideDialogFactoryFactory.provideDialogFactory(this.applicationModule));
        AuthSplashActivity_MembersInjector.injectRegistration(instance, registrationApi());
        AuthSplashActivity_MembersInjector.injectAssetManagerUtil(instance, assetManagerUtil());
        return instance;
    }

    /**
     * injectMFeatures receives a new FeatureConfiguration, of the same kind that SplashActivity
     * and MainMenuFragment get through their own setters.
     */
    private DownloadTourActivity injectDownloadTourActivity(DownloadTourActivity instance) {
        DownloadTourActivity_MembersInjector.injectMFeatures(instance, featureConfiguration());
        DownloadTourActivity_MembersInjector.injectMSharedPreferencesManager(instance, sharedPreferencesManager());
        DownloadTourActivity_MembersInjector.injectAssetManagerUtil(instance, assetManagerUtil());
        return instance;
    }

    /**
     * Takes the widest set: the shared MediaActionHelper and TourGeofenceTracker, together with
     * new preferences, asset, notification and dialog objects.
     */
    private TourActivity injectTourActivity(TourActivity instance) {
        TourActivity_MembersInjector.injectDialogFactory(instance, ApplicationModule_ProvideDialogFactoryFactory.provideDialogFactory(this.applicationModule));
        TourActivity_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManager());
        TourActivity_MembersInjector.injectAssetManagerUtil(instance, assetManagerUtil());
        TourActivity_MembersInjector.injectMediaActionHelper(instance, this.mediaActionHelperProvider.get());
        TourActivity_MembersInjector.injectNotificationsUtils(instance, notificationsUtils());
        TourActivity_MembersInjector.injectTourGeofenceTracker(instance, this.provideTourGeofenceTrackerProvider.get());
        return instance;
    }

    private TourMapActivity injectTourMapActivity(TourMapActivity instance) {
        TourMapActivity_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManager());
        TourMapActivity_MembersInjector.injectTourGeofenceTracker(instance, this.provideTourGeofenceTrackerProvider.get());
        return instance;
    }

    /**
     * Shares its MediaActionHelper instance with TourActivity, since both read the same
     * DoubleCheck provider, but gets its own NotificationsUtils.
     */
    private SubstopActivity injectSubstopActivity(SubstopActivity instance) {
        SubstopActivity_MembersInjector.injectNotificationsUtils(instance, notificationsUtils());
        SubstopActivity_MembersInjector.injectMediaActionHelper(instance, this.mediaActionHelperProvider.get());
        return instance;
    }

    private SelectionHomeActivity injectSelectionHomeActivity(SelectionHomeActivity instance) {
        SelectionHomeActivity_MembersInjector.injectDialogFactory(instance, ApplicationModule_ProvideDialogFactoryFactory.provideDialogFactory(this.applicationModule));
        SelectionHomeActivity_MembersInjector.injectRegistration(instance, registrationApi());
        return instance;
    }

    private TourSelectionActivity injectTourSelectionActivity(TourSelectionActivity instance) {
        TourSelectionActivity_MembersInjector.injectDialogFactory(instance, ApplicationModule_ProvideDialogFactoryFactory.provideDialogFactory(this.applicationModule));
        TourSelectionActivity_MembersInjector.injectAssetManagerUtil(instance, assetManagerUtil());
        TourSelectionActivity_MembersInjector.injectRegistrationApi(instance, registrationApi());
        return instance;
    }

    /**
     * Each of the four objects here is created new for this fragment: the preferences manager,
     * feature set, registration and asset util.
     */
    private MainMenuFragment injectMainMenuFragment(MainMenuFragment instance) {
        MainMenuFragment_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManager());
        MainMenuFragment_MembersInjector.injectFeatureSet(instance, featureConfiguration());
        MainMenuFragment_MembersInjector.injectRegistration(instance, registrationApi());
        MainMenuFragment_MembersInjector.injectAssetManagerUtil(instance, assetManagerUtil());
        return instance;
    }

    /**
     * Only the shared tracker is injected, so this fragment holds the same tracker object as
     * TourActivity and the map views.
     */
    private FloorListFragment injectFloorListFragment(FloorListFragment instance) {
        FloorListFragment_MembersInjector.injectTourGeofenceTracker(instance, this.provideTourGeofenceTrackerProvider.get());
        return instance;
    }

    private TourMapViewFragment injectTourMapViewFragment(TourMapViewFragment instance) {
        TourMapViewFragment_MembersInjector.injectTourGeofenceTracker(instance, this.provideTourGeofenceTrackerProvider.get());
        TourMapViewFragment_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManager());
        return instance;
    }

    private TourListFragment injectTourListFragment(TourListFragment instance) {
        TourListFragment_MembersInjector.injectTourGeofenceTracker(instance, this.provideTourGeofenceTrackerProvider.get());
        TourListFragment_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManager());
        return instance;
    }

    /**
     * A service is injected the same way as an activity: it gets a new SharedPreferencesManager
     * and the component's single tracker.
     */
    private ForegroundOnlyLocationService injectForegroundOnlyLocationService(
            ForegroundOnlyLocationService instance) {
        ForegroundOnlyLocationService_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManager());
        ForegroundOnlyLocationService_MembersInjector.injectTourGeofenceTracker(instance, this.provideTourGeofenceTrackerProvider.get());
        return instance;
    }

    /**
     * create builds a new ApplicationModule and FirebaseRegistrationModule on each call, so no
     * module instance is shared between two components.
     */
    private static final class Factory implements TulumApplicationComponent.Factory {
        @Override
        public TulumApplicationComponent create(Context context) {
            // A null context throws NullPointerException here, before any module or component is
            // built.
            Preconditions.checkNotNull(context);
            return new DaggerTulumApplicationComponent(new ApplicationModule(), new FirebaseRegistrationModule(), context);
        }
    }
}
