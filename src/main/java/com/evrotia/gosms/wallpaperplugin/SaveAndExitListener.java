package com.evrotia.gosms.wallpaperplugin;

import android.content.DialogInterface;

class SaveAndExitListener implements DialogInterface.OnClickListener {

	final WallpaperUnlimitedCreatorActivity activity;
	
	SaveAndExitListener(WallpaperUnlimitedCreatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The activity finishes whatever saveWallpaperImage does, since its outcome is not checked.
		activity.saveWallpaperImage();
		activity.finish();
	}
}
