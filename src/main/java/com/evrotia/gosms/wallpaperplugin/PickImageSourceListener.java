/*
 * Handles the image source menu. Item 0 launches a camera intent and item 1 a gallery intent, each
 * for a result under its own request code. If no activity can handle the intent, an error is
 * logged and a toast is shown. Other item indices do nothing.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.evrotia.gosms.wallpaperplugin.image.IntentFactory;
import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;
import com.evrotia.gosms.wallpaperplugin.log.Logger;

class PickImageSourceListener implements DialogInterface.OnClickListener {

	final WallpaperUnlimitedCreatorActivity activity;
	
	PickImageSourceListener(WallpaperUnlimitedCreatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent;
		switch (which) {
			case 0 : {
				intent = IntentFactory.createCameraIntent();
				// hasChanges is set before the launch, so it stays true even when no app can handle the
				// intent.
				activity.hasChanges = true;
				try {
					activity.startActivityForResult(intent, WallpaperUnlimitedCreatorActivity.REQUEST_CODE_CAMERA);
					// Placed after startActivityForResult inside the try, so the count is recorded
					// only when the launch succeeds.
					BackgroundDataStore.increment(593928);
				} catch (ActivityNotFoundException e) {
					Logger.error("WallpaperUnlimitedCreationActivity", "No activity found to handle intent!");
					activity.showToast(activity.getString(R.string.camera_not_found));
				}
				break;
			}
			case 1 : {
				// Same flow as the camera case, including setting hasChanges before the launch.
				intent = IntentFactory.createGalleryIntent();
				activity.hasChanges = true;
				try {
					activity.startActivityForResult(intent, WallpaperUnlimitedCreatorActivity.REQUEST_CODE_GALLERY);
					BackgroundDataStore.increment(593929);
				} catch (ActivityNotFoundException e) {
					Logger.error("WallpaperUnlimitedCreationActivity", "No activity found to handle intent!");
					activity.showToast(activity.getString(R.string.garllery_not_found));
				}
				break;
			}
		}
	}
}
