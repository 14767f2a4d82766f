package com.evrotia.gosms.wallpaperplugin;

import android.content.DialogInterface;

class WallpaperCreatorDialogCancelListener implements DialogInterface.OnClickListener {
    final WallpaperCreatorActivity activity;

    WallpaperCreatorDialogCancelListener(final WallpaperCreatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Leaves zones and saveFlag untouched, and the user goes back to editing.
        dialog.cancel();
    }
}
