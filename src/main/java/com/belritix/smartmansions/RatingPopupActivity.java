/*
 * Shows a fixed rating prompt with three buttons and finishes after any click, reporting the
 * choice as its result. The title and text content come from the layout; onCreate only sets
 * typefaces, makes the text visible and wires the buttons to this activity.
 */
package com.belritix.smartmansions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belritix.smartmansions.utils.FileLog;
import com.belritix.smartmansions.utils.typeface.TypefaceUtils;

public class RatingPopupActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "RatingPopupActivity - ";

	/**
	 * Both the yes and feedback choices return RESULT_OK, so this string is all that tells them
	 * apart.
	 */
	public static final String INTENT_EXTRA_PARAMS_TEXT = "extratextparams";

	private Button mPositiveButton, mNegativeButton, mFeedbackButton;
	private TextView mTitle,mText;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		FileLog.d(TAG, "RatingPopupActivity - onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rating_popup_activity);

		//Popup title here.
		mTitle=findViewById(R.id.popup_title);
		TypefaceUtils.setTypeFace(mTitle, Typeface.BOLD);

		//Popup text here.
		mText = findViewById(R.id.popup_config_text);
		mText.setVisibility(View.VISIBLE);   
		TypefaceUtils.setTypeFace(mText, Typeface.NORMAL);

		//Popup positive button here.
		mPositiveButton = findViewById(R.id.button_positive);	        
		TypefaceUtils.setTypeFace(mPositiveButton, Typeface.NORMAL);
		mPositiveButton.setOnClickListener(this);

		//Popup negative button here.
		mNegativeButton = findViewById(R.id.button_negative);	        
		TypefaceUtils.setTypeFace(mNegativeButton, Typeface.NORMAL);
		mNegativeButton.setOnClickListener(this);

		//Popup feedback button here.
		mFeedbackButton = findViewById(R.id.button_feedback);	        
		TypefaceUtils.setTypeFace(mFeedbackButton, Typeface.NORMAL);
		mFeedbackButton.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {

		final int id = v.getId();
		FileLog.d(TAG, "RatingPopupActivity - onClick");
		Intent intent = new Intent();
		// Negative returns RESULT_CANCELED with no data; an unrecognised id sets no result, which
		// an activity reports as RESULT_CANCELED by default.
		if (id == R.id.button_negative) {
			setResult(RESULT_CANCELED);
		} else  if (id == R.id.button_positive) {
			final int textId=R.string.ask_rating_yes;
			intent.putExtra(INTENT_EXTRA_PARAMS_TEXT, getResources().getString(textId));
			setResult(RESULT_OK,intent);
		} else if (id == R.id.button_feedback) {
			final int textId=R.string.ask_rating_feedback;
			intent.putExtra(INTENT_EXTRA_PARAMS_TEXT, getResources().getString(textId));
			setResult(RESULT_OK,intent);
		}
		// Every click closes the popup, whichever button it was.
		finish();
	}
}
