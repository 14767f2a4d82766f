package com.evrotia.gosms.wallpaperplugin;

import android.graphics.Bitmap;
import android.view.View;

import com.evrotia.gosms.wallpaperplugin.view.ColorPickerListener;

/**
 * Previews, applies or restores the selected zone's colour from the picker. Every zone call is
 * skipped when selectedZone is null.
 */
class WallpaperCreatorPageChangeListener implements ColorPickerListener {
	// The context of the owner
	final WallpaperCreatorActivity activity;
	
	WallpaperCreatorPageChangeListener(WallpaperCreatorActivity ctx) {
		activity = ctx;
	}

	@Override
	public void onColorChanged(View view, int value) {
		if (activity.selectedZone != null) {
			// Alpha goes back to fully opaque on every change.
			activity.selectedZone.setAlpha(255);
			activity.selectedZone.setBgColor(value);
		}
	}
	
	@Override
	public void onCurrentColorSelected(View view, int value) {
		activity.toolbarBg.setVisibility(View.INVISIBLE);
		activity.colorPicker.setVisibility(View.GONE);
		if (activity.selectedZone != null) {
			// Applying drops the zone picture before setting the colour.
			activity.selectedZone.setBitmap(null);
			activity.selectedZone.setBgColor(value);
		}
	}

	@Override
	public void onValueSelected(View view, int value) {
		if (activity.selectedZone != null) {
			activity.selectedZone.setBgColor(value);
			Bitmap bitmap = activity.selectedZone.getBitmap();
			if (bitmap != null) {
				activity.selectedZone.getImageView().setImageBitmap(bitmap);
			}
		}
		activity.toolbarBg.setVisibility(View.INVISIBLE);
		activity.colorPicker.setVisibility(View.GONE);
	}
}
