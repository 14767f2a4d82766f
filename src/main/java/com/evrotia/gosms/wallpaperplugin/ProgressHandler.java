/*
 * Receives the decode result, dismisses the progress dialog in every case, and on success points
 * the selected frame at the cropped image and opens the frame editor on it.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.os.Handler;
import android.os.Message;

import com.evrotia.gosms.wallpaperplugin.zone.PhotoFrame;

class ProgressHandler extends Handler {

	final WallpaperUnlimitedCreatorActivity activity;

	ProgressHandler(WallpaperUnlimitedCreatorActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void handleMessage(Message msg) {
        activity.getProgressDialog().dismiss();
        // Any what other than HANDLE_ERROR_CODE counts as success, such as the 0 sent after the
        // crop is saved.
        if (msg.what != WallpaperUnlimitedCreatorActivity.HANDLE_ERROR_CODE) { 
            PhotoFrame frame = (PhotoFrame) activity.selectedZone;
            if (frame != null) {
            frame.setSrcPath(WallpaperUnlimitedCreatorActivity.CROP_IMAGE_PATH);
                activity.startFrameEditor(frame, true);
            }
        }
    }
}
