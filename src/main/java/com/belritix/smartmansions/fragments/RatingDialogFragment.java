/*
 * A dialog without a title that shows a three-button layout. The fragment itself listens to all
 * three buttons and maps the clicked view's id to one call on the callback the host sets. If no
 * callback has been set when a button is clicked, the dialog just closes.
 */
package com.belritix.smartmansions.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.belritix.smartmansions.R;
import com.belritix.smartmansions.RatingDialogs;

/**
 * Dialog asking the user to rate the app, send feedback or decline.
 * Each choice is handed to the {@link RatingDialogs.RatingCallback} and closes the dialog.
 */
public class RatingDialogFragment extends DialogFragment implements View.OnClickListener
{

	private RatingDialogs.RatingCallback mRatingCallback;

	public void setRatingCallback(RatingDialogs.RatingCallback a_RatingCallback)
	{
		this.mRatingCallback = a_RatingCallback;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Requested here, before the fragment's view becomes the dialog's content, which is
		// required for a window feature request.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.rating_popup_activity, container, false);
		view.findViewById(R.id.button_positive).setOnClickListener(this);
		view.findViewById(R.id.button_feedback).setOnClickListener(this);
		view.findViewById(R.id.button_negative).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v)
	{
		// Dismisses first, so the dialog closes whichever button is pressed and even when there is
		// no callback.
		dismiss();
		if (mRatingCallback == null)
		{
			return;
		}
		int id = v.getId();
		if (id == R.id.button_positive)
		{
			mRatingCallback.rateApplication();
		}
		else if (id == R.id.button_feedback)
		{
			mRatingCallback.provideFeedback();
		}
		else
		{
			// Any other id, which is the negative button, counts as declining.
			mRatingCallback.noThanks();
		}
	}
}
