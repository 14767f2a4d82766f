package com.evrotia.gosms.wallpaperplugin;

import android.os.Handler;
import android.os.Message;

/**
 * Any message, whatever its content, triggers showImageSourceMenu on this handler's thread.
 */
class RefreshHandler extends Handler {

	final WallpaperUnlimitedCreatorActivity activity;

	RefreshHandler(WallpaperUnlimitedCreatorActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void handleMessage(Message msg) {
        activity.showImageSourceMenu();
    }
}
