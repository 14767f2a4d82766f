/*
 * Timer task that passes the toolbar's auto-hide over to its handler thread.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import java.util.TimerTask;

/**
 * Auto hide task for the toolbar.
 */
class AutoHideTask extends TimerTask {
    final MainToolbarView toolbar;

    AutoHideTask(MainToolbarView toolbar) {
        super();

        this.toolbar = toolbar;
    }

    @Override
    public void run() {
        // Skips when touched is set or when a newer task has replaced this one.
        if (!toolbar.touched && this == toolbar.autoHideTask) {
            toolbar.autoHideHandler.sendEmptyMessage(0);
        }
    }

}
