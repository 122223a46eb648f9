/*
 * Fills the six injected fields of TourActivity from Dagger providers. On each injection it asks
 * every provider for a value, in field order, and writes the value straight into the activity's
 * protected field through the static inject methods. Those methods can reach the fields because
 * this class is in the activity's package.
 */
package com.belritix.smartmansions;

import com.belritix.smartmansions.service.TourGeofenceTracker;
import com.belritix.smartmansions.utils.AssetManagerUtil;
import com.belritix.smartmansions.utils.DialogFactory;
import com.belritix.smartmansions.utils.SharedPreferencesManager;
import com.zalnenor.android.media.receiver.MediaActionHelper;
import com.zalnenor.android.notification.NotificationsUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TourActivity_MembersInjector implements MembersInjector<TourActivity> {
  /**
   * Each field holds one provider, unresolved, so every injectMembers call fetches its values at
   * that moment.
   */
  private final Provider<DialogFactory> dialogFactoryProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<AssetManagerUtil> assetManagerUtilProvider;

  private final Provider<MediaActionHelper> mediaActionHelperProvider;

  private final Provider<NotificationsUtils> notificationsUtilsProvider;

  private final Provider<TourGeofenceTracker> tourGeofenceTrackerProvider;

  public TourActivity_MembersInjector(Provider<DialogFactory> dialogFactoryProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<AssetManagerUtil> assetManagerUtilProvider,
      Provider<MediaActionHelper> mediaActionHelperProvider,
      Provider<NotificationsUtils> notificationsUtilsProvider,
      Provider<TourGeofenceTracker> tourGeofenceTrackerProvider) {
    this.dialogFactoryProvider = dialogFactoryProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.assetManagerUtilProvider = assetManagerUtilProvider;
    this.mediaActionHelperProvider = mediaActionHelperProvider;
    this.notificationsUtilsProvider = notificationsUtilsProvider;
    this.tourGeofenceTrackerProvider = tourGeofenceTrackerProvider;
  }

  public static MembersInjector<TourActivity> create(Provider<DialogFactory> dialogFactoryProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<AssetManagerUtil> assetManagerUtilProvider,
      Provider<MediaActionHelper> mediaActionHelperProvider,
      Provider<NotificationsUtils> notificationsUtilsProvider,
      Provider<TourGeofenceTracker> tourGeofenceTrackerProvider) {
    return new TourActivity_MembersInjector(dialogFactoryProvider, sharedPreferencesManagerProvider, assetManagerUtilProvider, mediaActionHelperProvider, notificationsUtilsProvider, tourGeofenceTrackerProvider);
  }

  @Override
  public void injectMembers(TourActivity instance) {
    // Whether get returns a shared or a new instance depends on how the provider is scoped.
    injectDialogFactory(instance, dialogFactoryProvider.get());
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    injectAssetManagerUtil(instance, assetManagerUtilProvider.get());
    injectMediaActionHelper(instance, mediaActionHelperProvider.get());
    injectNotificationsUtils(instance, notificationsUtilsProvider.get());
    injectTourGeofenceTracker(instance, tourGeofenceTrackerProvider.get());
  }

  /**
   * These static setters can be called on their own to set one field without resolving the other
   * providers.
   */
  public static void injectDialogFactory(TourActivity instance, DialogFactory dialogFactory) {
    instance.dialogFactory = dialogFactory;
  }

  public static void injectSharedPreferencesManager(TourActivity instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  public static void injectAssetManagerUtil(TourActivity instance,
      AssetManagerUtil assetManagerUtil) {
    instance.assetManagerUtil = assetManagerUtil;
  }

  public static void injectMediaActionHelper(TourActivity instance,
      MediaActionHelper mediaActionHelper) {
    instance.mediaActionHelper = mediaActionHelper;
  }

  public static void injectNotificationsUtils(TourActivity instance,
      NotificationsUtils notificationsUtils) {
    instance.notificationsUtils = notificationsUtils;
  }

  public static void injectTourGeofenceTracker(TourActivity instance,
      TourGeofenceTracker tourGeofenceTracker) {
    instance.tourGeofenceTracker = tourGeofenceTracker;
  }
}
