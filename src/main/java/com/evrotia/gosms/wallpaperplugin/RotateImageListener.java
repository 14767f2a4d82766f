/*
 * Handles the flip menu for the selected zone. Item 0 flips its bitmap horizontally and item 1
 * flips it vertically. The flipped bitmap then replaces the old one, and a usage event carrying
 * the zone index is recorded.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.evrotia.gosms.wallpaperplugin.imageviewer.BitmapUtil;
import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;
import com.evrotia.gosms.wallpaperplugin.view.RotatableImageView;
import com.evrotia.gosms.wallpaperplugin.zone.TransformableZone;

class RotateImageListener implements DialogInterface.OnClickListener {

	final WallpaperUnlimitedCreatorActivity activity;
	
	RotateImageListener(WallpaperUnlimitedCreatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int zoneIndex = activity.indexOfZone(activity.selectedZone);
		Bitmap bitmap;
		switch (which) {
			case 0 :
				bitmap = BitmapUtil.flipHorizontal(activity.selectedZone.getBitmap());
				applyFlippedBitmap(bitmap);
				// The event is recorded even when the flip returned null and the zone was left
				// unchanged.
				BackgroundDataStore.increment(593668 + (zoneIndex << 8));
				break;
			case 1 :
				bitmap = BitmapUtil.flipVertical(activity.selectedZone.getBitmap());
				applyFlippedBitmap(bitmap);
				BackgroundDataStore.increment(593669 + (zoneIndex << 8));
				break;
		}
	}
	
	/**
	 * A mirror reverses the direction of rotation, so both the view and the zone get the rotation
	 * negated with the scale kept; for example, rotation 30 becomes -30. A null bitmap leaves the
	 * zone untouched. The zone must be a TransformableZone.
	 */
	private void applyFlippedBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			TransformableZone zone = (TransformableZone) activity.selectedZone;
			((RotatableImageView) zone.getImageView()).rotateAndScale(0 - zone.getRotate(), zone.getScale());
			zone.setRotate(0 - zone.getRotate());
			activity.selectedZone.setBitmap(bitmap);
		}
	}
}
