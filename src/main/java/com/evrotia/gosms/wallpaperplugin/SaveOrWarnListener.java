/*
 * Saves the pack only when the wizard holds at least one image, then shows a toast with the saved
 * message and themepackPath and returns the result. Without any image it calls onNoImageSelected
 * and saves nothing.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.content.DialogInterface;
import android.widget.Toast;

class SaveOrWarnListener implements DialogInterface.OnClickListener {

	final ApplyWizardActivity activity;
	
	SaveOrWarnListener(ApplyWizardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	    if (activity.hasAnyImage()) {
	    	activity.savePack();
			Toast.makeText(activity, activity.getString(R.string.apply_wizard_toast_saved) + activity.themepackPath, Toast.LENGTH_LONG).show();
	    	activity.returnResult();
	    } else {
	    	activity.onNoImageSelected();
	    }
	}
}
