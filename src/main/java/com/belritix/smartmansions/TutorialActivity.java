package com.belritix.smartmansions;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.belritix.smartmansions.fragments.TutorialDialogFragment;

/**
 * Shows the tutorial by displaying and overlaying an image that
 * looks like a tutorial.
 *
 */
public class TutorialActivity extends FragmentActivity 
							  implements TutorialDialogFragment.TutorialDialogDelegate {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If a tutorial image exists then display it.
		// Otherwise close our dialog immediately.
		String imageName = "tutorial_substop";
		Resources resources = this.getResources();
		String packageName = this.getPackageName();
		// getIdentifier returns 0 when no drawable has that name, so 0 means there is no tutorial
		// and the activity finishes at once.
		int tutorialResId = 0;
		if (resources.getIdentifier(imageName, "drawable", packageName) != 0)
			tutorialResId = resources.getIdentifier(imageName, "drawable", packageName);
		
		if (tutorialResId != 0) {
			// a recreated activity gets its dialog back from the fragment manager
			if (savedInstanceState == null) {
				TutorialDialogFragment fragment = 
					new TutorialDialogFragment(tutorialResId);
				fragment.show(getSupportFragmentManager(), "tutorial_fragment");
				fragment.onDestroy();
			}
		} else {
			finish();
		}
	}

	@Override
	public void dialogDismissed(DialogInterface dialog) {
		// The activity has no content of its own, so dismissing the dialog ends it.
		finish();
	}
}
