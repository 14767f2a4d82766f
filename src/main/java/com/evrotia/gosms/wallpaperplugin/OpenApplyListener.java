/*
 * Positive button of the finish dialog: opens the apply wizard with the saved file, then closes
 * the creator with result code 4097.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.content.DialogInterface;

class OpenApplyListener implements android.content.DialogInterface.OnClickListener {
    final WallpaperCreatorActivity activity;

    OpenApplyListener(final WallpaperCreatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.openApplyWizard();
        activity.setResult(4097);
        activity.finish();
    }
}
