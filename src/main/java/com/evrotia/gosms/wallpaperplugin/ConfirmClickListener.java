/*
 * Confirming button that calls resetAllZones and then clears hasChanges, so the reset board no
 * longer counts as edited.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

	final WallpaperUnlimitedCreatorActivity activity;

	ConfirmClickListener(WallpaperUnlimitedCreatorActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.resetAllZones();
        activity.hasChanges = false;
    }
}
