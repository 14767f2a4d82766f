package com.evrotia.gosms.wallpaperplugin;

import android.content.DialogInterface;

class CreateWallpaperListener implements DialogInterface.OnClickListener {

	final WallpaperUnlimitedCreatorActivity activity;

	CreateWallpaperListener(WallpaperUnlimitedCreatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Starts the wizard before finishing, and reports 4097 to the caller.
		activity.openApplyWizard();
		activity.setResult(4097);
		activity.finish();
	}
}
