/*
 * Dialog button for the apply wizard that records a usage event, saves the pack and then starts
 * the setting service, in that order, so the service starts only after savePack returns.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.content.DialogInterface;

import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;

class ExitWithoutSaveListener implements DialogInterface.OnClickListener {

	final ApplyWizardActivity activity;
	
	ExitWithoutSaveListener(ApplyWizardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Recorded first, so it is logged even if savePack() throws.
		BackgroundDataStore.increment(594692);
		activity.savePack();
		activity.startSettingService();
	}
}
