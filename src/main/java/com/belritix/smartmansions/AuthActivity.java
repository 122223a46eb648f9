/*
 * Passcode login screen. The user types a code of at least four characters. The login button sends
 * it either to a JSON endpoint through AsyncRequestTask or to the AWS tour authentication client,
 * chosen by the enable_aws_authentication boolean resource. On the JSON path this activity is the
 * task listener: processResponse checks the reply, stores the user and the raw tour JSON, and
 * posts mStartActivity. On the AWS path onSuccess starts UpdateDatabaseTask, which writes the user
 * and tours to the local database off the main thread and then reports back through onTaskSuccess,
 * which posts mStartActivity, or through onTaskFailure. startContextActivity then opens the tour
 * selection or download screen, and failures on either path restore the login views with an error
 * text through toggleViewVisibility.
 */
package com.belritix.smartmansions;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.data.ride.TRide;
import com.belritix.smartmansions.data.ride.TUser;
import com.belritix.smartmansions.utils.AsyncRequestTask;
import com.belritix.smartmansions.utils.AsyncRequestTaskListener;
import com.belritix.smartmansions.utils.DialogFactory;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.SharedPreferencesManager;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;
import com.zalnenor.android.authentication.api.AuthCallback;
import com.zalnenor.android.authentication.aws.AwsTourAuthentication;
import com.zalnenor.android.authentication.aws.model.AuthResponse;
import com.zalnenor.android.authentication.aws.model.Tour;
import com.zalnenor.android.authentication.aws.model.TourResponse;
import com.zalnenor.android.database.user.User;
import com.zalnenor.android.ui.tour.selection.model.TourModel;
import com.zalnenor.android.ui.tour.selection.model.UserModel;
import com.zalnenor.android.ui.tour.selection.view.SimpleGuiCallback;
import com.zalnenor.android.ui.tour.selection.view.TourSelectionActivity;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity acts as its own listener for the network task, clicks, progress-dialog
 * cancellation, the AWS auth callback and the database task result, so every path reports back
 * into this class.
 */
public class AuthActivity extends FragmentActivity implements AsyncRequestTaskListener, View.OnClickListener,
        DialogInterface.OnCancelListener, AuthCallback, SimpleGuiCallback {
    /**
     * Minimum passcode length for enabling the login button. Three typed characters leave it
     * disabled and a fourth enables it, so shorter codes can never be submitted with the button.
     */
    public static final int PASSWORD_LENGTH = 4;
    public static final String TAG = "AuthView";

    /**
     * Set through AuthActivity_MembersInjector, which assigns these fields directly, so they must
     * stay non-private.
     */
    @Inject
    protected DialogFactory dialogFactory;
    @Inject
    protected SharedPreferencesManager sharedPreferencesManager;

    /**
     * Created together with the activity, so posted runnables run on the main thread. onCancel
     * removes pending mStartActivity posts from this handler.
     */
    private final Handler mActivityHandler = new Handler();
    private EditText mPasswordEditText;
    private Button mLoginButton;
    private TextView mMessageText;
    private TextView mContactSupportButton;
    private TextView mWrongPasswordText;
    private RelativeLayout mWelcomeLayout;
    private ScrollView scrollView;

    /**
     * mTimeout is set only by startApplication. mNextActivityLaunched lets navigation happen at
     * most once, even if mStartActivity is posted several times.
     */
    private boolean mTimeout;
    private boolean mNextActivityLaunched;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        ((SmartMansionApplication) getApplicationContext()).applicationComponent.inject(this);
        super.onCreate(savedInstanceState);
        FileLog.d(TAG, "onCreate");
        setContentView(R.layout.activity_auth);

        mMessageText = findViewById(R.id.textview_find_passcode);
        TypefaceUtils.setTypeFace(mMessageText, Typeface.NORMAL);
        mWrongPasswordText = findViewById(R.id.wrong_password_text);
        TypefaceUtils.setTypeFace(mWrongPasswordText, Typeface.NORMAL);
        mContactSupportButton = findViewById(R.id.contact_support_button);
        TypefaceUtils.setTypeFace(mContactSupportButton, Typeface.BOLD);
        mPasswordEditText = findViewById(R.id.enter_password_edittext);
        mLoginButton = findViewById(R.id.button_login);
        mLoginButton.setOnClickListener(this);
        scrollView = findViewById(R.id.scrollView);

        mWelcomeLayout = findViewById(R.id.welcome_layout);
        TextView mWelcomeText = findViewById(R.id.welcome_text);
        TypefaceUtils.setTypeFace(mWelcomeText, Typeface.BOLD);

        if (mContactSupportButton != null) mContactSupportButton.setOnClickListener(this);
        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Runs on every edit, so deleting characters below PASSWORD_LENGTH disables the
                // button again. Null text counts as too short.
                mLoginButton.setEnabled(s != null && s.toString().length() >= PASSWORD_LENGTH);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setupKeyboardListener(scrollView);
        // The popup is shown on every creation of this activity while the welcome_message_text
        // resource is non-empty; no stored flag is checked.
        if (!TextUtils.isEmpty(getResources().getString(R.string.welcome_message_text))) {
            showWelcomePopupForFirstUse();
        }
    }

    private void setupKeyboardListener(final View rootView) {
        // The listener fires on every layout pass and is never removed, so onKeyboardShow can run
        // many times while the keyboard stays open.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            // Compares the full root height with the visible frame. For example, a 1920 px root
            // with a 1200 px visible frame gives 720, which is above the 100 px threshold, so the
            // keyboard counts as shown.
            int heightDiff = Math.abs(rootView.getRootView().getHeight() - (r.bottom - r.top));
            if (heightDiff > 100) {
                onKeyboardShow();
            }
        });
    }

    private void onKeyboardShow() {
        // Gap between the visible bottom edge and the bottom of the last child, less bottom
        // padding. Scrolling by it brings the end of the content into view. For example, a child
        // bottom of 1500, padding 0, scrollY 200 and height 1000 scroll by 300.
        int listViewBottom = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() - scrollView.getPaddingBottom();
        int scrollY = scrollView.getScrollY() + scrollView.getHeight();
        int diff = listViewBottom - scrollY;
        scrollView.smoothScrollBy(0, diff);
    }

    /**
     * Both navigation helpers finish this activity, so pressing back from the next screen does not
     * return to the login screen.
     */
    private void goToDownloadScreen() {
        FileLog.d(TAG, "go to download screen");
        Intent goToDownloadView = new Intent(this, DownloadTourActivity.class);
        startActivity(goToDownloadView);
        finish();
    }

    private void goToTourSelectionScreen() {
        FileLog.d(TAG, "go to tour selection screen");
        Intent goToTourSelectionView = new Intent(this, TourSelectionActivity.class);
        startActivity(goToTourSelectionView);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FileLog.d(TAG, TAG + "onResume");
        ((SmartMansionApplication) getApplication()).getInstrumentation().visitScreen(TAG);
    }

    @Override
    protected void onPause() {
        FileLog.d(TAG, TAG + "onPause");
        super.onPause();
    }

    /**
     * Marks the wait as over and re-enters startContextActivity, which now passes its mTimeout
     * check. The chain is at most two calls deep.
     */
    private void startApplication() {
        Log.d(TAG, TAG + "startApplication");
        mTimeout = true;
        startContextActivity();
    }

    // Activity Navigation.
    protected void startContextActivity() {
        // Guards against a second launch when mStartActivity has been posted more than once.
        if (mNextActivityLaunched) {
            return;
        }
        Log.d(TAG, TAG + "startContextActivity isTimeout " + mTimeout);
        // On the first call mTimeout is still false, so control goes through startApplication,
        // which sets it and calls back in. The net effect is that the first call navigates.
        if (!mTimeout) {
            Log.d(TAG, TAG + "startContextActivity splash timeout not over");
            startApplication();
            return;
        }
        // Set before starting the next screen so any later posted run returns at the guard above.
        mNextActivityLaunched = true;

        // The same flag that chose the login path picks the destination. The AWS path leads to
        // tour selection and the JSON path to the download screen.
        if (getResources().getBoolean(R.bool.enable_aws_authentication)) {
            goToTourSelectionScreen();
        } else {
            goToDownloadScreen();
        }
        finish();
    }

    // Remove callback when progress dialog is cancelled
    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        FileLog.d(TAG, TAG + "onCancel called for progress dialog");
        dialogInterface.dismiss();
        dialogInterface.cancel();
        mActivityHandler.removeCallbacks(mStartActivity);
        finish();
    }

    @Override //View.OnClickListener
    public void onClick(final View view) {
        int viewId = view.getId();
        if (viewId == R.id.button_login) {
            if (getResources().getBoolean(R.bool.enable_aws_authentication)) {
                authenticateUserWithAws();
            } else {
                authenticateUser();
            }
        } else if (viewId == R.id.contact_support_button) {
            contactSupport();
        }
    }

    /**
     * Hides the keyboard first. An empty field sends nothing and shows no message.
     */
    public void authenticateUser() {
        FileLog.d(TAG, "authenticateUser called ");
        hideSoftKeyboard(getCurrentFocus());
        if (!TextUtils.isEmpty(mPasswordEditText.getText())) {
            // validate password
            redeemPassword(mPasswordEditText.getText().toString());
        }
    }

    public void contactSupport() {
        FileLog.d(TAG, TAG + "contactSupport called ");
        String url = getResources().getString(R.string.url_contact_support);
        // Opens the support URL from resources in whichever app handles ACTION_VIEW. If no app can
        // handle it, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    public void hideSoftKeyboard(final View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public void redeemPassword(final String passwordEntered) {
        FileLog.d(TAG, "redeemPassword called");
        try {
            // Form fields for the POST body. login_flag is always "true", and the app key and URL
            // come from string resources.
            Map<String, String> nameValuePairs = new HashMap<>();
            nameValuePairs.put("login_flag", "true");
            nameValuePairs.put("app_key", getResources().getString(R.string.app_key_reedem_password));
            nameValuePairs.put("password", passwordEntered);

            // create async task and execute background task to authenticate and obtain application data
            AsyncRequestTask asyncRequestTask = new AsyncRequestTask(getApplicationContext(), TAG,
                    getResources().getString(R.string.url_reedem_password),
                    Request.Method.POST, nameValuePairs, this);
            // The result is not awaited here. The task reports through onPreExecute,
            // processResponse, onFailure and onTaskCancelled on this activity.
            asyncRequestTask.execute((Void) null);

        } catch (Exception e) {
            FileLog.d(TAG, "Exception while encryption " + e.getLocalizedMessage());
        }
    }

    /**
     * Both showing and hiding go through here, and the message resource is resolved even when
     * hiding.
     */
    private void showProgress(final boolean showing, final int resourceId) {
        String message = getResources().getString(resourceId);
        dialogFactory.showProgressDialog(message, showing, this, this);
    }

    @Override //AsyncRequestTaskListener
    public void onPreExecute() {
        showProgress(true, R.string.message_redeem_password_in_progress);
    }

    @Override //AsyncRequestTaskListener
    public void onPostExecute() {
        // no op
    }

    @Override //AsyncRequestTaskListener
    public boolean saveResponse(final JSONObject result) {
        return false;  //this callback is not used
    }

    @Override //AsyncRequestTaskListener
    public boolean processResponse(final String responseString) {
        showProgress(false, R.string.message_redeem_password_in_progress);
        try {
            JSONObject response = new JSONObject(responseString);
            if (isSuccessResponse(response)) {
                toggleViewVisibility(true, null);
                return true;
            } else {
                toggleViewVisibility(false, response.getString("message"));
                return false;
            }
        } catch (JSONException e) {
            // Log exception
            FileLog.d(TAG, "Exception while parsing response : " + e.getLocalizedMessage());
            toggleViewVisibility(false, getResources().getString(R.string.message_redeem_password_failure));
        }
        // Reached only after a JSONException, so every path except success returns false.
        return false;
    }

    @Override //AsyncRequestTaskListener
    public void onProgress(String s, String s1) {
        // no op
    }

    @Override //AsyncRequestTaskListener
    public void onFailure(VolleyError error) {
        showProgress(false, R.string.message_redeem_password_failed);
        toggleViewVisibility(false, getResources().getString(R.string.message_redeem_password_failed));
    }

    @Override //AsyncRequestTaskListener
    public void onTaskCancelled() {
        showProgress(false, R.string.message_redeem_password_failure);
    }

    /**
     * Success needs status 200 and a non-empty data array, and only the first element is used. For
     * example, {"status":200,"data":[]} returns false, while a one-element data array returns true
     * and triggers handleAuthResponse. A missing status throws JSONException to processResponse.
     */
    private boolean isSuccessResponse(final JSONObject response) throws JSONException {
        FileLog.d(TAG, "isSuccessResponse for " + response);

        if (response == null) {
            return false;
        }

        int status = response.getInt("status");
        if (status != 200) {
            return false;
        }

        JSONArray jsonArray = null;
        if (response.has("data")) {
            jsonArray = response.getJSONArray("data");
        }
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            handleAuthResponse(jsonObject);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The valid-passcode flag is saved first, then the user and tour JSON. If building the user
     * throws, the tour_data save is skipped, because it comes after that step, but navigation is
     * still posted.
     */
    protected void handleAuthResponse(final JSONObject jsonObject) {
        // user is validated
        updatedUserAuthentication();
        // parse json and get response for tour
        try {
            updateTourDataAfterAuthentication(jsonObject);
        } catch (JSONException ignored) {
            FileLog.d(TAG, "JSONException while handleAuthResponse");
        }
        mActivityHandler.post(mStartActivity);
    }

    protected void updatedUserAuthentication() {
        // Skipped silently when no manager was injected.
        if (sharedPreferencesManager != null) {
            sharedPreferencesManager.putBoolean("valid_password_already_entered_", true);
            sharedPreferencesManager.commit();
        }
    }

    /**
     * The user object on the application and the stored tour_data both come from the same first
     * data element.
     */
    protected void updateTourDataAfterAuthentication(final JSONObject jsonObject) throws JSONException {
        FileLog.d(TAG, "populate tour data obtained for valid password is " + jsonObject);
        ((SmartMansionApplication) getApplication()).getSmartMansionApp().setUser(new TUser(jsonObject));
        saveTourDataAfterAuthentication(jsonObject);
    }

    private void saveTourDataAfterAuthentication(final JSONObject jsonObject) {
        FileLog.d(TAG, "Tour download path obtained for valid password is " + jsonObject);
        if (sharedPreferencesManager != null) {
            // The whole first data element is stored as one string under tour_data.
            sharedPreferencesManager.putString("tour_data", jsonObject.toString());
            sharedPreferencesManager.commit();
        }
    }

    /**
     * Switches between two states: login views with an error text, or the welcome layout. The
     * error text is written only in the failure state. Each view is null-checked, so layouts
     * without some of them still work.
     */
    private void toggleViewVisibility(final boolean loginSuccess, final String wrongPasswordErrorText) {
        if (loginSuccess) {
            // authentication of user successful
            // hide the login views and show the welcome layout
            if (mLoginButton != null)
                mLoginButton.setVisibility(View.GONE);
            if (mPasswordEditText != null)
                mPasswordEditText.setVisibility(View.GONE);
            if (mWrongPasswordText != null)
                mWrongPasswordText.setVisibility(View.GONE);
            if (mContactSupportButton != null)
                mContactSupportButton.setVisibility(View.GONE);
            if (mMessageText != null)
                mMessageText.setVisibility(View.GONE);

            if (mWelcomeLayout != null)
                mWelcomeLayout.setVisibility(View.VISIBLE);
        } else {
            // display the message with wrong password entered and allow to open contact support option
            if (mWelcomeLayout != null)
                mWelcomeLayout.setVisibility(View.GONE);

            if (mLoginButton != null)
                mLoginButton.setVisibility(View.VISIBLE);
            if (mPasswordEditText != null)
                mPasswordEditText.setVisibility(View.VISIBLE);
            if (mWrongPasswordText != null) {
                mWrongPasswordText.setText(wrongPasswordErrorText);
                mWrongPasswordText.setVisibility(View.VISIBLE);
            }
            if (mContactSupportButton != null)
                mContactSupportButton.setVisibility(View.VISIBLE);
            if (mMessageText != null)
                mMessageText.setVisibility(View.VISIBLE);
        }
    }

    /////////////////////// AWS code
    public void authenticateUserWithAws() {
        FileLog.d(TAG, "authenticateUserWithAws called ");
        hideSoftKeyboard(getCurrentFocus());
        String passCode = mPasswordEditText.getText().toString();
        if (!TextUtils.isEmpty(passCode)) {
            // validate password
            showProgress(true, R.string.message_redeem_password_in_progress);
            AwsTourAuthentication awsAPIForAuthentication = new AwsTourAuthentication();
            awsAPIForAuthentication.authenticateTour(getResources().getString(R.string.url_reedem_password_using_aws),
                    getResources().getString(R.string.app_key_reedem_password), passCode, this);
        }
    }

    @Override //AuthCallback
    public void onSuccess(final AuthResponse response) {
        FileLog.d(TAG, "onSuccess() " + response.getMessage());
        showProgress(false, R.string.message_redeem_password_in_progress);
        toggleViewVisibility(true, null);
        // save the data in local database
        UpdateDatabaseTask updateDatabaseTask = new UpdateDatabaseTask(this);
        updateDatabaseTask.execute(response);
    }

    @Override //AuthCallback
    public void onFailure(final Throwable t, final String message) {
        FileLog.d(TAG, "onFailure() " + message);
        String errorMessage;
        // An UnknownHostException, such as having no network, is replaced by the resource text.
        // Any other failure shows the message passed in by the authentication client.
        if (t instanceof UnknownHostException) {
            errorMessage = getResources().getString(R.string.message_redeem_password_failed);
        } else {
            errorMessage = message;
        }
        showProgress(false, R.string.message_redeem_password_in_progress);
        toggleViewVisibility(false, errorMessage);
    }

    /**
     * Inner class that runs saveTourDataInDatabase off the main thread. AsyncTask delivers its
     * Boolean result on the main thread in onPostExecute, which then calls back into the activity.
     */
    class UpdateDatabaseTask extends AsyncTask<AuthResponse, Integer, Boolean> {

        SimpleGuiCallback simpleGuiCallback;

        UpdateDatabaseTask(final SimpleGuiCallback simpleGuiCallback) {
            this.simpleGuiCallback = simpleGuiCallback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(AuthResponse... params) {
            // A call with no argument reports failure instead of throwing.
            if (params != null && params.length >= 1) {
                return saveTourDataInDatabase(params[0]);
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (simpleGuiCallback != null) {
                // doInBackground returns false rather than null on every path, so unboxing here is
                // safe from nulls.
                if (aBoolean) {
                    simpleGuiCallback.onTaskSuccess();
                } else {
                    simpleGuiCallback.onTaskFailure();
                }
            }
        }
    }

    /**
     * Runs on the background thread. A response with no data returns true, which counts as
     * success: navigation follows without anything being stored.
     */
    private boolean saveTourDataInDatabase(final AuthResponse response) {
        if (response == null || response.getData() == null || response.getData().size() < 1) {
            FileLog.d(TAG, "skip saveTourDataInDatabase as response is null");
            return true;
        }

        TourModel tourModel = new TourModel(getApplication());
        UserModel userModel = new UserModel(getApplication());
        TourResponse tourResponse = response.getData().get(0);
        // A null first element returns false, so onTaskFailure shows the login views again.
        if (tourResponse == null) {
            return false;
        }

        User user = new User(tourResponse.getId(),
                tourResponse.getCustomerEmail(),
                tourResponse.getPassword(), tourResponse.getUser_name(),
                tourResponse.getPassword_redeem_count(),
                tourResponse.getPdf_link(),
                tourResponse.getDistance(),
                tourResponse.getApp_key());

        // The user row is inserted before any tour rows.
        userModel.insert(user);

        List<Tour> tourList = tourResponse.getTour_list();
        List<TRide> tourRides = new ArrayList<>();

        // When tour_list has entries, each one is stored as its own tour; otherwise the response's
        // own fields describe a single tour. Every tour is inserted into the database, but only
        // those passing isPasswordValid become rides. For example, three tours with one expired
        // give three inserts and two rides.
        if (tourList.size() >= 1 ) {
            for (Tour tResponse : tourList) {
                String tourId = tResponse.getTour_id();
                com.zalnenor.android.database.tour.Tour tour = new com.zalnenor.android.database.tour.Tour(tourId,
                                                                       tResponse.getTour_name(), tResponse.getTour_start_date(), tResponse.getTour_link(),
                                                                       tResponse.getApp_start_page(), tResponse.getDefault_zoom_detail(), tResponse.getExpiry_date());
                tourModel.insert(tour);

                TRide ride = new TRide(tour.getTourName(), tour.getTourLink(), tour.getAppStartPage());
                ride.setTourId(tour.getTourId());
                ride.setExpiryDate(tour.getTourExpiryDate());
                if (isPasswordValid(tour.getTourExpiryDate())) {
                    tourRides.add(ride);
                }
            }
        } else {
            com.zalnenor.android.database.tour.Tour tour = new com.zalnenor.android.database.tour.Tour(tourResponse.getTourId(),
                                                                   tourResponse.getTour_name(), tourResponse.getTour_start_date(), tourResponse.getTour_link(),
                                                                   tourResponse.getApp_start_page(), tourResponse.getDefault_zoom_detail(), tourResponse.getExpiry_date());
            tourModel.insert(tour);

            TRide ride = new TRide(tour.getTourName(), tour.getTourLink(), tour.getAppStartPage());
            ride.setTourId(tour.getTourId());
            ride.setExpiryDate(tour.getTourExpiryDate());
            if (isPasswordValid(tour.getTourExpiryDate())) {
                tourRides.add(ride);
            }
        }

        // The instance check guards the casts below. If it fails, the database rows remain but no
        // current user is set.
        if (getApplication() instanceof SmartMansionApplication) {
            TUser tUser = new TUser();
            tUser.setUserName(user.getUserName());
            tUser.setCustomerEmail(user.getCustomerEmail());
            tUser.setPassCode(user.getUserPassword());
            tUser.setHotelPDFUrl(user.getUserPdfLink());
            tUser.setTourDistance(user.getUserTourDistance());

            // The tour map holds only the rides whose expiry check passed.
            tUser.setTourMap(tourRides);

            ((SmartMansionApplication) getApplication()).setCurrentUser(tUser);
            ((SmartMansionApplication) getApplication()).setAWSResponse(tourResponse);
        }
        return true;
    }

    @Override //SimpleGuiCallback
    public void onTaskSuccess() {
        FileLog.d(TAG, "onTaskSuccess");
        // Posting goes through the same guarded startContextActivity as the JSON path, so
        // navigation still happens only once.
        mActivityHandler.post(mStartActivity);
    }

    @Override //SimpleGuiCallback
    public void onTaskFailure() {
        FileLog.d(TAG, "onTaskFailure");
        // This can run after onSuccess has shown the welcome views, so it switches the screen back
        // to login with the generic failure text.
        toggleViewVisibility(false, getResources().getString(R.string.message_redeem_password_failure));
    }

    @SuppressWarnings("PMD.SimpleDateFormatNeedsLocale")
    private boolean isPasswordValid(final String expiryDate) {
        if (TextUtils.isEmpty(expiryDate)) {
            FileLog.d(TAG, "Expiry Date is null from the api, validate against password to get tour download path");
            return false;
        }
        Date currentDate = ((SmartMansionApplication) getApplication()).getCurrentDate();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            Date expiry = dateFormat.parse(expiryDate);
            if (expiry == null) {
                FileLog.d(TAG, "Expiry Date for current password is null treat password as valid");
                return true;
            }
            FileLog.d(TAG, "Expiry Date for current password is " + expiry.toString());
            FileLog.d(TAG, "Current Date is " + currentDate.toString());
            FileLog.d(TAG, "Current Date is validation return " + expiry.compareTo(currentDate));
            // Only a strictly later expiry passes. An expiry equal to the current date compares as
            // 0 and is rejected.
            return (expiry.compareTo(currentDate) > 0);
        } catch (ParseException e) {
            FileLog.d(TAG, "ParseException while parsing expiry date" + e);
            return false;
        }
    }

    /**
     * The welcome text resource is a format string that receives the app name as its single
     * argument, so "Welcome to %s" becomes "Welcome to " followed by the app name. Long text
     * scrolls inside the view.
     */
    private void showWelcomePopupForFirstUse() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        final ViewGroup layout = (ViewGroup) mInflater.inflate(R.layout.layout_welcome_message, null);
        TextView welcomeMessageTextView = layout.findViewById(R.id.welcome_text);
        Button closeButton = layout.findViewById(R.id.button_close);
        String appName = getResources().getString(R.string.app_name);
        String messageFormat = getResources().getString(R.string.welcome_message_text);
        final String message = String.format(messageFormat, appName);
        welcomeMessageTextView.setMovementMethod(new ScrollingMovementMethod());
        welcomeMessageTextView.setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        final Dialog popupDialog = builder.create();
        // Neither cancel calls nor outside touches close the popup.
        popupDialog.setCancelable(false);
        popupDialog.setCanceledOnTouchOutside(false);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        closeButton.setOnClickListener(v -> {
            FileLog.d(TAG, "on close button click");
            popupDialog.dismiss();
        });
        // Returning true for BACK consumes the key, so the close button is the only way to dismiss
        // the popup.
        popupDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        popupDialog.setOnCancelListener(dialog -> popupDialog.dismiss());
        if (popupDialog.getWindow() != null) {
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            Drawable background = new ColorDrawable(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
            popupDialog.getWindow().setBackgroundDrawable(background);
            popupDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        popupDialog.show();
    }

    /**
     * A single shared instance, so the removeCallbacks call in onCancel matches the same object
     * that handleAuthResponse and onTaskSuccess post.
     */
    private final Runnable mStartActivity = () -> {
        FileLog.d(TAG, " mStartActivity.run()");
        startContextActivity();
    };

}//End of Activity
