/*
 * Dialog button that finishes the creator activity at once, with no save and no result set here.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.content.DialogInterface;

class ExitListener implements DialogInterface.OnClickListener {

	final WallpaperUnlimitedCreatorActivity activity;
	
	ExitListener(WallpaperUnlimitedCreatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
