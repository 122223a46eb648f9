/*
 * Lists the classes whose @Inject members the app's Dagger components can fill: each inject
 * overload takes one activity, fragment or service and populates its fields from the graph. The
 * interface has no Dagger annotation itself. TourApplicationComponent and
 * TulumApplicationComponent extend it, so each generated component implements every overload and
 * can be stored as an ApplicationComponent. Adding an injected class means adding an overload
 * here, and its dependencies must then be bindable in every component that is compiled.
 */
package com.belritix.smartmansions.app.di

import com.belritix.smartmansions.AuthActivity
import com.belritix.smartmansions.AuthSplashActivity
import com.belritix.smartmansions.DownloadTourActivity
import com.belritix.smartmansions.SplashActivity
import com.belritix.smartmansions.SubstopActivity
import com.belritix.smartmansions.TourActivity
import com.belritix.smartmansions.TourMapActivity
import com.belritix.smartmansions.displayingbitmaps.ui.ImageDetailFragment
import com.belritix.smartmansions.fragments.FloorListFragment
import com.belritix.smartmansions.fragments.MainMenuFragment
import com.belritix.smartmansions.fragments.TourListFragment
import com.belritix.smartmansions.fragments.TourMapViewFragment
import com.zalnenor.android.location.ForegroundOnlyLocationService
import com.zalnenor.android.ui.selection.view.SelectionHomeActivity
import com.zalnenor.android.ui.tour.selection.view.TourSelectionActivity

interface ApplicationComponent {

    fun inject(authActivity: AuthActivity)

    fun inject(authSplashActivity: AuthSplashActivity)

    fun inject(downloadTourActivity: DownloadTourActivity)

    fun inject(splashActivity: SplashActivity)

    fun inject(subStopActivity: SubstopActivity)

    fun inject(tourActivity: TourActivity)

    fun inject(tourMapActivity: TourMapActivity)
    fun inject(imageDetailFragment: ImageDetailFragment)

    fun inject(floorListFragment: FloorListFragment)

    fun inject(mainMenuFragment: MainMenuFragment)

    fun inject(tourListFragment: TourListFragment)

    fun inject(tourMapViewFragment: TourMapViewFragment)

    fun inject(foregroundOnlyLocationService: ForegroundOnlyLocationService)

    fun inject(selectionHomeActivity: SelectionHomeActivity)

    fun inject(tourSelectionActivity: TourSelectionActivity)

}
