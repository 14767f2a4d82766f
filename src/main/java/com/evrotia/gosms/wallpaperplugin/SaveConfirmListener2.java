/*
 * Continue button of the prompt shown when not every editable zone is edited: saves anyway and, on
 * success, follows the same steps as the direct save in confirmSave.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.content.DialogInterface;

import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;

class SaveConfirmListener2 implements DialogInterface.OnClickListener {
    final WallpaperCreatorActivity activity;

    SaveConfirmListener2(final WallpaperCreatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final boolean success = activity.saveImageFile();
        if (success) {
            BackgroundDataStore.increment(591619);
            activity.saveFlag = false;
            // The prompt is dismissed only on success; after a failed save it stays open so the
            // user can try again or cancel.
            dialog.dismiss();
            if (activity.saveNow) {
                WallpaperCreatorActivity.handleSaveResult(activity, true);
            } else {
                activity.showFinishDialog();
            }
        }
    }
}
