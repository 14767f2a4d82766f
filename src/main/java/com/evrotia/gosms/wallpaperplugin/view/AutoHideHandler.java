/*
 * Hides the toolbar on the handler's looper thread; any message, whatever its what code, clears
 * touched and then calls hide.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.os.Handler;
import android.os.Message;

import com.evrotia.gosms.wallpaperplugin.log.Logger;

/**
 * Handler to deal with auto hide at UI thread.
 */
class AutoHideHandler extends Handler {
    final MainToolbarView toolbar;

    AutoHideHandler(MainToolbarView toolbar) {
        super();

        this.toolbar = toolbar;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.info("MainToolbarView", "AutoHide begins.");

        // Reset so that AutoHideTask's not-touched check can pass for the next task.
        toolbar.touched = false;

        toolbar.hide();
    }

}
