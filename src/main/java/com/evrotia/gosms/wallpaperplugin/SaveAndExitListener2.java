/*
 * Save-and-exit button of the unsaved-changes warning: writes the image and, only when the write
 * succeeds, clears the unsaved flag and takes the successful-save exit path; otherwise the
 * activity stays open.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.content.DialogInterface;

class SaveAndExitListener2 implements
        DialogInterface.OnClickListener {
    final WallpaperCreatorActivity activity;

    SaveAndExitListener2(final WallpaperCreatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        boolean success = activity.saveImageFile();
        if (success) {
            activity.saveFlag = false;
            WallpaperCreatorActivity.handleSaveResult(activity, true);
        }
    }
}
