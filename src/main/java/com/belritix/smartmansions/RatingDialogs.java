package com.belritix.smartmansions;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;

import com.belritix.smartmansions.fragments.RatingDialogFragment;

/**
 * Builds the rating dialog. Showing the dialog is left to the caller.
 */
public class RatingDialogs {

	/**
	 * Creates the rating dialog fragment with the given callback.
	 * The dialog is shown by calling {@link DialogFragment#show}.
	 * @return The new DialogFragment
	 */
	public static DialogFragment createRatingDialog(Activity context,final RatingCallback ratingCallback) {

		RatingDialogFragment dialog = new RatingDialogFragment();				
		dialog.setRatingCallback(ratingCallback);
		return dialog;
	}

	/**
	 * Implemented by the host to act on the three answers of the rating dialog.
	 */
	public interface RatingCallback {
		void rateApplication();

		void provideFeedback();

		void noThanks();
	}

}
