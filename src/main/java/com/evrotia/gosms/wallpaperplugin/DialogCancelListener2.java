/*
 * Negative-button callback for the incomplete-zones prompt built in confirmSave; it cancels the
 * dialog and changes no activity state.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnClickListener {
    final WallpaperCreatorActivity activity;

    DialogCancelListener2(final WallpaperCreatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
