package com.evrotia.gosms.wallpaperplugin;

import android.content.DialogInterface;

/**
 * The callback for neutral action when showing "not saved warning" dialog in
 * {@link WallpaperCreatorActivity}.
 */
class DiscardAndExitListener implements
        DialogInterface.OnClickListener {
    final WallpaperCreatorActivity activity;

    DiscardAndExitListener(final WallpaperCreatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Passing false writes nothing. The crop directory is cleared and the editor finishes as
        // cancelled.
        WallpaperCreatorActivity.handleSaveResult(activity, false);
    }
}
