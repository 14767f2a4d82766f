/*
 * Dialog button that leaves the editor through handleExit(false), the counterpart of the save
 * paths that pass true after a successful save.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.content.DialogInterface;

class DiscardChangesListener implements DialogInterface.OnClickListener {

	final WallpaperUnlimitedCreatorActivity activity;

	DiscardChangesListener(WallpaperUnlimitedCreatorActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.handleExit(false);
    }
}
