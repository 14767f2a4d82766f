package com.evrotia.gosms.wallpaperplugin;

import android.content.DialogInterface;

class ConfirmSaveAndLeaveListener implements DialogInterface.OnClickListener {

	final WallpaperUnlimitedCreatorActivity activity;
	
	ConfirmSaveAndLeaveListener(WallpaperUnlimitedCreatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing happens unless the save succeeds, so the dialog stays open on failure.
		// saveNow decides between finishing and continuing.
		boolean saved = activity.saveWallpaperImage();
		if (saved) {
		    activity.hasChanges = false;
			dialog.dismiss();
			if (activity.saveNow) {
				activity.handleExit(true);
			} else {
			    activity.showFinishDialog();
			}
		}
	}
}
