/*
 * Dialog button that cancels the wizard. Page events are reported only when no theme pack path is
 * set, then the activity finishes with RESULT_CANCELED.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.app.Activity;
import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnClickListener {

	final ApplyWizardActivity activity;
	
	CancelFinishListener(ApplyWizardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	    if (activity.themepackPath == null) {
	    	activity.reportPageEvents();
	    }
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
