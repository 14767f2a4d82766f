package com.evrotia.gosms.wallpaperplugin;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;

class SaveConfirmListener implements DialogInterface.OnClickListener {

	final ApplyWizardActivity activity;
	
	SaveConfirmListener(ApplyWizardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.savePack();
		// The toast appends themepackPath as it stands after savePack(). The event is recorded last.
		Toast.makeText(activity, activity.getString(R.string.apply_wizard_toast_saved) + activity.themepackPath, Toast.LENGTH_LONG).show();
		activity.returnResult();
		BackgroundDataStore.increment(594691);
	}
}
