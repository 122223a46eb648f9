/*
 * Hosts the tour selection flow: a presenter decides which of three selection screens (mansion,
 * language, tour) to show, and the activity swaps in a SelectionFragment built from bundle
 * arguments. Card clicks go back to the presenter, and card actions lead to download, start, buy
 * or web link handling. When in-app purchase is enabled, the selection view is built only after a
 * billing callback reports, with a progress dialog shown in between. selectedCardItem and
 * selectedAction carry a pending card action across the registration screen, permission request
 * and download round trips so later callbacks can resume it.
 */
package com.zalnenor.android.ui.selection.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belritix.smartmansions.AppConstants;
import com.belritix.smartmansions.BaseActivity;
import com.belritix.smartmansions.R;
import com.belritix.smartmansions.TourActivity;
import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.data.TTour;
import com.belritix.smartmansions.fragments.MainMenuFragment;
import com.belritix.smartmansions.iap.InAppPurchaseCallback;
import com.belritix.smartmansions.utils.DialogFactory;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.IapCallback;
import com.belritix.smartmansions.utils.NetworkUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zalnenor.android.ui.selection.SelectionConstants;
import com.zalnenor.android.ui.selection.download.DownloadFileCallback;
import com.zalnenor.android.ui.selection.download.FileDownloadDialogFragment;
import com.zalnenor.android.ui.selection.model.SelectionCardItem;
import com.zalnenor.android.ui.selection.presenter.SelectionHomePresentable;
import com.zalnenor.android.ui.selection.presenter.SelectionHomePresenter;
import com.priretra.smartmansions.registration.api.RegistrationApi;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SelectionHomeActivity extends BaseActivity implements SelectionHomeViewable, SelectionConstants, IapCallback, DialogInterface.OnCancelListener, DownloadFileCallback {

    /**
     * Also used as the screen name for instrumentation and as the label for click event tracking.
     */
    private static final String LOG_TAG = SelectionHomeActivity.class.getName();

    /**
     * Milliseconds between onCreate and the check for whether the first-use welcome popup should
     * appear.
     */
    private static final int WELCOME_MESSAGE_DELAY_IN_MILLS = 500;

    /**
     * Created on the thread that constructs the activity, so the welcome runnable runs there as
     * well.
     */
    private final Handler handler = new Handler();

    /**
     * Runs once after the delay and shows the popup only when the presenter says it has not been
     * acknowledged yet; onDestroy removes it, so it cannot fire after the activity is gone.
     */
    private final Runnable showWelcomePopup = new Runnable() {
        @Override
        public void run() {
            FileLog.d(LOG_TAG, " showWelcomePopup.run()");

            if(selectionHomePresenter.shouldDisplayWelcomePopup()){
                showWelcomePopupForFirstUse();
            }
        }
    };

    /**
     * Set only when the sliding menu is enabled and null otherwise, which is why onActivityResult
     * checks it before refreshing the side menu.
     */
    private MainMenuFragment mainMenuFragment;

    /**
     * Created in onCreate; every later presenter call assumes onCreate has already run.
     */
    private SelectionHomePresentable selectionHomePresenter;

    /**
     * Listener supplied with the latest card action or buy request; onIapPurchaseSuccess notifies
     * it, and it stays null until such a call stores one.
     */
    private InAppPurchaseCallback inAppPurchaseCallback;

    /**
     * Card of the most recent action, kept so that registration, permission and download results
     * can continue with the same card.
     */
    private SelectionCardItem selectedCardItem;
    /**
     * Action chosen for selectedCardItem, replayed when the registration screen returns.
     */
    private int selectedAction;

    /**
     * Used by showProgress, which can run during onCreate, so it must be injected before then.
     */
    @Inject
    protected DialogFactory dialogFactory;
    @Inject
    protected RegistrationApi registration;

    /**
     * Injection runs first so that dialogFactory and registration are set before anything below
     * uses them, including showProgress in the billing branch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        ((SmartMansionApplication) this.getApplicationContext()).applicationComponent.inject(this);
        super.onCreate(savedInstanceState);

        // The activity passes itself as the view, so the presenter can call back into the display
        // methods below.
        selectionHomePresenter = new SelectionHomePresenter(getApplicationContext(), this);

        setContentView(R.layout.layout_selection_home);

        RelativeLayout containerLayout = findViewById(R.id.container);
        containerLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        ImageButton leftMenuButton = findViewById(R.id.action_bar_menu_button);
        leftMenuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the sliding menu is disabled, the button does nothing.
                if(mFeatureConfiguration.isSlidingMenuEnabled()) {
                    getSlidingMenu().toggle();
                }
            }
        });

        initializeBaseView();

        SmartMansionApplication application = (SmartMansionApplication) getApplication();
        application.getInstrumentation().visitScreen(LOG_TAG);

        attachSlidingMenuFragment();

        // When true, the selection view is built later by onIapInitializationFailed,
        // onIapQueryFailed or onIapQuerySuccess, each of which also hides the progress; when false
        // it is built right away.
        boolean isInAppPurchaseEnabled = getResources().getBoolean(R.bool.iap_enabled);

        if(isInAppPurchaseEnabled){
            showProgress(true);
            selectionHomePresenter.initializeInAppPurchase(this, this);
        } else {
            selectionHomePresenter.initializeSelectionView();
        }

        // The welcome check is deferred by the delay rather than run during creation.
        handler.postDelayed(showWelcomePopup, WELCOME_MESSAGE_DELAY_IN_MILLS);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending welcome runnable if the activity is destroyed before the delay ends.
        handler.removeCallbacks(showWelcomePopup);
        selectionHomePresenter.onDestroyActivity();
    }

    /**
     * With the feature enabled, the behind view hosts MainMenuFragment and a swipe anywhere opens
     * the menu; otherwise swiping is disabled. A null configuration counts as disabled.
     */
    public void attachSlidingMenuFragment() {
        if(mFeatureConfiguration != null && mFeatureConfiguration.isSlidingMenuEnabled()) {
            setBehindContentView(R.layout.menu_frame);
            mainMenuFragment = new MainMenuFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mainMenuFragment, "mainMenuFragment").commit();
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        } else {
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
    }

    /**
     * Each display method packs fragment_type plus the choices made so far; the tour screen, for
     * example, gets both the mansion and the language ids and names.
     */
    @Override
    public void displaySelectMansionFragment(final boolean addTobackstack){

        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", SCREEN_MANSION_SELECTION);

        createAndReplaceFragment(bundle, addTobackstack);

    }

    @Override
    public void displaySelectLanguageFragment(final String mansionId, final String mansionName, final boolean addTobackstack) {

        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", SCREEN_LANGUAGE_SELECTION);
        bundle.putString("mansion_id", mansionId);
        bundle.putString("mansion_name", mansionName);

        createAndReplaceFragment(bundle, addTobackstack);

    }

    @Override
    public void displaySelectTourFragment(final String mansionId, final String mansionName, final String languageId, final String languageName, final boolean addTobackstack){

        Bundle bundle = new Bundle();
        bundle.putInt("fragment_type", SCREEN_TOUR_SELECTION);
        bundle.putString("mansion_id", mansionId);
        bundle.putString("mansion_name", mansionName);
        bundle.putString("language_id", languageId);
        bundle.putString("language_name", languageName);

        createAndReplaceFragment(bundle, addTobackstack);

    }

    /**
     * Opens the card's link in a browser only when the link is non-empty and the network is up; an
     * empty link does nothing, and no network shows the network popup.
     */
    @Override
    public void visitSelectedTour(final SelectionCardItem cardItem) {
        if(!cardItem.getLink().isEmpty()){
            if(NetworkUtils.checkNetworkConnection(this)){
                goToDeveloperWeb(cardItem.getLink());
            } else {
                NetworkUtils.showNetworkPopup(this);
            }
        }
    }

    /**
     * Same network check as visitSelectedTour, but without the empty-link test.
     */
    @Override
    public void gotoWebLink(final String url) {
        if(NetworkUtils.checkNetworkConnection(this)){
            goToDeveloperWeb(url);
        } else {
            NetworkUtils.showNetworkPopup(this);
        }
    }

    /**
     * Logs and tracks the click, then hands the URL to whatever activity handles ACTION_VIEW for
     * it.
     */
    private void goToDeveloperWeb(final String url){
        FileLog.d(LOG_TAG, "goToDeveloperWeb -" + url);
        sendClickEventTracking("Visit ActionShow Website", LOG_TAG);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void displayAuthenticationDialog(final SelectionCardItem cardItem, final String[] passwords) {
        FileLog.d(LOG_TAG, "displayAuthenticationDialog called ");
        presentUserWithPasswordEntryScreen(cardItem, passwords);
    }

    /**
     * Opens the tour screen itself instead of a web link; the flag asks for audio to start
     * automatically.
     */
    @Override
    public void visitSelectedTour(final SelectionCardItem cardItem, final boolean autoPlayAudio) {
        goToTour(cardItem, autoPlayAudio);
    }

    /**
     * Both branches replace the container's contents; with addTobackstack the change is also
     * recorded under "language_fragment", so Back restores the previous selection screen.
     */
    private void createAndReplaceFragment(final Bundle bundle, final boolean addTobackstack ){
        SelectionFragment selectionFragment = new SelectionFragment();
        selectionFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(addTobackstack) {
            transaction.replace(R.id.fragment_container, selectionFragment);
            transaction.addToBackStack("language_fragment").commit();
        } else {
            transaction.replace(R.id.fragment_container, selectionFragment);
            transaction.commit();
        }
    }

    /**
     * The card type says which screen the card came from; values other than the three screen
     * constants are ignored.
     */
    public void onCardItemClick(SelectionCardItem cardItem, int cardType){

        switch(cardType) {
            case SCREEN_MANSION_SELECTION:
                selectionHomePresenter.onMansionSelected(cardItem.getMansionId());
                break;
            case SCREEN_LANGUAGE_SELECTION:
                // A language card passes its link along with the mansion and language ids.
                selectionHomePresenter.onLanguageSelected(cardItem.getLink(), cardItem.getMansionId(), cardItem.getLanguageId());
                break;
            case SCREEN_TOUR_SELECTION:
                selectionHomePresenter.onTourCardSelected(cardItem);
                break;
        }

    }

    /**
     * The callback, card and action are stored before the possible registration detour so
     * onActivityResult can replay the action afterwards.
     */
    public void onCardActionItemClick(final SelectionCardItem cardItem, final int action, final InAppPurchaseCallback inAppPurchaseCallback) {
        FileLog.d(LOG_TAG, " onCardActionItemClick with action " + action);
        this.inAppPurchaseCallback = inAppPurchaseCallback;

        selectedCardItem = cardItem;
        selectedAction = action;

        if (shouldDisplayRegistrationScreen(action, cardItem.getTourType())) {
            // the pending action is processed once the registration screen returns its result
            registration.displayRegistrationScreen(this, AppConstants.REQUEST_CODE_SN_LOGIN);
        } else {
            processCardItemAction(cardItem, action);
        }

    }

    /**
     * Method to let you know if the registration screen has to be displayed.
     *
     * @param action  selected card action; the buy action never displays the registration screen.
     * @param tourType of the selected tour
     * @return true if mandatory registration screen else false
     */
    private boolean shouldDisplayRegistrationScreen(final int action, final int tourType) {
        // Example: a demo tour's start action checks the demo screen id and returns true only if
        // that registration feature is enabled and the registration component also wants the
        // screen shown.
        boolean shouldDisplayRegistrationScreen = false;
        // no registration screen for the buy action
        if(action == ACTION_BUY_TOUR){
            return false;
        }
        // Any tour type other than TOUR_DEMO uses the full-tour screen id.
        final int registrationSourceType = tourType == AppConstants.TOUR_DEMO ? RegistrationApi.SCREEN_ID_TOUR_SELECTION_DEMO : RegistrationApi.SCREEN_ID_TOUR_SELECTION_FULL;
        if(registration.isRegistrationFeatureEnabled(registrationSourceType)){
            if(registration.shouldDisplayRegistrationScreen()){
                shouldDisplayRegistrationScreen = true;
            }
        }
        return shouldDisplayRegistrationScreen;
    }

    /**
     * method to process the selected card item action: download, start or buy.
     *
     * @param cardItem for with the action
     * @param action card item action
     */
    private void processCardItemAction(final SelectionCardItem cardItem, final int action){
        FileLog.d(LOG_TAG, " processCardItemClick with action " + action);
        // Action values other than download, start and buy fall through and do nothing.
        if(action == ACTION_DOWNLOAD_TOUR){
            checkPermissionAndStartTourDownload(cardItem);
        } else if(action == ACTION_START_TOUR){
            selectionHomePresenter.onStartTourSelected(cardItem);
        } else if(action == ACTION_BUY_TOUR){
            selectionHomePresenter.onBuyTourSelected(cardItem.getTourSkuName());
        }
    }

    /**
     * method to check if the permission is already granted or to start the permission request flow.
     * once permission is granted start the download operation.
     *
     * @param cardItem for which download operation is performed.
     */
    private void checkPermissionAndStartTourDownload(final SelectionCardItem cardItem) {
        // Only write access to external storage is checked. If it is missing, the result comes
        // back through onRequestPermissionsResult, which calls this method again with
        // selectedCardItem; the list is then empty and the download dialog is shown.
        ArrayList<String> pendingPermissions = getPendingPermissions();
        if(!pendingPermissions.isEmpty()) {
            selectedCardItem = cardItem;
            ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]), AppConstants.APP_PERMISSIONS_REQUEST);
        } else {
            selectedCardItem = cardItem;
            showDownloadTourMessage(cardItem);
        }
    }

    /**
     * The tour screen gets the mansion id, the tour id and the autoplay flag.
     */
    private void goToTour(final SelectionCardItem cardItem, final boolean autoPlayAudio) {
        final Intent intent = new Intent(this, TourActivity.class);
        intent.putExtra("extra_mansion_id", cardItem.getMansionId());
        intent.putExtra("extra_mansion_tour_name", cardItem.getTourId());
        intent.putExtra("extra_autoplay_audio", autoPlayAudio);

        // Demo tours are started for a result so that a buy request made on the tour screen
        // returns to onActivityResult and starts the purchase; full tours are started without a
        // result.
        if(cardItem.getTourType() == AppConstants.TOUR_DEMO) {
            intent.putExtra("TourType", AppConstants.TOUR_DEMO);
            startActivityForResult(intent, AppConstants.REQUEST_CODE_BUY_TOUR);
        }else{
           startActivity(intent);
        }
    }

    /**
     * Only the close button can dismiss this dialog: it is not cancelable, outside touches are
     * ignored and Back is consumed. Closing it is also the only step that records the
     * acknowledgement.
     */
    private void showWelcomePopupForFirstUse() {

        final LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.layout_welcome_message, null);

        final TextView welcomeMessageTextView = viewGroup.findViewById(R.id.welcome_text);
        final Button closeButton = viewGroup.findViewById(R.id.button_close);

        String appName = getResources().getString(R.string.app_name); //app name
        // The welcome text resource is a format template into which the app name is inserted.
        String welcomeMessageText = String.format(getResources().getString(R.string.welcome_message_text), appName);

        // Lets a welcome text longer than the view scroll inside it.
        welcomeMessageTextView.setMovementMethod(new ScrollingMovementMethod());
        welcomeMessageTextView.setText(welcomeMessageText);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(viewGroup);

        final Dialog dialog = alertDialogBuilder.create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileLog.d(LOG_TAG, "on close button click");
                selectionHomePresenter.setWelcomeMessageAcknowledged();
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the Back key so the dialog stays open.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
            }
        });

        // The window can be null, so it is checked first; a transparent background lets the
        // inflated layout's own look show through.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getBaseContext(), android.R.color.transparent)));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.show();
    }

    /**
     * Only the app's own permission request is handled: on grant the download check is repeated
     * for the stored card, and on denial a toast is shown and nothing is downloaded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == AppConstants.APP_PERMISSIONS_REQUEST){
            if(isAllPermissionsGranted(grantResults)){
                checkPermissionAndStartTourDownload(selectedCardItem);
            } else {
                Toast.makeText(this, getResources().getString(R.string.permission_denial_message), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * method to check if all permission granted or not.
     *
     * @param grantResults permission results array
     * @return true if all permission granted else false
     */
    private boolean isAllPermissionsGranted(final int[] grantResults) {
        // An empty results array returns false, which leads to the denial toast.
        boolean allGranted = false;
        for (int grantResult : grantResults) {
            allGranted = grantResult == PackageManager.PERMISSION_GRANTED;
        }
        return allGranted;
    }

    /**
     * method to get the list of the pending permission.
     *
     * @return pending permission list
     */
    private ArrayList<String> getPendingPermissions() {
        // An empty result means no permission needs to be requested.
        ArrayList<String> pendingPermissions = new ArrayList<>();
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            pendingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return pendingPermissions;
    }

    /**
     * Any dialog already shown under the same tag is removed first, so a new download never runs
     * alongside an older dialog.
     */
    private void showDownloadTourMessage(final SelectionCardItem cardItem) {

        final FragmentManager fragmentManager = getSupportFragmentManager();

        final String downloadProgressFragmentTag = "fragment_download_message";
        Fragment downloadMessageFragment = fragmentManager.findFragmentByTag(downloadProgressFragmentTag);

        if(downloadMessageFragment != null){
            fragmentManager.beginTransaction().remove(downloadMessageFragment).commit();
        }

        FileDownloadDialogFragment downloadDialogFragment = createDownloadProgressFragment(cardItem);
        downloadDialogFragment.show(fragmentManager, downloadProgressFragmentTag);

    }

    private FileDownloadDialogFragment createDownloadProgressFragment(final SelectionCardItem cardItem) {
        // The activity is passed in as the DownloadFileCallback and so receives onDownloadComplete
        // and onDownloadFailure.
        FileDownloadDialogFragment downloadDialogFragment = FileDownloadDialogFragment.newInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString("download_url", cardItem.getDownloadPath());
        // The mansion id is passed as the save path argument.
        bundle.putString("download_save_path", cardItem.getMansionId());

        downloadDialogFragment.setArguments(bundle);

        return downloadDialogFragment;
    }

    @Override
    public void onDownloadFailure() {
        // A failure only logs; selectedCardItem stays set and no tour is started.
        FileLog.d(LOG_TAG, "onDownloadFailure");
    }

    @Override
    public void onDownloadComplete() {
        // Refreshes the visible selection fragment, then starts the downloaded tour for the stored
        // card as if its start action had been chosen.
        Fragment topFragment = getTopFragment();
        if(topFragment instanceof SelectionFragment){
            ((SelectionFragment)topFragment).refreshFragment();
        }
        if(selectedCardItem!= null){
            processCardItemAction(selectedCardItem, ACTION_START_TOUR);
        }
    }

    /**
     * Scans backward starting from the second-to-last fragment and returns the first non-null one.
     * With entries at 0, 1 and 2, for example, it checks 1 and then 0; with fewer than two
     * fragments it returns null.
     */
    private Fragment getTopFragment(){
        Fragment topFragment = null;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 2; i >=0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null) {
                topFragment = fragment;
                break;
            }
        }
        return topFragment;
    }

    /**
     * OK stays disabled until enough characters are typed. A valid password tells the presenter
     * and closes the dialog; an invalid one shows the error text and keeps the dialog open for
     * another try. Cancel closes it without telling the presenter.
     */
    private void presentUserWithPasswordEntryScreen(final SelectionCardItem cardItem, final String[] passwords) {

        final LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(this);
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.password_entry_dialog, null);

        final Button cancelButton = (Button) viewGroup.findViewById(R.id.enter_password_cancel);
        final Button okButton =  (Button) viewGroup.findViewById(R.id.enter_password_ok);
        final EditText passWordField = (EditText) viewGroup.findViewById(R.id.passwordEdit);
        final TextView wrongPasswordTextView = (TextView) viewGroup.findViewById(R.id.wrong_password_text);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(viewGroup);

        final Dialog dialog = alertDialogBuilder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        okButton.setEnabled(false);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(v);
                boolean isValidPassword = false;
                // The presenter checks the typed text against the passwords passed in for this
                // card.
                if(passWordField != null && !TextUtils.isEmpty(passWordField.getText()) && selectionHomePresenter.isValidPassword(passWordField.getText().toString(), passwords)){
                    isValidPassword = true;
                }
                if(isValidPassword){
                    selectionHomePresenter.updatePasswordValidation(cardItem, true);
                    dialog.dismiss();
                } else {
                    if (wrongPasswordTextView != null) {
                        wrongPasswordTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(v);
                dialog.dismiss();
            }
        });

        passWordField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // at least 4 characters are required before the password can be submitted
                okButton.setEnabled(s != null && s.toString().length() >= 4);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getBaseContext(), android.R.color.transparent)));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.show();

    }

    /**
     * Uses the window token of the clicked view to hide the keyboard; a null view or a missing
     * input service does nothing.
     */
    public void hideSoftKeyboard(View view) {
        if(view != null && getSystemService(Context.INPUT_METHOD_SERVICE)!= null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Each billing failure shows an alert, hides the progress and still builds the selection view,
     * so the screen appears without purchase state.
     */
    @Override
    public void onIapInitializationFailed() {
        complain("Problem setting up in-app billing ");
        showProgress(false);
        selectionHomePresenter.initializeSelectionView();
    }

    @Override
    public void onIapQueryFailed() {
        complain(getString(R.string.error_buy_tour));
        showProgress(false);
        selectionHomePresenter.initializeSelectionView();
    }

    /**
     * Each application tour gets a license exactly when its SKU is in the purchased list, and then
     * the selection view is built.
     */
    @Override
    public void onIapQuerySuccess(final List<String> purchaseSkuList) {

        for(TTour tour : ((SmartMansionApplication)getApplication()).getSmartMansionApp().getApplicationTours()){
            boolean isTourPurchased = purchaseSkuList.contains(tour.getTourSkuName());
            Log.d(LOG_TAG,"User is " + (isTourPurchased ? " PREMIUM ":" NOT PREMIUM ") + tour.getName() + " User");
            tour.setLicenseAvailable(isTourPurchased);
        }

        Log.d(LOG_TAG, "Initial inventory query finished; enabling main UI.");
        showProgress(false);
        selectionHomePresenter.initializeSelectionView();
    }

    @Override
    public void onIapPurchaseFailed() {
        // The stored purchase callback is not notified on failure.
        showProgress(false);
        complain(getString(R.string.error_buy_tour));
    }

    /**
     * Each tour whose SKU matches a purchased one gets a license and is flagged for automatic
     * download. If several match, the toast names the last one. The stored callback is notified
     * afterwards.
     */
    @Override
    public void onIapPurchaseSuccess(final List<String> purchasedSkus) {
        String welcomeMessage = "";
        showProgress(false);
        for(TTour tour: ((SmartMansionApplication)getApplication()).getSmartMansionApp().getApplicationTours()){
            for(String sku : purchasedSkus){
                Log.d(LOG_TAG, "Purchase is with "+sku+" tour sku details are "+tour.getTourSkuName());
                if(TextUtils.equals(sku, tour.getTourSkuName())){
                    tour.setLicenseAvailable(true);
                    tour.setAutoDownloadNow(true);
                    welcomeMessage = "Thank you for purchasing " + tour.getDisplayName() + "!";

                    sendInAppPurchaseEventTracking("Purchase Tour Success", tour.getName());
                }
            }
        }
        Toast.makeText(this, welcomeMessage, Toast.LENGTH_LONG).show();
        if(inAppPurchaseCallback != null){
            inAppPurchaseCallback.onPurchaseFinished();
        }
    }

    /**
     * The same call shows or hides the progress dialog, and the activity acts as its cancel
     * listener.
     */
    private void showProgress(boolean inProgress) {
        String progressMessage = getResources().getString(R.string.please_wait);
        dialogFactory.showProgressDialog(progressMessage, inProgress, this, this);
    }

    /**
     * Logs the message as an error, then shows it in a dialog whose single button just closes it.
     */
    private void complain(String message) {
        Log.e(LOG_TAG, "**** Complain with : " + message);
        alert(message);
    }

    private void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton(getString(R.string.popup_button_ok), null);
        Log.d(LOG_TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Cancel listener for the progress dialog created through showProgress.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Log.d(LOG_TAG, "onCancel called for progress dialog");
        dialog.dismiss();
        dialog.cancel();
    }

    /**
     * A buy command from a demo tour starts the purchase. A registration result replays the
     * pending card action whether login succeeded or was cancelled; only success refreshes the
     * side menu first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(LOG_TAG, "onActivityResult("+requestCode+","+resultCode+","+data+")");
        if (requestCode == AppConstants.REQUEST_CODE_BUY_TOUR && resultCode == Activity.RESULT_OK && data != null) {

            boolean isBuyTourCommand = data.getBooleanExtra("extra_tour_buy_command", false);
            String mansionId = data.getStringExtra("extra_mansion_id");
            String tourId = data.getStringExtra("SelectedTour");

            if (isBuyTourCommand) {
                Log.d(LOG_TAG, "Purchase tour button clicked on either Tour or Floor Map Screen, start purchase flow");
                buyTour(mansionId, tourId, inAppPurchaseCallback);
            } else {
                Log.d(LOG_TAG, "Do not buy tour");
            }
        } else if (requestCode == AppConstants.REQUEST_CODE_SN_LOGIN){
            if(resultCode == Activity.RESULT_CANCELED){
                FileLog.d(LOG_TAG, "Log in operation result login cancelled or skipped");
            } else if(resultCode == Activity.RESULT_OK){
                FileLog.d(LOG_TAG, "Log in operation result login success");
                if(mainMenuFragment!= null){
                    mainMenuFragment.updateAndRefreshSideMenu();
                }
            }
           processCardItemAction(selectedCardItem, selectedAction);
        }
    }

    /**
     * Looks up the tour by mansion and tour id. If found, it stores the callback and starts the
     * purchase by SKU; if not, the caller's callback is told the purchase finished right away.
     */
    public void buyTour(String mansionId, String tourId, InAppPurchaseCallback inAppPurchaseCallback){
        TTour tourDetails = ((SmartMansionApplication)getApplication()).getSmartMansionApp().getMansionTour(mansionId, tourId);
        if(tourDetails != null){
            this.inAppPurchaseCallback = inAppPurchaseCallback;
            selectionHomePresenter.onBuyTourSelected(tourDetails.getTourSkuName());
        } else {
            inAppPurchaseCallback.onPurchaseFinished();
        }
    }

}
