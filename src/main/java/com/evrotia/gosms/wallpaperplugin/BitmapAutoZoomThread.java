/*
 * Decodes the picked image URI on a background thread, scaled toward the activity's boardWidth and
 * boardHeight, and saves the decoded bitmap as crop.png. It then reports the outcome to the given
 * Handler: what 0 means success, and HANDLE_ERROR_CODE means the decode returned null.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.evrotia.gosms.wallpaperplugin.image.ImageFileHelper;
import com.evrotia.gosms.wallpaperplugin.imageviewer.BitmapUtil;
import com.evrotia.gosms.wallpaperplugin.log.Logger;

/**
 * Decodes the picked image off the main thread, sized to the activity's board width and height.
 */
class BitmapAutoZoomThread extends Thread {

	final WallpaperUnlimitedCreatorActivity activity;

	final Uri uri;
	final Handler handler;
	
	BitmapAutoZoomThread(WallpaperUnlimitedCreatorActivity activity, Uri uri, Handler handler) {
		this.activity = activity;
		this.uri = uri;
		this.handler = handler;
	}

	@Override
	public void run() {
		// boardWidth and boardHeight are read on this thread when run starts, so they must already
		// be set before the thread is started.
		Bitmap bitmap = BitmapUtil.decodeSampled(activity.getContentResolver(), uri, activity.boardWidth, activity.boardHeight);
		if (bitmap != null) {
			Logger.info("WallpaperUnlimitedCreationActivity", "Finished bitmap auto zooming: width=" + bitmap.getWidth()
					+ " height=" + bitmap.getHeight());
			ImageFileHelper.saveCropBitmap(bitmap, "crop.png");
			// Sent only after saveCropBitmap returns, so the receiver can load the cropped file as
			// soon as the message arrives.
			handler.sendEmptyMessage(0);
		} else {
			Logger.warn("WallpaperUnlimitedCreationActivity", "Unexpected cast: targetBitmap can't be null while prepare to edit frame");
			handler.sendEmptyMessage(WallpaperUnlimitedCreatorActivity.HANDLE_ERROR_CODE);
		}		
	}
}
