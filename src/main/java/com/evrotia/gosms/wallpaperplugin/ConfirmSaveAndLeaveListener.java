package com.evrotia.gosms.wallpaperplugin;

import android.content.DialogInterface;

class ConfirmSaveAndLeaveListener implements DialogInterface.OnClickListener {

	final WallpaperUnlimitedCreatorActivity activity;
	
	ConfirmSaveAndLeaveListener(WallpaperUnlimitedCreatorActivity confirmSaveAndLeaveListener) {
		this.activity = confirmSaveAndLeaveListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing happens unless the save succeeds, so the dialog stays open on failure.
		// finishAfterSave decides between finishing and continuing.
		boolean saved = activity.saveChanges();
		if (saved) {
		    activity.dirty = false;
			dialog.dismiss();
			if (activity.finishAfterSave) {
				activity.finishJobOnSave(true);
			} else {
			    activity.continueAfterSave();
			}
		}
	}
}
