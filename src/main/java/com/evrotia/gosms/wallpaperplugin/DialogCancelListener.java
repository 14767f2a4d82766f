/*
 * Button handler that cancels its own dialog, which also runs any cancel listener set on that
 * dialog, unlike a plain dismiss.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {

	final WallpaperUnlimitedCreatorActivity activity;

	DialogCancelListener(WallpaperUnlimitedCreatorActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
