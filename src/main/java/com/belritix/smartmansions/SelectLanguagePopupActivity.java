/*
 * Shows a list of languages from a string-array resource and returns the tapped entry to the
 * caller as a result extra, or closes with no result on cancel. Callers start it through one of
 * the two static launchers. Only the for-result launcher lets the caller receive the choice in
 * onActivityResult.
 */
package com.belritix.smartmansions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;

public class SelectLanguagePopupActivity extends Activity implements
        View.OnClickListener {

    private static final String TAG = "SelectLanguageView";

    /**
     * Key under which onItemClick puts the chosen language string in the result Intent; the caller
     * reads it from the data Intent in its onActivityResult.
     */
    public static final String INTENT_EXTRA_SELCTED_LANGUAGE = "selectedlanguageextra";

    private ListView mLanguageListView;

    private Button mCancelButton;

    /**
     * Holds the same array the adapter shows, so a click position indexes straight into it; both
     * are filled in onCreate.
     */
    private String[] languageList;

    public static void launchPopup(Context context) {
        FileLog.d(TAG, "launchPopup");
        Intent intent = new Intent(context, SelectLanguagePopupActivity.class);
        // NEW_TASK lets a non-Activity context, such as the application, start the screen; started
        // this way, no result comes back to anyone.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchPopup(Activity activity, int requestCode) {
        FileLog.d(TAG, "launchPopup for result");
        // A negative request code makes startActivityForResult behave like startActivity with no
        // result, so it is clamped: -5 becomes 0 and the caller still gets a result.
        if (requestCode < 0) {
            requestCode = 0;
        }
        Intent intent = new Intent(activity, SelectLanguagePopupActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FileLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_language);
        getIntent().getExtras();
        TextView headerText = findViewById(R.id.text_select_language_header);
        TypefaceUtils.setTypeFace(headerText, Typeface.BOLD);
        mLanguageListView = findViewById(R.id.language_list);
        languageList = getResources().getStringArray(R.array.select_language_list);
        final ListAdapter languageListAdapter = new ArrayAdapter<String>(this,
                R.layout.language_list_item, R.id.language_text, languageList);
        mLanguageListView.setAdapter(languageListAdapter);
        mLanguageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                FileLog.d(TAG, "List Item Clicked : onItemClick " + position + " Language Selected :" + languageList[position]);
                Intent retIntent = new Intent();
                // The stored value is the display string itself, the entry at the clicked position
                // of the array, not an index.
                retIntent.putExtra(INTENT_EXTRA_SELCTED_LANGUAGE, languageList[position]);
                setResult(Activity.RESULT_OK, retIntent);
                finish();
            }
        });
        mCancelButton = findViewById(R.id.select_language_cancel);
        mCancelButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // After the framework call, each return to the foreground records a screen visit under
        // TAG, not just the first one.
        super.onResume();
        ((SmartMansionApplication) getApplication()).getInstrumentation()
                .visitScreen(TAG);
    }

    @Override
    public void onClick(View view) {
        FileLog.d(TAG, "onClick :" + view.getId());
        switch (view.getId()) {
        case R.id.select_language_cancel:
            // Finishing without setResult leaves the default RESULT_CANCELED, so a for-result
            // caller gets no language extra.
            finish();
            break;

        default:
            break;
        }
    }
}
