package com.belritix.smartmansions;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.SharedPreferencesManager;

/**
 * Donate today view
 */
public class DonateActivity extends Activity implements View.OnClickListener {

    protected SharedPreferencesManager mSharedPreferencesManager = null;

    public static final String INTENT_EXTRA_TEXT_FILE = "DisplayInfo";
    public static final String TAG = "DonateNowView";

    private WebView mWebView;
    private TextView mBackButton;

    /**
     * on create.
     *
     * @param savedInstanceState saved instance state
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLog.d(TAG, "onCreate");
        // Values are shared only with code that opens the same preferences file name.
        mSharedPreferencesManager = new SharedPreferencesManager(getApplicationContext(), "smartmantionsprefsfile");

        // Window features must be requested before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_donate_today);

        // Get view elements
        mBackButton = findViewById(R.id.donate_navigation_back_button);
        mBackButton.setOnClickListener(this);

        mWebView = findViewById(R.id.donate_today_webpage);
        displayDonateWeb(mWebView);

    }

    /**
     * on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SmartMansionApplication app = (SmartMansionApplication) getApplication();
        // The visit is recorded on every resume, so coming back to this screen counts again.
        app.getInstrumentation().visitScreen(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Go back when the back navigation button is clicked
     */
    @Override
    public void onClick(final View v) {

        final int id = v.getId();
        FileLog.d(TAG, "onClick for :" + id);
        switch (id) {

            // Only the back button is wired to this listener; any other id is ignored.
            case R.id.donate_navigation_back_button:
                onBackPressed();
                break;

            default:
                break;
        }
        return;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Display 'Donate Today' web page
     *
     * @param donate Web View designated to hold donate today web page
     */
    private void displayDonateWeb(final WebView donate) {
        String donateWeb = getResources().getString(R.string.url_donate_today);
        FileLog.d(TAG, "displayDonateWeb : url " + donateWeb);
        donate.setWebViewClient(new WebViewClient()); // opens the page inside your app
        donate.loadUrl(donateWeb);
    }

    /**
     * Capture the back key to go back in the WebView history when possible
     *
     * @param keyCode the key code
     * @param event   the key event
     * @return true if we handled the key press
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through pages opened inside the WebView. The screen closes
        // only when there is no history left. mWebView is assigned in onCreate, so it is set
        // before any key arrives.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
