package com.evrotia.gosms.wallpaperplugin;

import android.graphics.Bitmap;
import android.view.View;

import com.evrotia.gosms.wallpaperplugin.view.ColorPickerListener;

/**
 * Moves the preview to the picker's value. Every preview call is skipped when previewHelper is
 * null, but hintView and emptyView must be present.
 */
class WallpaperCreatorPageChangeListener implements ColorPickerListener {
	// The context of the owner
	final WallpaperCreatorActivity activity;
	
	WallpaperCreatorPageChangeListener(WallpaperCreatorActivity ctx) {
		activity = ctx;
	}

	@Override
	public void onValueChanged(View view, int value) {
		if (activity.previewHelper != null) {
			// Alpha goes back to fully opaque on every change.
			activity.previewHelper.setAlpha(255);
			activity.previewHelper.setPosition(value);
		}
	}
	
	@Override
	public void onValueCleared(View view, int value) {
		activity.hintView.setVisibility(View.INVISIBLE);
		activity.emptyView.setVisibility(View.GONE);
		if (activity.previewHelper != null) {
			// Clearing removes the preview bitmap before moving to the position.
			activity.previewHelper.setBitmap(null);
			activity.previewHelper.setPosition(value);
		}
	}

	@Override
	public void onValueSelected(View view, int value) {
		if (activity.previewHelper != null) {
			activity.previewHelper.setPosition(value);
			Bitmap bitmap = activity.previewHelper.getBitmap();
			if (bitmap != null) {
				activity.previewHelper.getImageView().setImageBitmap(bitmap);
			}
		}
		activity.hintView.setVisibility(View.INVISIBLE);
		activity.emptyView.setVisibility(View.GONE);
	}
}
