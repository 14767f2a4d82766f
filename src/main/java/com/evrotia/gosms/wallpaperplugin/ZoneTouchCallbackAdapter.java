/*
 * Passes color picker events to the selected zone. A final value goes through restoreZoneContent,
 * live changes set the background color, and choosing the current color drops the bitmap. The
 * final and current-color paths also close the picker and the zoom panel and show the toolbar.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.view.View;

import com.evrotia.gosms.wallpaperplugin.view.ColorPickerListener;

class ZoneTouchCallbackAdapter implements ColorPickerListener {

	final WallpaperUnlimitedCreatorActivity activity;

	ZoneTouchCallbackAdapter(WallpaperUnlimitedCreatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onValueSelected(View colorPanelView, int color) {
		if (activity.selectedZone != null) {
			activity.restoreZoneContent(color);
		}
		activity.zoomPanel.hide();
		activity.colorPicker.setVisibility(View.GONE);
		activity.toolbar.show();
	}

	@Override
	public void onColorChanged(View colorPanelView, int color) {
		if (activity.selectedZone != null) {
			// A read-only zone becomes editable on its first color change. A non-opaque alpha a
			// becomes 255 - a, so 55 turns into 200, and tempCount is set to 1.
			if (activity.selectedZone.isReadOnly()) {
				if (activity.selectedZone.getAlpha() != 255) {
					activity.selectedZone.setAlpha(255 - activity.selectedZone.getAlpha());
				}
				activity.selectedZone.setReadOnly(false);
				activity.tempCount = 1;
			}
			activity.updateFirstChangeFlag();
			activity.selectedZone.setBgColor(color);
		}
	}

	@Override
	public void onCurrentColorSelected(View colorPanelView, int color) {
		if (activity.selectedZone != null) {
			// Clears the bitmap before setting the chosen color, so the zone shows the plain color.
			activity.selectedZone.setBitmap(null);
			activity.selectedZone.setBgColor(color);
			activity.updateColorState();
		}
		activity.zoomPanel.hide();
		activity.colorPicker.setVisibility(View.GONE);
		activity.toolbar.show();
	}
}
