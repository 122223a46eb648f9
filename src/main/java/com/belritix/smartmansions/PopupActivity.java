/*
 * Shows a small dialog-like screen with an optional title, optional text and zero, one or two
 * buttons, configured entirely through intent extras written by the launchPopup overloads. Text
 * and button labels are string resource ids, where 0 means absent. The two-button bar returns
 * RESULT_CANCELED, or RESULT_OK with the caller's extra text and number echoed back; the single
 * button returns RESULT_OK with no data. A result reaches the caller only through an Activity
 * overload with a non-zero request code.
 */
package com.belritix.smartmansions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;

/** 
 * A simple activity to be launched as a popup
 */
public class PopupActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "PopupActivity - ";

	public static final String INTENT_BUTTON_POSITIVE = "button_positive";
	public static final String INTENT_BUTTON_NEGATIVE = "button_negative";
	public static final String INTENT_IS_TEXT = "showpopuptext";
	public static final String INTENT_IS_FORMATTED_TEXT = "showformattedtext";
	public static final String INTENT_TEXT = "popuptext";
	public static final String INTENT_TITLE = "popuptitle";
	public static final String INTENT_EXTRA_PARAMS_INT = "extraintparams";
	public static final String INTENT_EXTRA_PARAMS_TEXT = "extratextparams";

	/**
	 * Any non-zero request code, such as this one, makes launchPopup use startActivityForResult.
	 */
	public static final int REQUEST_CODE_MESSAGE = 1001;
	private static final int REQUEST_CODE_NONE = 0;

	private String mTitleString;
	/**
	 * String resource ids; 0 hides the text, and 0 for a button id leaves that button out.
	 */
	private int mTextId;
	private int mPositiveButtonId;
	private int mNegativeButtonId;
	//one and two button layout parent
	private View mButtonView;
	private Button mPositiveButton, mNegativeButton;
	private TextView mTitle,mText;
	/**
	 * Copied from the launching intent and returned unchanged when the positive button of the
	 * two-button bar is pressed.
	 */
	private String mExtraStringData;
	private int mExtraIntData;
	/*
	 * Launch popup activity and open popup window with provided value.
	 */
	public static void launchPopup(final Activity activity,final String title,final boolean isText, final int textId,final int negativeButtonId, final int positiveButtonId, final int requestCode){
		FileLog.d(TAG, "PopupActivity - launchPopup");
		Intent popupActivityIntent = new Intent(activity, PopupActivity.class);
		popupActivityIntent.putExtra(INTENT_TITLE, title);
		popupActivityIntent.putExtra(INTENT_IS_TEXT, isText);
		popupActivityIntent.putExtra(INTENT_TEXT, textId);
		popupActivityIntent.putExtra(INTENT_BUTTON_POSITIVE, positiveButtonId);
		popupActivityIntent.putExtra(INTENT_BUTTON_NEGATIVE, negativeButtonId);

		// A request code of 0 starts the popup without a result, so the caller's onActivityResult
		// is not called for it.
		if(requestCode != REQUEST_CODE_NONE){
			activity.startActivityForResult(popupActivityIntent,requestCode);
		}else{
			activity.startActivity(popupActivityIntent);
		}
	}

	/*
	 * launch popup activity with provided parameters
	 */
	public static void launchPopup(final Context context, final String title, final boolean isText, final int textId, final int negativeButtonId, final int positiveButtonId){
		FileLog.d(TAG, "PopupActivity - launchPopup");
		Intent popupActivityIntent = new Intent(context, PopupActivity.class);
		popupActivityIntent.putExtra(INTENT_TITLE, title);
		popupActivityIntent.putExtra(INTENT_IS_TEXT, isText);
		popupActivityIntent.putExtra(INTENT_TEXT, textId);
		popupActivityIntent.putExtra(INTENT_BUTTON_POSITIVE, positiveButtonId);
		popupActivityIntent.putExtra(INTENT_BUTTON_NEGATIVE, negativeButtonId);
		// Starting an activity from a context that is not an activity requires
		// FLAG_ACTIVITY_NEW_TASK; no result can come back on this path.
		popupActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(popupActivityIntent);
	}

	/*
	 * Launch Activity and add extra parameters so that it will be delivered back to
	 * the intended classes.
	 */
	public static void launchPopup(final Activity activity,final String title,final boolean isText, final int textId,final int negativeButtonId, final int positiveButtonId, final boolean isFormatted,final String textExtras,final int requestCode,final int intExtras){
		FileLog.d(TAG, "PopupActivity - launchPopup");
		Intent popupActivityIntent = new Intent(activity, PopupActivity.class);
		popupActivityIntent.putExtra(INTENT_TITLE, title);
		popupActivityIntent.putExtra(INTENT_IS_TEXT, isText);
		popupActivityIntent.putExtra(INTENT_TEXT, textId);
		popupActivityIntent.putExtra(INTENT_BUTTON_POSITIVE, positiveButtonId);
		popupActivityIntent.putExtra(INTENT_BUTTON_NEGATIVE, negativeButtonId);
		popupActivityIntent.putExtra(INTENT_IS_FORMATTED_TEXT, isFormatted);
		// These two extras come back to the caller on a positive click, so a result handler gets
		// back the text and number it launched the popup with.
		popupActivityIntent.putExtra(INTENT_EXTRA_PARAMS_TEXT, textExtras);
		popupActivityIntent.putExtra(INTENT_EXTRA_PARAMS_INT, intExtras);
		if(requestCode != REQUEST_CODE_NONE){
			activity.startActivityForResult(popupActivityIntent,requestCode);
		}else{
			activity.startActivity(popupActivityIntent);
		}
	}


	@Override
	protected void onCreate(final Bundle icicle) {
		FileLog.d(TAG, "PopupActivity - onCreate");
		super.onCreate(icicle);
		Bundle extras = getIntent().getExtras();
		// requestWindowFeature must be called before setContentView, or Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_activity);

		// Missing extras leave the defaults: a null title, null extra text, and 0 for the ids and
		// extra number, which hide the title, text and buttons below.
		if (extras != null) {
			mTitleString = extras.getString(INTENT_TITLE);
			mTextId = extras.getInt(INTENT_TEXT);
			mPositiveButtonId = extras.getInt(INTENT_BUTTON_POSITIVE);
			mNegativeButtonId = extras.getInt(INTENT_BUTTON_NEGATIVE);
			mExtraStringData = extras.getString(INTENT_EXTRA_PARAMS_TEXT);
			mExtraIntData = extras.getInt(INTENT_EXTRA_PARAMS_INT);
		}

		// With an empty or null title the title view keeps what the layout defines.
		if(!TextUtils.isEmpty(mTitleString)){
			//Popup title here.
			mTitle=findViewById(R.id.popup_title);
			TypefaceUtils.setTypeFace(mTitle, Typeface.BOLD);
			mTitle.setText(mTitleString);
		}

		//Popup text here.
		mText = findViewById(R.id.popup_config_text);
		if (mTextId != 0) {
			mText.setVisibility(View.VISIBLE);   
			TypefaceUtils.setTypeFace(mText, Typeface.NORMAL);
			mText.setText(mTextId);
		}

		// Both ids non-zero select the two-button bar, exactly one non-zero selects the
		// single-button bar, and both zero show neither bar.
		if(mPositiveButtonId != 0 && mNegativeButtonId != 0){

			mButtonView = findViewById(R.id.two_button_bar);	  
			mButtonView.setVisibility(View.VISIBLE);

			//Popup positive button here.
			mPositiveButton = findViewById(R.id.switch_on);	        
			mPositiveButton.setText(mPositiveButtonId);
			mPositiveButton.setOnClickListener(this);

			//Popup negative button here.
			mNegativeButton = findViewById(R.id.switch_off);	        
			mNegativeButton.setText(mNegativeButtonId);
			mNegativeButton.setOnClickListener(this);

		}else if(mPositiveButtonId != 0 ||  mNegativeButtonId != 0){
			mButtonView = findViewById(R.id.one_button_bar);
			mButtonView.setVisibility(View.VISIBLE);

			// one button layout for postive button
			mPositiveButton = findViewById(R.id.popup_button);	     
			mPositiveButton.setOnClickListener(this);

			// The single button shows the positive label, or the negative label when only that is
			// given, yet a click reports RESULT_OK either way.
			if(mPositiveButtonId != 0){
				mPositiveButton.setText(mPositiveButtonId);
			}else {
				if(mNegativeButtonId != 0){
					mPositiveButton.setText(mNegativeButtonId);
				}
			}
		}

	}

	@Override
	public void onClick(final View v) {

		final int id = v.getId();
		FileLog.d(TAG, "PopupActivity - onClick");
		// switch_off cancels, switch_on returns the carried extras with RESULT_OK, and
		// popup_button returns RESULT_OK without data.
		if (id == R.id.switch_off) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.switch_on) {
			Intent intent = new Intent();
			intent.putExtra(INTENT_EXTRA_PARAMS_TEXT, mExtraStringData);
			intent.putExtra(INTENT_EXTRA_PARAMS_INT, mExtraIntData);
			setResult(RESULT_OK,intent);
			finish();
		} else if (id == R.id.popup_button) {
			setResult(RESULT_OK);
			finish();
		}

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FileLog.d(TAG, "PopupActivity - -On Activity result called");
	}
}
