/*
 * Any button of the dialog it is attached to ends the wallpaper creator with RESULT_OK and no
 * data, whatever value which has.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.app.Activity;
import android.content.DialogInterface;

class WallpaperCreatorDialogClickListener implements DialogInterface.OnClickListener {
	final WallpaperCreatorActivity activity;
	
	WallpaperCreatorDialogClickListener(WallpaperCreatorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
