package com.evrotia.gosms.wallpaperplugin;

import android.content.DialogInterface;

class ConfirmSaveListener implements DialogInterface.OnClickListener {

	final WallpaperUnlimitedCreatorActivity activity;
	
	ConfirmSaveListener(WallpaperUnlimitedCreatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// hasChanges is cleared and the job finished only on a successful save. On failure both stay as
		// they were.
		boolean saved = activity.saveWallpaperImage();
		if (saved) {
			activity.hasChanges = false;
			activity.handleExit(true);
		}
	}
}
