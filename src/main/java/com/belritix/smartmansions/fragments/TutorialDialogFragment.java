/*
 * A full-screen translucent dialog holding one stretched image. The drawable id travels in the
 * fragment arguments, so it is still there after the fragment is recreated. A dismissal, whether
 * by tap or otherwise, reaches the hosting activity through the delegate interface.
 */
package com.belritix.smartmansions.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

/**
 * Shows a tutorial drawable over the whole screen; a tap dismisses it.
 * A host implementing {@link TutorialDialogDelegate} is told when it is dismissed.
 */
public class TutorialDialogFragment extends DialogFragment
{

	private static final String ARG_DRAWABLE_RES_ID = "drawable_res_id";

	public interface TutorialDialogDelegate
	{
		void dialogDismissed(DialogInterface dialog);
	}

	public TutorialDialogFragment()
	{
		//Empty Constructor
	}

	public TutorialDialogFragment(int a_DrawableResId)
	{
		Bundle args = new Bundle();
		args.putInt(ARG_DRAWABLE_RES_ID, a_DrawableResId);
		// The id is kept in the arguments rather than a field because a recreated fragment comes
		// back through the empty constructor with only its arguments.
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		ImageView image = new ImageView(getActivity());
		// Stretches the drawable to fill the screen without keeping its aspect ratio.
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageResource(getArguments().getInt(ARG_DRAWABLE_RES_ID));
		image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		dialog.setContentView(image);
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		Activity activity = getActivity();
		// Skips the callback while the activity is being recreated, for example on rotation, when
		// the dialog is dismissed only to be rebuilt.
		if (activity instanceof TutorialDialogDelegate && !activity.isChangingConfigurations())
		{
			((TutorialDialogDelegate) activity).dialogDismissed(dialog);
		}
	}
}
