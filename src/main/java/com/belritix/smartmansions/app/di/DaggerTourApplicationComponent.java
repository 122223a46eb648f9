/*
 * Wires the tour application's object graph for activities, fragments and one location service.
 * Factory.create takes the application Context and builds fresh ApplicationModule and
 * NopRegistrationModule instances. The constructor stores them and runs initialize to set up three
 * providers. Each public inject method forwards to a private helper that sets the target's fields
 * through its MembersInjector. Most dependencies come from private methods that rebuild the object
 * on every call, while MediaActionHelper and TourGeofenceTracker sit behind DoubleCheck providers,
 * so each component hands out one instance of each.
 */
package com.belritix.smartmansions.app.di;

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
import com.priretra.smartmansions.registration.api.nop.NopRegistrationApi;
import com.priretra.smartmansions.registration.api.nop.di.NopRegistrationModule;
import com.priretra.smartmansions.registration.api.nop.di.NopRegistrationModule_ProvideRegistrationApiFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerTourApplicationComponent implements TourApplicationComponent {
  /**
   * The modules are kept so the static provide helpers can be called with them on every injection,
   * instead of being wrapped in providers.
   */
  private final ApplicationModule applicationModule;

  private final NopRegistrationModule nopRegistrationModule;

  /**
   * Application Context from the factory. It feeds resources(), SharedPreferencesManager,
   * AssetManagerUtil, NotificationsUtils and SplashActivity's injected context.
   */
  private final Context context;

  private final DaggerTourApplicationComponent tourApplicationComponent = this;

  /**
   * The same Context wrapped as a Provider, because the geofence factory takes a Provider and not
   * a plain Context.
   */
  private Provider<Context> contextProvider;

  /**
   * Memoizing provider: the first get() creates the MediaActionHelper and later calls return that
   * same object. TourActivity and SubstopActivity therefore share it.
   */
  private Provider<MediaActionHelper> mediaActionHelperProvider;

  /**
   * Memoized the same way. One TourGeofenceTracker is shared by TourActivity, TourMapActivity,
   * FloorListFragment, TourMapViewFragment, TourListFragment and ForegroundOnlyLocationService.
   */
  private Provider<TourGeofenceTracker> provideTourGeofenceTrackerProvider;

  /**
   * Fields are assigned before initialize runs. The provider fields stay null until initialize
   * returns, so no inject method may be reached before construction completes.
   */
  private DaggerTourApplicationComponent(ApplicationModule applicationModuleParam,
      NopRegistrationModule nopRegistrationModuleParam, Context contextParam) {
    this.context = contextParam;
    this.applicationModule = applicationModuleParam;
    this.nopRegistrationModule = nopRegistrationModuleParam;
    initialize(applicationModuleParam, nopRegistrationModuleParam, contextParam);
  }

  /**
   * The only public way to build the component; callers must go through create(Context), which
   * checks the Context.
   */
  public static TourApplicationComponent.Factory factory() {
    return new Factory();
  }

  /**
   * Asks the module for Resources on each call. featureConfigurationImpl and notificationsUtils
   * both call this, so each of them fetches Resources again.
   */
  private Resources resources() {
    return ApplicationModule_ProvideResourcesFactory.provideResources(applicationModule, context);
  }

  private FeatureConfigurationImpl featureConfigurationImpl() {
    return new FeatureConfigurationImpl(resources());
  }

  /**
   * The chain is resources() to a new FeatureConfigurationImpl to
   * module.provideFeatureConfiguration. Nothing here is cached, so SplashActivity,
   * DownloadTourActivity and MainMenuFragment each repeat the whole chain when injected.
   */
  private FeatureConfiguration featureConfiguration() {
    return ApplicationModule_ProvideFeatureConfigurationFactory.provideFeatureConfiguration(applicationModule, featureConfigurationImpl());
  }

  /**
   * Builds a new SharedPreferencesManager on each call from the Context and the module's file
   * name. Each injection site, including SplashActivity's injectSharedPreferences, receives its
   * own manager object.
   */
  private SharedPreferencesManager sharedPreferencesManager() {
    return new SharedPreferencesManager(context, ApplicationModule_ProvidePreferenceFileNameFactory.providePreferenceFileName(applicationModule));
  }

  /**
   * Hands a new NopRegistrationApi to the registration module, whose method decides which
   * RegistrationApi is returned. This ties the component to the no-op registration module.
   */
  private RegistrationApi registrationApi() {
    return NopRegistrationModule_ProvideRegistrationApiFactory.provideRegistrationApi(nopRegistrationModule, new NopRegistrationApi());
  }

  private AssetManagerUtil assetManagerUtil() {
    return new AssetManagerUtil(context);
  }

  /**
   * Also rebuilt per call, along with the Resources it needs. TourActivity and SubstopActivity get
   * separate NotificationsUtils objects.
   */
  private NotificationsUtils notificationsUtils() {
    return new NotificationsUtils(context, resources());
  }

  /**
   * Runs once from the constructor. contextProvider must be assigned before the geofence factory
   * is created, because create() captures the current field value. Swapping those two lines would
   * hand the factory a null provider and fail on first use. DoubleCheck turns each plain factory
   * into a provider that creates its value once.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final ApplicationModule applicationModuleParam,
      final NopRegistrationModule nopRegistrationModuleParam, final Context contextParam) {
    this.mediaActionHelperProvider = DoubleCheck.provider(MediaActionHelper_Factory.create());
    this.contextProvider = InstanceFactory.create(contextParam);
    this.provideTourGeofenceTrackerProvider = DoubleCheck.provider(ApplicationModule_ProvideTourGeofenceTrackerFactory.create(applicationModuleParam, contextProvider));
  }

  /**
   * Every inject override only forwards to its helper. The helper's returned instance is
   * discarded, since the fields are set on the object the caller passed in.
   */
  @Override
  public void inject(SplashActivity splashActivity) {
    injectSplashActivity(splashActivity);
  }

  @Override
  public void inject(AuthActivity authActivity) {
    injectAuthActivity(authActivity);
  }

  @Override
  public void inject(AuthSplashActivity authSplashActivity) {
    injectAuthSplashActivity(authSplashActivity);
  }

  @Override
  public void inject(DownloadTourActivity downloadTourActivity) {
    injectDownloadTourActivity(downloadTourActivity);
  }

  @Override
  public void inject(TourActivity tourActivity) {
    injectTourActivity(tourActivity);
  }

  @Override
  public void inject(TourMapActivity tourMapActivity) {
    injectTourMapActivity(tourMapActivity);
  }

  @Override
  public void inject(SubstopActivity subStopActivity) {
    injectSubstopActivity(subStopActivity);
  }

  @Override
  public void inject(SelectionHomeActivity selectionHomeActivity) {
    injectSelectionHomeActivity(selectionHomeActivity);
  }

  @Override
  public void inject(TourSelectionActivity tourSelectionActivity) {
    injectTourSelectionActivity(tourSelectionActivity);
  }

  @Override
  public void inject(MainMenuFragment mainMenuFragment) {
    injectMainMenuFragment(mainMenuFragment);
  }

  @Override
  public void inject(FloorListFragment floorListFragment) {
    injectFloorListFragment(floorListFragment);
  }

  @Override
  public void inject(TourMapViewFragment tourMapViewFragment) {
    injectTourMapViewFragment(tourMapViewFragment);
  }

  @Override
  public void inject(TourListFragment tourListFragment) {
    injectTourListFragment(tourListFragment);
  }

  @Override
  public void inject(ForegroundOnlyLocationService foregroundOnlyLocationService) {
    injectForegroundOnlyLocationService(foregroundOnlyLocationService);
  }

  /**
   * ImageDetailFragment is accepted but nothing is set on it, so this call leaves the fragment
   * unchanged.
   */
  @Override
  public void inject(ImageDetailFragment imageDetailFragment) {
  }

  /**
   * Sets five members in order: Context, FeatureConfiguration, a SharedPreferencesManager passed
   * to injectSharedPreferences, DialogFactory and RegistrationApi. Each dependency except the
   * Context is requested anew for this call.
   */
  private SplashActivity injectSplashActivity(SplashActivity instance) {
    SplashActivity_MembersInjector.injectContext(instance, context);
    SplashActivity_MembersInjector.injectFeatureConfiguration(instance, featureConfiguration());
    SplashActivity_MembersInjector.injectSharedPreferences(instance, sharedPreferencesManager());
    SplashActivity_MembersInjector.injectDialogFactory(instance, ApplicationModule_ProvideDialogFactoryFactory.provideDialogFactory(applicationModule));
    SplashActivity_MembersInjector.injectRegistration(instance, registrationApi());
    return instance;
  }

  private AuthActivity injectAuthActivity(AuthActivity instance) {
    AuthActivity_MembersInjector.injectDialogFactory(instance, ApplicationModule_ProvideDialogFactoryFactory.provideDialogFactory(applicationModule));
    AuthActivity_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManager());
    return instance;
  }

  /**
   * Each call builds a new preferences manager, registration API and asset util for this activity
   * alone.
   */
  private AuthSplashActivity injectAuthSplashActivity(AuthSplashActivity instance) {
    AuthSplashActivity_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManager());
    AuthSplashActivity_MembersInjector.injectDialogFactory(instance, ApplicationModule_ProvideDialogFactoryFactory.provideDialogFactory(applicationModule));
    AuthSplashActivity_MembersInjector.injectRegistration(instance, registrationApi());
    AuthSplashActivity_MembersInjector.injectAssetManagerUtil(instance, assetManagerUtil());
    return instance;
  }

  private DownloadTourActivity injectDownloadTourActivity(DownloadTourActivity instance) {
    DownloadTourActivity_MembersInjector.injectMFeatures(instance, featureConfiguration());
    DownloadTourActivity_MembersInjector.injectMSharedPreferencesManager(instance, sharedPreferencesManager());
    DownloadTourActivity_MembersInjector.injectAssetManagerUtil(instance, assetManagerUtil());
    return instance;
  }

  /**
   * Mixes per-call objects (dialog factory, preferences manager, asset util, notifications) with
   * the two shared instances from the DoubleCheck providers.
   */
  private TourActivity injectTourActivity(TourActivity instance) {
    TourActivity_MembersInjector.injectDialogFactory(instance, ApplicationModule_ProvideDialogFactoryFactory.provideDialogFactory(applicationModule));
    TourActivity_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManager());
    TourActivity_MembersInjector.injectAssetManagerUtil(instance, assetManagerUtil());
    TourActivity_MembersInjector.injectMediaActionHelper(instance, mediaActionHelperProvider.get());
    TourActivity_MembersInjector.injectNotificationsUtils(instance, notificationsUtils());
    TourActivity_MembersInjector.injectTourGeofenceTracker(instance, provideTourGeofenceTrackerProvider.get());
    return instance;
  }

  /**
   * The tracker is the shared instance, so TourMapActivity sees the same geofence state as
   * TourActivity.
   */
  private TourMapActivity injectTourMapActivity(TourMapActivity instance) {
    TourMapActivity_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManager());
    TourMapActivity_MembersInjector.injectTourGeofenceTracker(instance, provideTourGeofenceTrackerProvider.get());
    return instance;
  }

  /**
   * Gets the same MediaActionHelper as TourActivity but its own NotificationsUtils.
   */
  private SubstopActivity injectSubstopActivity(SubstopActivity instance) {
    SubstopActivity_MembersInjector.injectNotificationsUtils(instance, notificationsUtils());
    SubstopActivity_MembersInjector.injectMediaActionHelper(instance, mediaActionHelperProvider.get());
    return instance;
  }

  private SelectionHomeActivity injectSelectionHomeActivity(SelectionHomeActivity instance) {
    SelectionHomeActivity_MembersInjector.injectDialogFactory(instance, ApplicationModule_ProvideDialogFactoryFactory.provideDialogFactory(applicationModule));
    SelectionHomeActivity_MembersInjector.injectRegistration(instance, registrationApi());
    return instance;
  }

  private TourSelectionActivity injectTourSelectionActivity(TourSelectionActivity instance) {
    TourSelectionActivity_MembersInjector.injectDialogFactory(instance, ApplicationModule_ProvideDialogFactoryFactory.provideDialogFactory(applicationModule));
    TourSelectionActivity_MembersInjector.injectAssetManagerUtil(instance, assetManagerUtil());
    TourSelectionActivity_MembersInjector.injectRegistrationApi(instance, registrationApi());
    return instance;
  }

  private MainMenuFragment injectMainMenuFragment(MainMenuFragment instance) {
    MainMenuFragment_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManager());
    MainMenuFragment_MembersInjector.injectFeatureSet(instance, featureConfiguration());
    MainMenuFragment_MembersInjector.injectRegistration(instance, registrationApi());
    MainMenuFragment_MembersInjector.injectAssetManagerUtil(instance, assetManagerUtil());
    return instance;
  }

  /**
   * Needs only the shared tracker.
   */
  private FloorListFragment injectFloorListFragment(FloorListFragment instance) {
    FloorListFragment_MembersInjector.injectTourGeofenceTracker(instance, provideTourGeofenceTrackerProvider.get());
    return instance;
  }

  private TourMapViewFragment injectTourMapViewFragment(TourMapViewFragment instance) {
    TourMapViewFragment_MembersInjector.injectTourGeofenceTracker(instance, provideTourGeofenceTrackerProvider.get());
    TourMapViewFragment_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManager());
    return instance;
  }

  /**
   * Like TourMapViewFragment: a shared tracker plus a private preferences manager.
   */
  private TourListFragment injectTourListFragment(TourListFragment instance) {
    TourListFragment_MembersInjector.injectTourGeofenceTracker(instance, provideTourGeofenceTrackerProvider.get());
    TourListFragment_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManager());
    return instance;
  }

  /**
   * The service and the tour screens observe one TourGeofenceTracker, because it comes from the
   * memoized provider. The SharedPreferencesManager is a separate object from the screens'
   * managers.
   */
  private ForegroundOnlyLocationService injectForegroundOnlyLocationService(
      ForegroundOnlyLocationService instance) {
    ForegroundOnlyLocationService_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManager());
    ForegroundOnlyLocationService_MembersInjector.injectTourGeofenceTracker(instance, provideTourGeofenceTrackerProvider.get());
    return instance;
  }

  /**
   * Rejects a null Context before any module is built. Each create() call yields an independent
   * component, so two components would hand out two different TourGeofenceTracker and
   * MediaActionHelper instances.
   */
  private static final class Factory implements TourApplicationComponent.Factory {
    @Override
    public TourApplicationComponent create(Context context) {
      Preconditions.checkNotNull(context);
      return new DaggerTourApplicationComponent(new ApplicationModule(), new NopRegistrationModule(), context);
    }
  }
}
