/*
 * Base activity for screens built on a sliding menu. onCreate sets the title, builds a
 * FeatureConfigurationImpl from resources and configures the behind-menu. Subclasses call
 * initializeBaseView once their own layout is in place; it wires each action-bar widget that is
 * enabled by a boolean resource and actually present in the layout. Clicks lead to a browser URL,
 * a hotel PDF, a tutorial dialog chosen by the concrete activity type, or an info dialog. Tracking
 * helpers forward to the application's instrumentation, and activity results are passed on to the
 * main menu fragment found by tag.
 */
package com.belritix.smartmansions;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.configuration.FeatureConfiguration;
import com.belritix.smartmansions.configuration.FeatureConfigurationImpl;
import com.belritix.smartmansions.data.ride.TUser;
import com.belritix.smartmansions.fragments.AppInfoDialogFragment;
import com.belritix.smartmansions.fragments.MainMenuFragment;
import com.belritix.smartmansions.fragments.TutorialDialogFragment;
import com.belritix.smartmansions.instrumentation.IConstants;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;
import com.zalnenor.android.ui.tour.selection.view.TourSelectionActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;

public class BaseActivity extends SlidingFragmentActivity implements IConstants {

    /**
     * Null until onCreate runs; public so subclasses can query feature flags after super.onCreate.
     */
    public FeatureConfiguration mFeatureConfiguration;

    /**
     * String resource id applied by setTitle in onCreate; the no-arg constructor defaults it to
     * app_name.
     */
    private int mTitleRes;

    private static final String TAG = "BaseActivity";

    public BaseActivity() {
        mTitleRes = R.string.app_name;
    }

    /**
     * Lets a subclass choose its title; the value only takes effect when onCreate calls setTitle.
     */
    public BaseActivity(int titleRes) {
        mTitleRes = titleRes;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(mTitleRes);

        // Must be created before the touch-mode check below, which reads isSlidingMenuEnabled from
        // it.
        mFeatureConfiguration = new FeatureConfigurationImpl(getResources());

        // Supplies the menu_frame layout for the sliding menu; the menu settings that follow act
        // on the SlidingMenu returned by getSlidingMenu.
        setBehindContentView(R.layout.menu_frame);

        SlidingMenu menu = getSlidingMenu();
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        // TOUCHMODE_MARGIN lets a drag from the screen edge open the menu; TOUCHMODE_NONE stops
        // touches over the content from opening it when the feature is off.
        if (mFeatureConfiguration.isSlidingMenuEnabled()) {
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        } else {
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
    }

    /**
     * Has to run after the subclass has set its content view, since every widget is looked up with
     * findViewById and a null result silently skips that widget. Each block is independent: a
     * resource flag turns it on, and the view must exist for anything to happen.
     */
    public void initializeBaseView() {
        if (getResources().getBoolean(R.bool.enable_action_bar_text)) {
            TextView actionBarTextView = findViewById(R.id.action_bar_text);
            if (actionBarTextView != null) {

                // The text is shown even when the link is empty; it just gets no click listener.
                if (!TextUtils.isEmpty(getResources().getString(R.string.url_action_bar_link))) {

                    actionBarTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openUrlInBrowser(getResources().getString(R.string.url_action_bar_link));
                        }
                    });
                }
                TypefaceUtils.setTypeFace(actionBarTextView, Typeface.NORMAL);
                actionBarTextView.setVisibility(View.VISIBLE);
            }
        }

        if (getResources().getBoolean(R.bool.enable_action_bar_image)) {
            ImageView imageView = findViewById(R.id.action_bar_image);
            if (imageView != null) {

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With the ride feature on, the image opens the hotel PDF; otherwise it
                        // opens the action-bar link, and if that link is empty the click does
                        // nothing.
                        if (getResources().getBoolean(R.bool.enable_ride_feature)) {
                            openHotelDetailsPdf();
                        } else {
                            if (!TextUtils.isEmpty(getResources().getString(R.string.url_action_bar_link))) {
                                openUrlInBrowser(getResources().getString(R.string.url_action_bar_link));
                            }
                        }
                    }
                });
                imageView.setVisibility(View.VISIBLE);
            }
        }

        if (getResources().getBoolean(R.bool.enable_action_bar_buy_tickets)) {
            TextView buyTicketText = findViewById(R.id.buy_tickets);
            if (buyTicketText != null) {
                // Unlike the action-bar text, the buy-tickets view is made visible only when its
                // URL is non-empty.
                if (!TextUtils.isEmpty(getResources().getString(R.string.url_by_tickets))) {
                    buyTicketText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openUrlInBrowser(getResources().getString(R.string.url_by_tickets));
                        }
                    });
                    buyTicketText.setVisibility(View.VISIBLE);
                    TypefaceUtils.setTypeFace(buyTicketText, Typeface.NORMAL);
                }
            }
        }

        if (getResources().getBoolean(R.bool.enable_action_bar_help_button)) {
            ImageButton actionBarHelpButton = findViewById(R.id.action_bar_help_button);

            if (actionBarHelpButton != null) {
                actionBarHelpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrlInBrowser(getResources().getString(R.string.action_bar_help_url));
                    }
                });
                actionBarHelpButton.setVisibility(View.VISIBLE);
            }
        }

        if (getResources().getBoolean(R.bool.enable_topbar_tutorial)) {
            ImageButton actionBarTutorialButton = findViewById(R.id.action_bar_tutorial_button);
            if (actionBarTutorialButton != null) {
                actionBarTutorialButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTutorialScreen();
                    }
                });
                actionBarTutorialButton.setVisibility(View.VISIBLE);
            }
        }

        if (getResources().getBoolean(R.bool.enable_info_button)) {
            ImageButton actionBarInfoButton = findViewById(R.id.action_bar_info_button);
            if (actionBarInfoButton != null) {
                actionBarInfoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInfoScreen();
                    }
                });
                actionBarInfoButton.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Picks a tutorial drawable by resource name based on the concrete subclass. getIdentifier
     * returns 0 when no drawable of that name exists, so 0 means no tutorial for this screen.
     */
    public void showTutorialScreen() {

        // Prints the runtime class name to standard output, which shows which branch below will
        // apply.
        System.out.println("" + this.getClass().getName());

        // Stays 0 unless one of the branches finds a matching drawable.
        int tutorialImageId = 0;
        if (this instanceof TourSelectionActivity) {
            // show list tutorial
            if (this.getResources().getIdentifier("tutorial_list", "drawable", this.getPackageName()) != 0) {
                tutorialImageId = this.getResources().getIdentifier("tutorial_list", "drawable", this.getPackageName());
            }
        } else if (this instanceof TourActivity) {
            // show stop tutorial
            if (this.getResources().getIdentifier("tutorial_stop", "drawable", this.getPackageName()) != 0) {
                tutorialImageId = this.getResources().getIdentifier("tutorial_stop", "drawable", this.getPackageName());
            }
        } else if (this instanceof TourMapActivity) {
            // Mode strings choose the image. For example, "map:google:preview" gives
            // tutorial_mappreview, while "map:google:other" passes the prefix test but matches
            // neither inner case and leaves 0.
            String mapMode = ((TourMapActivity) this).getMapFragmentMode();
            // The prefix test is case-sensitive, but the exact-mode comparisons inside it ignore
            // case.
            if (mapMode.startsWith("map:google")) {
                if (mapMode.equalsIgnoreCase("map:google:preview")) {
                    if (this.getResources().getIdentifier("tutorial_mappreview", "drawable", this.getPackageName()) != 0) {
                        tutorialImageId = this.getResources().getIdentifier("tutorial_mappreview", "drawable", this.getPackageName());
                    }
                } else if (mapMode.equalsIgnoreCase("map:google:directions")) {
                    if (this.getResources().getIdentifier("tutorial_mapdirections", "drawable", this.getPackageName()) != 0) {
                        tutorialImageId = this.getResources().getIdentifier("tutorial_mapdirections", "drawable", this.getPackageName());
                    }
                }
            } else if (mapMode.startsWith("map:normal")) {
                if (this.getResources().getIdentifier("tutorial_mapnormal", "drawable", this.getPackageName()) != 0) {
                    tutorialImageId = this.getResources().getIdentifier("tutorial_mapnormal", "drawable", this.getPackageName());
                }
            } else if (mapMode.equalsIgnoreCase("list")) {
                if (this.getResources().getIdentifier("tutorial_stoplist", "drawable", this.getPackageName()) != 0) {
                    tutorialImageId = this.getResources().getIdentifier("tutorial_stoplist", "drawable", this.getPackageName());
                }
            }
        } else if (this instanceof TranscriptPopupActivity) {
            if (this.getResources().getIdentifier("tutorial_stoptranscript", "drawable", this.getPackageName()) != 0) {
                tutorialImageId = this.getResources().getIdentifier("tutorial_stoptranscript", "drawable", this.getPackageName());
            }
        }
        // Any screen without a matching drawable, including activities not listed above, gets the
        // "Sorry" alert instead.
        if (tutorialImageId != 0) {
            new TutorialDialogFragment(tutorialImageId).show(this.getSupportFragmentManager(), "tutorial_fragment");
        } else {
            new AlertDialog.Builder(BaseActivity.this)
                    .setTitle("Sorry")
                    .setMessage("No tutorial found for this screen")
                    .setNegativeButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The main menu fragment lives in the sliding menu and does not receive results on its
        // own, so it is found by tag and given them. The instanceof check also covers a null
        // lookup.
        Fragment frag = getSupportFragmentManager().findFragmentByTag("mainMenuFragment");
        if (frag instanceof MainMenuFragment) {
            frag.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Sends an ACTION_VIEW intent for the parsed URL and lets the system pick the app that handles
     * it.
     */
    private void openUrlInBrowser(String url) {

        FileLog.d(TAG, "" + "openUrlInBrowser " + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * open hotel details pdf URL if available, otherwise open the stored hotel pdf document if it exists, otherwise no action.
     */
    protected void openHotelDetailsPdf() {

        FileLog.d(TAG, "" + "open pdf clicked, open pdf in browser");
        SmartMansionApplication app = (SmartMansionApplication) getApplication();
        TUser currentUser = app.getSmartMansionApp().getUser();

        // Without a current user, the method only logs and nothing opens.
        if (currentUser != null) {
            String relativePath = currentUser.getHotelPDFPath();

            // A non-empty PDF URL takes precedence. A user with both a URL and a stored path gets
            // the URL opened in the browser.
            if (!TextUtils.isEmpty(currentUser.getHotelPDFUrl())) {
                FileLog.d(TAG, "" + "open pdf file using pdf url");
                String pdfUrl = currentUser.getHotelPDFUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
                startActivity(intent);
            } else if (!TextUtils.isEmpty(relativePath)) {
                FileLog.d(TAG, "" + "open pdf file present, open stored file");
                // The stored path is used exactly as given to build the File.
                File pdfFile = new File(relativePath);

                if (pdfFile.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    // The authority is the package name plus a fixed suffix and must match a
                    // FileProvider declared in the manifest. getUriForFile throws
                    // IllegalArgumentException if the file is not under one of that provider's
                    // configured paths.
                    Uri pdfFileUri = FileProvider
                            .getUriForFile(this, getApplicationContext().getPackageName() + ".my.package.name.provider", pdfFile);

                    intent.setDataAndType(pdfFileUri, "application/pdf");
                    // NO_HISTORY keeps the PDF viewer out of the back stack. The read grant lets
                    // the receiving app open the content URI without file permissions.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(intent);
                } else {
                    FileLog.d(TAG, "" + "open pdf file not possible, file do not exists");
                }
            } else {
                FileLog.d(TAG, "" + "open pdf file not possible empty pdf path & pdf url");
            }
        } else {
            FileLog.d(TAG, "" + "open pdf file not possible mansion is null");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Casts the application context to SmartMansionApplication, so it relies on that being the
     * app's Application class. It returns whatever boolean the instrumentation's event call
     * reports.
     */
    public boolean sendEventTracking(final String eventAction, final String eventLabel) {
        SmartMansionApplication application = (SmartMansionApplication) getApplicationContext();
        return application.getInstrumentation().event(eventAction,eventLabel);
    }

    /**
     * Same as event tracking, but it reports through the instrumentation's buttonClick method.
     */
    public boolean sendClickEventTracking(final String buttonAction, final String buttonLabel) {
        SmartMansionApplication application = (SmartMansionApplication) getApplicationContext();
        return application.getInstrumentation().buttonClick(buttonAction,buttonLabel);
    }
    /**
     * send in-app purchase event to instrumentation.
     *
     * @param purchaseAction  purchase action
     * @param purchaseLabel   purchase label
     */

    protected void sendInAppPurchaseEventTracking(final String purchaseAction, final String purchaseLabel) {
        SmartMansionApplication application = (SmartMansionApplication) getApplicationContext();
        // The instrumentation call's result is not used here, so callers get no success signal.
        application.getInstrumentation().inAppPurchaseEvent(purchaseAction,purchaseLabel);
    }

    /**
     * Shows the app info dialog under the "app_info_fragment" tag through the support fragment
     * manager.
     */
    private void showInfoScreen() {
        new AppInfoDialogFragment().show(this.getSupportFragmentManager(), "app_info_fragment");
    }
}
