/*
 * Shows the mansions held by the application object as cards in a RecyclerView and sends each
 * card's buttons to a demo tour, a password dialog for redeeming tours, or the tour download
 * popup. Whether a valid password has been entered is stored in shared preferences and read back
 * by getTourRedeemInfo, which the header redeem button, updateUi and every card bind all check. A
 * successful redeem marks licensed mansions as purchased, rebinds the list and starts the download
 * flow. Full tours go through goToTour(int), which stores the position and posts mShowDialog to
 * the main handler to open the download popup.
 */
package com.belritix.smartmansions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belritix.smartmansions.app.SmartMansion;
import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.data.TMansion;
import com.belritix.smartmansions.data.TTour;
import com.belritix.smartmansions.fragments.MainMenuFragment;
import com.belritix.smartmansions.utils.AssetManagerUtil;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.IconResourceHelper;
import com.belritix.smartmansions.utils.SharedPreferencesManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener {
    public static final String TAG = "HomeView";
    private Activity mContext;
    private Button mSelectLanguage;
    private ArrayList<TMansion> mansionList;
    RecyclerView recyclerView = null;
    boolean mIsRedeemedTourUser = false;
    protected SharedPreferencesManager mSharedPreferencesManager = null;
    private TMansion mSelectedMansion;
    private Button mRedeemTour;
    private IconResourceHelper mIconResourceHelper;
    private AssetManagerUtil utils;
    /**
     * Taken from the launching intent in onCreate, overwritten by goToTour(int), and read by
     * mShowDialog when it runs.
     */
    private int mMansionPosition;
    /**
     * Created with the activity on the main thread, so posted runnables run on the UI thread after
     * the current callback returns.
     */
    private final Handler mHandler = new Handler();


    /**
     * Runs after goToTour(int) posts it, so the popup opens on a later pass of the message loop
     * rather than inside the click handler; the auto-download flag picks which popup variant is
     * launched.
     */
    private final Runnable mShowDialog = new Runnable() {
        public void run() {
            FileLog.d(TAG, TAG + "mShowDialog.run()");
            goToDownloadTours(mFeatureConfiguration.isAutoTourDownloadEnabled(), mMansionPosition);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLog.d(TAG, "onCreate");
        // Falls back to 0 when no int extra of this name is present.
        mMansionPosition = getIntent().getIntExtra("extra_mansion_id",0);
        mSharedPreferencesManager = new SharedPreferencesManager(
                getApplicationContext(), "smartmantionsprefsfile");

        utils = new AssetManagerUtil(getApplicationContext());

        mContext = this;
        setContentView(R.layout.home_activity);


        Window window = getWindow();
        // Keeps the display from sleeping while this activity's window is showing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

        ImageButton menuButton = findViewById(R.id.action_bar_menu_button);
        menuButton.setOnClickListener(this);

        mSelectLanguage = findViewById(R.id.select_language);
        String[] languageList = getResources().getStringArray(R.array.select_language_list);
        // With exactly one configured language the button only shows that name and gets no click
        // listener, so the picker cannot be opened; with any other count, including zero, a click
        // opens the picker.
        if(languageList.length == 1) {
            String language = languageList[0];
            if(language != null) {
                mSelectLanguage.setText(language);
            }
        } else {
            mSelectLanguage.setOnClickListener(this);
        }
        mRedeemTour = findViewById(R.id.reedem_tour);
        // The header redeem button is shown only when the feature is on and no valid password has
        // been stored yet; updateUi reapplies the same rule after a redeem.
        if (mFeatureConfiguration.isRedeemTourEnabled() && (getTourRedeemInfo() == false)) {
            mRedeemTour.setVisibility(View.VISIBLE);
            mRedeemTour.setOnClickListener(this);
        } else {
            mRedeemTour.setVisibility(View.GONE);
        }

        recyclerView = findViewById(R.id.recycler_view);

        // Needs recyclerView assigned first, because initScreen sets the adapter on it.
        initScreen();

        ((SmartMansionApplication)getApplication()).getInstrumentation().visitScreen(TAG);
        // The sliding menu's hidden pane gets the menu_frame layout, and MainMenuFragment is
        // placed into it.
        setBehindContentView(R.layout.menu_frame);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, new MainMenuFragment(), "mainMenuFragment").commit();
        // Fullscreen touch mode lets a swipe anywhere open the menu; with the feature off, swipes
        // are ignored and onClick also skips toggling from the menu button.
        if (mFeatureConfiguration != null && mFeatureConfiguration.isSlidingMenuEnabled()) {
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        } else {
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
    }


    /**
     * The icon helper is built before the adapter because onBindViewHolder needs it. The adapter
     * keeps the same list object as mansionList, so purchase flags set in handleRedeemTour show up
     * in both places.
     */
    public void initScreen() {

        mIconResourceHelper = new IconResourceHelper(getResources(), getPackageName());
        mansionList = ((SmartMansionApplication) getApplicationContext()).getSmartMansionApp()
        .getMansionArray();
        ContentAdapter contentAdapter = new ContentAdapter(mansionList);
        recyclerView.setAdapter(contentAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


    }


    @Override
    public void onClick(View a_View) {
        int id = a_View.getId();
        FileLog.d(TAG, "onClick for :" + id);

        if (id == R.id.action_bar_menu_button) {
            if (mFeatureConfiguration.isSlidingMenuEnabled()) {
                getSlidingMenu().toggle();
            }
        } else if (id == R.id.select_language) {
            startSelectLanguageActivity();
        } else if (id == R.id.reedem_tour) {
            sendClickEventTracking(TAG, "Redeem Tour");
            authenticateUserWithPassword();
        }
    }

    public void onCancel(DialogInterface a_Dialog) {
        Log.d(TAG, TAG + "onCancel called for progress dialog");
        a_Dialog.dismiss();
        a_Dialog.cancel();
    }

    /**
     * Field initializers run after the super constructor has inflated the card, so itemView is
     * already set when these lookups run.
     */
    static class TourViewHolder extends RecyclerView.ViewHolder{
        ImageView demoImageButton = itemView.findViewById(R.id.card_demo);
        ImageView purchaseImageButton = itemView.findViewById(R.id.card_purchase);
        TextView title = itemView.findViewById(R.id.card_title);
        TextView description = itemView.findViewById(R.id.card_text);
        ImageView cardImage = itemView.findViewById(R.id.card_image);
        TourViewHolder(LayoutInflater inflater, ViewGroup parent){
            super(inflater.inflate(R.layout.home_items_card, parent, false));
        }

    }

    /**
     * The row count is fixed when the adapter is built, so notifyDataSetChanged rebinds the same
     * number of rows even if the list later changes size.
     */
    private class ContentAdapter extends
            RecyclerView.Adapter<TourViewHolder> {
        ArrayList<TMansion> list;
        private final int length;

        ContentAdapter(final ArrayList<TMansion> appTours) {
           this.list = appTours;
            // A null list gives zero rows.
            length = appTours != null ? appTours.size() : 0;
        }

        @Override
        public TourViewHolder onCreateViewHolder(final ViewGroup parent,
                                                 final int viewType) {
            return new TourViewHolder(LayoutInflater.from(parent.getContext()),parent);
        }


        /**
         * Each row takes one of three forms. A licensed, unpurchased mansion gets a demo button
         * and a purchase button showing its fee icon. Otherwise, while redeeming is on and no
         * password is stored, the demo button opens the password dialog. In every other case the
         * row shows a start button with its label, and that button opens the download flow.
         */
        @Override
        public void onBindViewHolder(final TourViewHolder holder, final int position) {

            if (list != null && !list.isEmpty()) {
                holder.cardImage.setImageResource(
                    mIconResourceHelper.getDrawableIdentifier(list.get(position).getImageId()));

                if(list.get(position) != null && !TextUtils.isEmpty(list.get(position).getName())) {
                    holder.title.setText(list.get(position).getName());
                    holder.title.setVisibility(View.VISIBLE);
                } else {
                    holder.title.setVisibility(View.GONE);
                }

                holder.description.setText(list.get(position).getIntroduction());
                // the start button's face is a plain shape: its word shows with it
                View startText = holder.itemView.findViewById(R.id.card_purchase_text);
                // Holders are recycled, so the start label is hidden first and shown again only in
                // the start-button case.
                startText.setVisibility(View.GONE);

                if (list.get(position).isLicenseRequired() && !list.get(position).isLicenseAlreadyPurchased()) {
                    // show Demo and Purchase button
                    holder.demoImageButton.setVisibility(View.VISIBLE);
                    holder.demoImageButton.setOnClickListener(a_View -> {
                        Log.d(TAG, "Demo button clicked , start demo tour");
                        // The position is read when the click happens rather than when the row is
                        // bound, so it still points at the right mansion after the list changes.
                        goToDemoTour(mFeatureConfiguration.isAutoPlayAudioEnabled() , holder.getAdapterPosition());
                    });
                    holder.purchaseImageButton.setBackgroundResource(
                        mIconResourceHelper.getDrawableIdentifier(list.get(position).getLicenseFeesIconId()));
                    holder.purchaseImageButton.setOnClickListener(a_View -> {
                        Log.d(TAG, "Purchase tour button clicked , start purchase flow");
                    });
                } else {
                    if (mFeatureConfiguration.isRedeemTourEnabled() && (getTourRedeemInfo() == false)) {
                        holder.demoImageButton.setVisibility(View.VISIBLE);
                        holder.demoImageButton.setOnClickListener(a_View -> {
                            Log.d(TAG, "Demo button clicked , start demo tour");
                            authenticateUserWithPassword();
                        });
                    } else {
                        holder.demoImageButton.setVisibility(View.GONE);
                        holder.purchaseImageButton.setBackgroundResource(R.drawable.icon_start);
                        holder.purchaseImageButton.setVisibility(View.VISIBLE);
                        startText.setVisibility(View.VISIBLE);
                        holder.title.setVisibility(View.VISIBLE);
                        holder.description.setVisibility(View.VISIBLE);
                        holder.purchaseImageButton.setOnClickListener(a_View -> {
                            Log.d(TAG, "Mansion image clicked, go to tour selection");
                            // This does not open TourActivity directly; goToTour(int) posts the
                            // download popup for this position.
                            goToTour(holder.getAdapterPosition());
                        });
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return length;
        }

        /**
         * Returns the adapter's own list, which handleRedeemTour changes in place.
         */
        public List<TMansion> getData() {
            return list;
        }


    }

    /**
     * Returns without doing anything when there is no mansion list, when the mansion has no demo
     * tour, or when the demo content is not on disk.
     */
    private void goToDemoTour(boolean mAutoPlayEnabled, int a_MansionPosition) {
        FileLog.d(TAG, "go to demo tour at position " + a_MansionPosition);
        mSelectedMansion = mansionList != null ? mansionList.get(a_MansionPosition) : null;
        TTour demotour = mSelectedMansion != null ? mSelectedMansion.getDemoTour() : null;
        if (demotour == null) {
            return;
        }

        // isContentAvailable reads mSelectedMansion, so the assignment above has to come first.
        if (isContentAvailable(demotour.getName())) {
            goToTour(mSelectedMansion.getMansionId(), demotour.getName(), mAutoPlayEnabled);
        } else {
            Log.d(TAG, TAG + "demo tour not available , not switching to tour screen");
        }
    }
    /**
     * Always launches TourActivity as a demo tour. The result comes back under
     * REQUEST_CODE_BUY_TOUR, and onActivityResult only logs it.
     */
    private void goToTour(final String mansionId, final String a_TourName, boolean mAutoPlayEnabled)
    {
        Intent t_GoToTour = new Intent(mContext, TourActivity.class);
        t_GoToTour.putExtra("extra_mansion_id", mansionId);
        t_GoToTour.putExtra("extra_mansion_tour_name", a_TourName);
        t_GoToTour.putExtra("extra_autoplay_audio", mAutoPlayEnabled);
        t_GoToTour.putExtra("TourType", AppConstants.TOUR_DEMO);

        startActivityForResult(t_GoToTour, AppConstants.REQUEST_CODE_BUY_TOUR);
    }

    private void goToTour(int a_MansionPosition){
        FileLog.d(TAG ,"go to full tour at position "+a_MansionPosition );
        mMansionPosition = a_MansionPosition;
        mHandler.post(mShowDialog);

    }

    /**
     * Returns false when mansionList is null. Otherwise it looks the tour up by name in
     * mSelectedMansion and checks that the tour's content path exists through a new
     * AssetManagerUtil.
     */
    public boolean isContentAvailable(final String a_TourName) {


        boolean returnValue = false;
        if (mansionList ==null) {
            return returnValue;
        }

        TTour t_Tour = null;
        t_Tour = mSelectedMansion.findTourByName(a_TourName);
        AssetManagerUtil t_AssetManagerUtil = new AssetManagerUtil(mContext.getApplicationContext());
        returnValue = t_AssetManagerUtil.exists(t_Tour.getContentPath());
        return returnValue;
    }

    /**
     * Rebinds all rows so purchase and redeem changes show up, then reapplies the visibility rule
     * for the header redeem button.
     */
    private void updateUi() {
        FileLog.d(TAG, " update UI");
        if(recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        if ((getTourRedeemInfo() == false) && mFeatureConfiguration.isRedeemTourEnabled()) {
            mRedeemTour.setVisibility(View.VISIBLE);
            mRedeemTour.setOnClickListener(this);
        } else {
            mRedeemTour.setVisibility(View.GONE);
        }

    }


    /**
     * For example, position 2 sends the third mansion's id. If the mansion list is null, an empty
     * id is sent. Auto-download launches the popup with DOWNLOAD_TOUR_REQUEST_CODE, a true flag
     * and 0; otherwise the popup gets request code 1001.
     */
    private void goToDownloadTours(boolean isAutodownload,int position)
    {
        FileLog.d(TAG, "goToDownloadTours with AutoDownload enabled :" + isAutodownload);
        String mansionId = mansionList != null ? mansionList.get(position).getMansionId() : "";
        if (isAutodownload)
        {
            sendEventTracking("Download Now", "Auto Download");
            DownloadToursPopupActivity.launchPopup(HomeActivity.this, AppConstants.DOWNLOAD_TOUR_REQUEST_CODE, true,0, mansionId);
        }
        else
        {
            DownloadToursPopupActivity.launchPopup(HomeActivity.this, 1001, mansionId);
        }
    }

    /**
     * The position indexes the mansions_content_list string array, so it must be less than that
     * array's length. The named entry is deleted under the content storage path.
     */
    public void deleteContent(final int a_Position){
        final String path = SmartMansion.getContentStoragePath();
        final String [] mansionContentName = getResources().getStringArray(R.array.mansions_content_list);
        utils.deleteFile(path,mansionContentName[a_Position]);
    }


    @Override
    protected void onActivityResult(final int a_RequestCode, final int a_ResultCode, final Intent a_Data) {
        super.onActivityResult(a_RequestCode, a_ResultCode, a_Data);
        Log.d(TAG, "onActivityResult(" + a_RequestCode + "," + a_ResultCode + "," + a_Data);

        // A language result with a non-empty name updates the button text. A tour result only logs
        // whether a purchase was requested, and other request codes are ignored.
        switch (a_RequestCode) {
            case AppConstants.SELECT_LANGUAGE_REQUEST_CODE: // startSelectLanguageActivity 
                if (a_ResultCode == RESULT_OK) {
                    String language = a_Data.getStringExtra("selectedlanguageextra");
                    if (!TextUtils.isEmpty(language)) {
                        mSelectLanguage.setText(language);
                    }
                }
                break;
            case AppConstants.REQUEST_CODE_BUY_TOUR:
                if (a_ResultCode == RESULT_OK) {
                    if (a_Data != null) {
                        boolean t_BuyTour = a_Data.getBooleanExtra("extra_tour_buy_command", false);
                        if (t_BuyTour) {
                            Log.d(TAG, "Purchase tour button clicked on either Tour or Floor Map Screen, start purchase flow");
                        } else {
                            Log.d(TAG, "Do not buy tour");
                        }
                    }
                }
                break;
            default:

                break;
        }
    }

    private void startSelectLanguageActivity() {
        sendClickEventTracking(TAG, "Select Language");
        SelectLanguagePopupActivity.launchPopup(HomeActivity.this, AppConstants.SELECT_LANGUAGE_REQUEST_CODE);
    }

    /**
     * OK stays disabled until at least six characters are typed. The entry is compared, ignoring
     * case, with the customer_password string resource. On a match the redeem is recorded and the
     * dialog closes. On a mismatch the error text appears and the dialog stays open so the user
     * can try again.
     */
    public void authenticateUserWithPassword() {
        FileLog.d(TAG, TAG + "authenticateUserWithPassword called ");
        ViewGroup viewContainer = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.password_entry_dialog, null);
        final Button mCancelButton = viewContainer.findViewById(R.id.enter_password_cancel);
        final Button mOkButton = viewContainer.findViewById(R.id.enter_password_ok);
        final EditText mPasswordEdit = viewContainer.findViewById(R.id.passwordEdit);
        final TextView wrong_password_text = viewContainer.findViewById(R.id.wrong_password_text);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setView(viewContainer);
        final Dialog passDialog = alertBuilder.create();
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        passDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mOkButton.setEnabled(false);
        mOkButton.setOnClickListener(okView -> {
            hideSoftKeyboard(okView);
            boolean isSuccessful = (mPasswordEdit != null && mPasswordEdit.getText() != null &&
            mPasswordEdit.getText().toString()
            .equalsIgnoreCase(getResources().getString(R.string.customer_password)));
            if (isSuccessful) {
                sendEventTracking("Redeem Tour", "Redeem Tour Success");
                handleRedeemTour(true);
                passDialog.dismiss();
            } else {
                sendEventTracking("Redeem Tour", "Redeem Tour Failed");
                // show error message
                if(wrong_password_text != null) {
                    wrong_password_text.setVisibility(View.VISIBLE);
                }
            }
        });

        mCancelButton.setOnClickListener(cancelView -> {
            hideSoftKeyboard(cancelView);
            passDialog.dismiss();
        });

        mPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Five characters leave OK disabled, and six enable it; deleting back under six
                // disables it again.
                mOkButton.setEnabled(text != null && text.toString().length() >= 6);
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });

        passDialog.show();
    }

    /**
     * The view is only used for its window token; flag 0 asks for no special hide behavior.
     */
    public void hideSoftKeyboard(View view) {

        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(),
                    0);
        }

    }

    /**
     * The steps run in this order: store the flag, hide the header button, mark every licensed
     * mansion as purchased in the adapter's list, rebind the rows, delete the content entry at
     * index 0, then post the download popup for position 0. Rows rebind correctly only because the
     * purchase flags are set before updateUi runs.
     */
    protected void handleRedeemTour(final boolean isRedeemTour) {
        mIsRedeemedTourUser = isRedeemTour;
        setTourRedeemInfo(isRedeemTour);

        // Reads the value back from preferences. If there is no preferences manager, it falls back
        // to the field set just above.
        if(getTourRedeemInfo() == true) {
            if(mRedeemTour != null) {
                mRedeemTour.setVisibility(View.GONE);
            }
        }
        Log.d(TAG, "Purchase is coupon Redeem upgrade to tour. Congratulating user.");
            if( recyclerView != null && recyclerView.getAdapter() != null) {
                List<TMansion> mansionsList = ((ContentAdapter)recyclerView.getAdapter()).getData();
                for (TMansion mansion : mansionsList) {
                    if (mansion.isLicenseRequired()) {
                        mansion.setLicensePurchasedStatus(true);
                    }
                }
            }
        updateUi();
        deleteContent(0);
        goToTour(0);
    }

    /**
     * Writes the flag and commits it right away, so a later getTourRedeemInfo, even after a
     * restart, sees the new value.
     */
    protected void setTourRedeemInfo(final boolean mIsRedeemedTourUser) {
        if (mSharedPreferencesManager != null) {
            mSharedPreferencesManager.putBoolean("valid_password_already_entered", mIsRedeemedTourUser);
            mSharedPreferencesManager.commit();
        }
    }

    /**
     * The stored value overwrites mIsRedeemedTourUser on every call; without a preferences manager
     * the field's last value is returned.
     */
    protected boolean getTourRedeemInfo() {
        if (mSharedPreferencesManager != null) {
            mIsRedeemedTourUser = mSharedPreferencesManager.getBoolean("valid_password_already_entered", false);
        }
        return mIsRedeemedTourUser;
    }


}
