package com.evrotia.gosms.wallpaperplugin;

import android.os.Handler;
import android.os.Message;

/**
 * Any message, whatever its content, triggers refreshView on this handler's thread.
 */
class RefreshHandler extends Handler {

	final WallpaperUnlimitedCreatorActivity activity;

	RefreshHandler(WallpaperUnlimitedCreatorActivity refreshHandler) {
		this.activity = refreshHandler;
	}
	
    @Override
    public void handleMessage(Message msg) {
        activity.refreshView();
    }
};
