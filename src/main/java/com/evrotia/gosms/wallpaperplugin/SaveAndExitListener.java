package com.evrotia.gosms.wallpaperplugin;

import android.content.DialogInterface;

class SaveAndExitListener implements DialogInterface.OnClickListener {

	final WallpaperUnlimitedCreatorActivity activity;
	
	SaveAndExitListener(WallpaperUnlimitedCreatorActivity saveAndExitListener) {
		this.activity = saveAndExitListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The activity finishes whatever saveToFile does, since the outcome of saveWallpaperImage is not checked.
		activity.saveWallpaperImage();
		activity.finish();
	}
}
