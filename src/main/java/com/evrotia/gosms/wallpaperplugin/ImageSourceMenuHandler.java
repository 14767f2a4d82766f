package com.evrotia.gosms.wallpaperplugin;

import android.os.Handler;
import android.os.Message;

/**
 * Any message, whatever its content, triggers showImageSourceMenu on this handler's thread.
 */
class ImageSourceMenuHandler extends Handler {

	final WallpaperUnlimitedCreatorActivity activity;

	ImageSourceMenuHandler(WallpaperUnlimitedCreatorActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void handleMessage(Message msg) {
        activity.showImageSourceMenu();
    }
}
