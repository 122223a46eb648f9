/*
 * Hosts the mansion, language and tour selection screens as fragments in one container, with a
 * sliding side menu behind them. When the iap_enabled resource flag is on, onCreate starts billing
 * setup with every tour's SKU and shows a progress dialog. The landing screen then waits until an
 * IapCallback method reports query success or a failure. Query success sets each tour's license
 * flag from the purchased SKU list. A purchase starts in buyTour, either called directly or after
 * a demo tour returns a buy request through onActivityResult, and the stored InAppPurchaseCallback
 * is notified when onIapPurchaseSuccess runs.
 */
package com.belritix.smartmansions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.data.TMansion;
import com.belritix.smartmansions.data.TTour;
import com.belritix.smartmansions.fragments.MainMenuFragment;
import com.belritix.smartmansions.fragments.MansionSelectionFragment;
import com.belritix.smartmansions.fragments.TourSelectionFragment;
import com.belritix.smartmansions.iap.InAppPurchaseCallback;
import com.belritix.smartmansions.iap.InAppPurchaseHandler;
import com.belritix.smartmansions.utils.DialogFactory;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.IapCallback;
import com.belritix.smartmansions.utils.IapHelper;
import com.belritix.smartmansions.utils.SharedPreferencesManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zalnenor.android.ui.selection.SelectionConstants;

import java.util.ArrayList;
import java.util.List;

/** 
 * This activity lets the user pick a mansion, language and tour,
 * and handles the in-app purchase of tours.
 */
public class MansionSelectionActivity extends BaseActivity implements InAppPurchaseHandler, IapCallback, DialogInterface.OnCancelListener {

	/**
	 * Used both as the log tag and as the screen name reported to the application's
	 * instrumentation.
	 */
	public static final String LOG_TAG = "MansionSelectionView";

	protected SharedPreferencesManager mSharedPreferencesManager = null;

	/**
	 * Created only in onCreate when iap_enabled is true; otherwise it stays null.
	 */
	private IapHelper iapHelper;

	private DialogFactory dialogFactory;

	/**
	 * Set by buyTour when a tour is found, or by setInAppPurchaseCallback, and notified at the end
	 * of onIapPurchaseSuccess; onActivityResult passes its current value on to buyTour.
	 */
	InAppPurchaseCallback inAppPurchaseCallback;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FileLog.d(LOG_TAG, "onCreate");

		mSharedPreferencesManager = new SharedPreferencesManager(getApplicationContext(), "smartmantionsprefsfile");
		dialogFactory = new DialogFactory();
		setContentView(R.layout.mansion_selection_activity);



		// The action bar button opens or closes the sliding menu whose content is set below with
		// setBehindContentView.
		final ImageButton action_bar_menu_button = findViewById(R.id.action_bar_menu_button);
		action_bar_menu_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSlidingMenu().toggle();
			}
		});

		initializeBaseView();


		((SmartMansionApplication)getApplication()).getInstrumentation().visitScreen(LOG_TAG);
		// With billing on, the landing screen is not shown here but from onIapQuerySuccess,
		// onIapQueryFailed or onIapInitializationFailed. The SKU list holds one entry per
		// application tour, in tour order.
		if (getResources().getBoolean(R.bool.iap_enabled)){
			List<TTour> applicationTours = ((SmartMansionApplication)getApplication()).getSmartMansionApp().getApplicationTours();
			List<String> skuNames = new ArrayList<String>(applicationTours.size());
			for (TTour tTour : applicationTours) {
				skuNames.add(tTour.getTourSkuName());
			}
			iapHelper = new IapHelper(this, this, skuNames);

			showProgress(true);
			iapHelper.initInAppPurchase(getResources().getString(R.string.app_public_key));
		}else {
			// Without billing no license query is made, so the landing screen is shown at once.
			navigateToSelectionScreen();
		}

		// The menu fragment fills the view revealed when the sliding menu opens; full-screen touch
		// mode lets a swipe anywhere on the content open it.
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.menu_frame, new MainMenuFragment(), "mainMenuFragment")
		.commit();

		// customize the SlidingMenu
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*
	 * Shows the landing selection screen configured by the
	 * mansion_selection_landing_screen resource, using the first mansion.
	 */
	public void navigateToSelectionScreen() {
		// Only the first mansion is used, so the language and tour landing screens open for
		// mansions.get(0).
		final int navScreen = getResources().getInteger(R.integer.mansion_selection_landing_screen);
		TMansion mansion = null;

		ArrayList<TMansion> mansions = ((SmartMansionApplication) getApplicationContext()).getSmartMansionApp().getMansionArray();

		if (mansions != null && !mansions.isEmpty()) {
			mansion = mansions.get(0);
		}
		// For the language and tour landing screens nothing is shown when the mansion list is null
		// or empty; the mansion list screen needs no mansion.
		if(SelectionConstants.SCREEN_MANSION_SELECTION == navScreen){
			goToMansionsScreen();
		}else if (SelectionConstants.SCREEN_LANGUAGE_SELECTION == navScreen) {
			if(mansion != null){
				goToSelectLanguages(mansion.getMansionId(), true);
			}
		}else if (SelectionConstants.SCREEN_TOUR_SELECTION == navScreen) {
			if(mansion != null){
				String language = null;

				// The language comes from the mansion's first tour; if that list is null or empty,
				// language stays null and goToSelectTour adds no fragment.
				if (mansion.getTourLanguageList() != null 
						&& !mansion.getTourLanguageList().isEmpty()) {
					TTour tour = mansion.getTourLanguageList().get(0);
					language = tour.getLanguage();
				}

				goToSelectTour(mansion.getMansionId(),language, true);

			}
		}
	}

	public void goToMansionsScreen() {
		Fragment mFragment = new MansionSelectionFragment();
		Bundle args = new Bundle();
		// The fragment_type argument tells the fragment which list to show; mansion_id and
		// language_id narrow it in the other two methods.
		args.putInt("fragment_type", TourSelectionFragment.FRAGMENT_TYPE_MANSIONS);
		mFragment.setArguments(args);
		// Add the fragment to the 'fragment_container' FrameLayout
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.fragment_container, mFragment)
		.commit();
	}

	public void goToSelectLanguages(final String mansionId,final boolean onInitializingFragment) {
		Fragment languageSelectionFragment = TourSelectionFragment.newInstance(this);
		Bundle args = new Bundle();
		args.putInt("fragment_type", TourSelectionFragment.FRAGMENT_TYPE_LANGUAGES);
		args.putString("mansion_id", mansionId);
		languageSelectionFragment.setArguments(args);
		// Add the fragment to the 'fragment_container' FrameLayout
		if (onInitializingFragment) {
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.fragment_container, languageSelectionFragment)
			.commit();
		} else {

			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.fragment_container, languageSelectionFragment)
			.addToBackStack("language_fragment")
			.commit();
		}
	}

	public void goToSelectTour(final String mansionId,final String selectedLanguage,final boolean onInitializingFragment) {
		// Both ids must be non-empty; if either is null or empty the current screen stays
		// unchanged.
		if(!TextUtils.isEmpty(mansionId)){
			if(!TextUtils.isEmpty(selectedLanguage)){
				Fragment toursSelectionFragment = TourSelectionFragment.newInstance(this);
				Bundle args = new Bundle();
				args.putInt("fragment_type", TourSelectionFragment.FRAGMENT_TYPE_TOURS);
				args.putString("mansion_id", mansionId);
				args.putString("language_id", selectedLanguage);
				toursSelectionFragment.setArguments(args);
				// Add the fragment to the 'fragment_container' FrameLayout
				if (onInitializingFragment) {
					getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_container, toursSelectionFragment)
					.commit();
				} else {

					getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_container, toursSelectionFragment)
					.addToBackStack("tour_fragment")
					.commit();
				}
			}
		}
	}

	public void goToSelectTours(final String mantionID,final String tourName, final boolean isDemoTour) {
		// Audio autoplay follows the feature configuration, not a caller argument.
		goToTour(mantionID,tourName,mFeatureConfiguration.isAutoPlayAudioEnabled(),isDemoTour);
	}

	/*
	 * Go to tour activity with provided information.
	 */
	private void goToTour(final String mantionID,final String tourName,final boolean shouldPlayAudio, final boolean isDemoTour) {
		Intent intent = new Intent(MansionSelectionActivity.this, TourActivity.class);

		intent.putExtra("extra_mansion_id", mantionID);
		intent.putExtra("extra_mansion_tour_name",tourName);
		intent.putExtra("extra_autoplay_audio", shouldPlayAudio);

		// A demo tour is started for a result so it can send back a buy request handled in
		// onActivityResult; a full tour expects no result.
		if (isDemoTour) {
			intent.putExtra("TourType", AppConstants.TOUR_DEMO);
			startActivityForResult(intent, AppConstants.REQUEST_CODE_BUY_TOUR);
		} else {
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The two checks are separate statements, not an else-if, so every result is tested
		// against both request codes.
		if (requestCode == AppConstants.START_TOUR_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			finish();
		}if (requestCode == AppConstants.REQUEST_CODE_BUY_TOUR && resultCode == RESULT_OK) {
			if(data != null){
				// When extra_tour_buy_command is true, the returned mansion id and tour name pick
				// the tour that buyTour purchases.
				boolean tourBuyCommand = data.getBooleanExtra("extra_tour_buy_command", false);
				String mansionId = data.getStringExtra("extra_mansion_id");
				String selectedTourName = data.getStringExtra("SelectedTour");
				if(tourBuyCommand){
					Log.d(LOG_TAG, "Purchase tour button clicked on either Tour or Floor Map Screen, start purchase flow");

					buyTour(mansionId,selectedTourName, inAppPurchaseCallback);
				}else{
					Log.d(LOG_TAG, "Do not buy tour");
				}
			}
		}

	}

	@Override
	public void buyTour(String mantionID,String tourName, InAppPurchaseCallback callback) {
		TTour applicationTour = ((SmartMansionApplication) getApplication()).getSmartMansionApp().getMansionTour(mantionID, tourName);
		//null check
		if (applicationTour != null) {
			// The callback is kept only when a purchase actually starts, for onIapPurchaseSuccess
			// to notify later.
			iapHelper.onBuyTourButtonClicked(applicationTour.getTourSkuName());
			inAppPurchaseCallback = callback;
		}else {
			// With no matching tour no purchase starts and the caller is told at once that the
			// purchase is finished.
			callback.onPurchaseFinished();
		}
	}

	public void setInAppPurchaseCallback(final InAppPurchaseCallback callback) {
		this.inAppPurchaseCallback = callback;
	}

	@Override
	public void onIapInitializationFailed() {
		// After a setup failure the landing screen is still shown, and tours keep their current
		// license flags.
		complain("Problem setting up in-app billing ");

		navigateToSelectionScreen();
	}

	@Override
	public void onIapQuerySuccess(List<String> purchasedSkuList) {

		List<TTour> applicationTours = ((SmartMansionApplication) getApplication()).getSmartMansionApp().getApplicationTours();

		// Each tour's flag is set from whether its SKU is in the list: with purchased SKUs [a], a
		// tour with SKU a becomes licensed and one with SKU b becomes unlicensed, replacing any
		// earlier value.
		for (TTour tTour : applicationTours) {
			boolean licenseAvailable = purchasedSkuList.contains(tTour.getTourSkuName());

			Log.d(LOG_TAG, "User is " + ((licenseAvailable) ? " PREMIUM " : " NOT PREMIUM ") + tTour.getName() + " User");
			tTour.setLicenseAvailable(licenseAvailable);
		}

		Log.d(LOG_TAG, "Initial inventory query finished; enabling main UI.");

		// The progress dialog opened in onCreate is hidden before the landing screen appears.
		showProgress(false);

		navigateToSelectionScreen();
	}

	@Override
	public void onIapQueryFailed() {
		complain(getString(R.string.error_buy_tour));

		navigateToSelectionScreen();
	}

	@Override
	public void onIapPurchaseFailed() {
		complain(getString(R.string.error_buy_tour));
	}

	@Override
	public void onIapPurchaseSuccess(List<String> purchasedSkuList) {
		// If no purchased SKU matches a tour, the toast shows this empty string; if several match,
		// it names the last matching tour in tour order.
		String message = "";
		for (TTour applicationTour : ((SmartMansionApplication) getApplication()).getSmartMansionApp().getApplicationTours()) {
			for (String purchasedSku : purchasedSkuList) {
				Log.d(LOG_TAG, "Purchase is with " + purchasedSku + " tour sku details are " + applicationTour.getTourSkuName());
				if (TextUtils.equals(purchasedSku, applicationTour.getTourSkuName())) {
					//now its the premium user
					applicationTour.setLicenseAvailable(true);
					// mark the purchased tour for automatic download
					applicationTour.setAutoDownloadNow(true);

					message = "Thank you for purchasing " + applicationTour.getDisplayName() + "!";
					sendInAppPurchaseEventTracking("Purchase Tour Success", applicationTour.getName());
				}
			}

		}
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();

		// Null when no purchase went through buyTour and setInAppPurchaseCallback was never
		// called.
		if(inAppPurchaseCallback != null){
			inAppPurchaseCallback.onPurchaseFinished();
		}

	}

	/*
	 * Showing progress dialog 
	 */
	private void showProgress(final boolean show){
		String progressMessage =getResources().getString(R.string.please_wait);	
		// The activity, which implements DialogInterface.OnCancelListener, is passed as both of
		// the last two arguments.
		dialogFactory.showProgressDialog(progressMessage, show, this, this);
	}

	private void complain(String message) {
		Log.e(LOG_TAG, "**** Complain with : " + message);
		// Errors are logged at error level, then shown to the user in a dialog.
		alert(message);
	}

	private void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		// A null listener means the OK button only closes the dialog.
		bld.setNeutralButton(getString(R.string.popup_button_ok), null);
		Log.d(LOG_TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Log.d(LOG_TAG, "onCancel called for progress dialog");
		dialog.dismiss();
		dialog.cancel();
	}


}
