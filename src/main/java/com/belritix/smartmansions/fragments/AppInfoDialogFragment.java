/*
 * Builds a plain alert whose title is the app name and whose message is the version label followed
 * by the installed package's version name. One button closes it.
 */
package com.belritix.smartmansions.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.belritix.smartmansions.R;

/**
 * Dialog showing the application name and version.
 */
public class AppInfoDialogFragment extends DialogFragment
{

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		String version = getString(R.string.version_text);
		try
		{
			// Appends the version name directly after the label text. If the package lookup fails,
			// the message is the label alone.
			version += getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// the version number stays out
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.app_name)
				.setMessage(version)
				.setPositiveButton(R.string.popup_button_ok, null)
				.create();
	}
}
