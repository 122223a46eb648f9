/*
 * Displays one information page in a WebView: either a bundled asset file or a web address, as
 * chosen by the intent extras, with a sliding side menu next to it. Link clicks go three ways: the
 * join-and-support address opens in an external browser, tel: links open the dialer, and every
 * other link loads inside the same WebView. The back key first steps back through the WebView's
 * history. onResume reports a screen name based on which keyword the path contains.
 */
package com.belritix.smartmansions;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.fragments.MainMenuFragment;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.SharedPreferencesManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class InformationActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "InformationActivity -";

    /**
     * The first extra holds the path or address to show; the second is a boolean that says whether
     * that value is a web address.
     */
    public static final String INTENT_EXTRA_TEXT_FILE = "DisplayInfo";
    public static final String INTENT_EXTRA_HTTP_URL = "DisplayWebInfo";
    public static final String TAG_LEARN = "Learn";
    public static final String TAG_ABOUT_US = "AboutUs";
    public static final String TAG_EVENTS = "Events";
    public static final String TAG_JOIN_SUPPORT = "Support";
    protected String mInfoPath;
    protected boolean mWebPath;
    protected SharedPreferencesManager mSharedPreferencesManager = null;
    private ImageButton mMenuButton;
    private WebView mWebView;

    /**
     * Android creates activities through a public no-argument constructor; this one passes
     * app_name to BaseActivity.
     */
    public InformationActivity() {
        super(R.string.app_name);
    }

    public InformationActivity(final int a_TitleRes) {
        super(a_TitleRes);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLog.d(TAG, "onCreate");
        mSharedPreferencesManager = new SharedPreferencesManager(
                getApplicationContext(), "smartmantionsprefsfile");
        mInfoPath = getIntent().getStringExtra(INTENT_EXTRA_TEXT_FILE);
        mWebPath = getIntent().getBooleanExtra(INTENT_EXTRA_HTTP_URL, false);
        // Must be called before setContentView, because Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_info);

        mMenuButton = findViewById(R.id.action_bar_menu_button);
        mMenuButton.setOnClickListener(this);

        initializeBaseView();

        mWebView = findViewById(R.id.information_container);
        // With no path extra, the WebView stays empty.
        if (mInfoPath != null && mWebView != null) {
            displayInformation(mInfoPath, mWebView);
        }

        setBehindContentView(R.layout.menu_frame);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, new MainMenuFragment(), "mainMenuFragment").commit();

        // Margin touch mode opens the menu only with a swipe that starts at the screen edge.
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mInfoPath != null) {
            String screenName = null;

            // The first matching keyword wins. If none matches, screenName stays null and the
            // reported name becomes "nullView" through string concatenation.
            if (mInfoPath.contains(TAG_ABOUT_US)) {
                screenName = TAG_ABOUT_US;
            } else if (mInfoPath.contains(TAG_LEARN)) {
                screenName = TAG_LEARN;
            } else if (mInfoPath.contains(TAG_JOIN_SUPPORT)) {
                screenName = TAG_JOIN_SUPPORT;
            } else if (mInfoPath.contains(TAG_EVENTS)) {
                screenName = TAG_EVENTS;
            }
            ((SmartMansionApplication) getApplication()).getInstrumentation().visitScreen(
                    screenName + "View");

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View a_View) {
        int id = a_View.getId();
        FileLog.d(TAG, "onClick for :" + id);
        if (id == R.id.action_bar_menu_button) {
            getSlidingMenu().toggle();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(final int a_RequestCode, final int a_ResultCode,
            final Intent a_Data) {
        super.onActivityResult(a_RequestCode, a_ResultCode, a_Data);
    }


    private void displayInformation(final String a_InfoPath, final WebView a_WebView) {
        FileLog.d(TAG, "displayInformation from path :" + a_InfoPath);
        a_WebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView a_View, String url) {
                // Both the external browser and this WebView load this address.
                if (url.equalsIgnoreCase(getResources().getString(R.string.url_join_and_support))) {
                    openBrowswrForLoadingUrl(url);
                    return false; //Allow for WebView to load url for join support and events
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                a_View.loadUrl(url);
                return true; // Don't let the URLs launch in another web browser. WebView will load it
            }

        });
        // Asset paths are resolved against the app's bundled assets folder. JavaScript is turned
        // on only for web addresses.
        if (!mWebPath) {

            a_WebView.loadUrl("file:///android_asset/" + a_InfoPath);
        } else {
            a_WebView.getSettings().setJavaScriptEnabled(true);
            a_WebView.loadUrl(a_InfoPath);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press goes to the previous page while there is WebView history, and closes the
        // screen only after that history runs out.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openBrowswrForLoadingUrl(String url) {
        FileLog.d(TAG, "joint and support link clicked open browser with link -" + url);
        Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(url));
        startActivity( browse);
    }
}
