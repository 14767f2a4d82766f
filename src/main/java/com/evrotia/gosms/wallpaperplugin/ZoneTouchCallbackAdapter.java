package com.evrotia.gosms.wallpaperplugin;

import android.view.View;

import com.evrotia.gosms.wallpaperplugin.view.ColorPickerListener;

/**
 * Receives color panel callbacks for the selected zone. Each handler copes with no zone being
 * selected, and the end and cancel handlers close the panel either way.
 */
class ZoneTouchCallbackAdapter implements ColorPickerListener {

	final WallpaperUnlimitedCreatorActivity activity;

	ZoneTouchCallbackAdapter(WallpaperUnlimitedCreatorActivity zoneTouchCallbackAdapter) {
		this.activity = zoneTouchCallbackAdapter;
	}

	@Override
	public void onValueSelected(View colorPanelView, int color) {
		if (activity.selectedZone != null) {
			activity.selectColorForFreeZone(color);
		}
		activity.floatToolbar.hide();
		activity.colorPanel.setVisibility(View.GONE);
		activity.autoHideTimer.show();
	}

	@Override
	public void onValueChanging(View colorPanelView, int color) {
		if (activity.selectedZone != null) {
			if (activity.selectedZone.isSelected()) {
				// Flips a partial alpha to its complement, e.g. 55 becomes 200. An alpha of 255 is
				// left alone.
				if (activity.selectedZone.getAlpha() != 255) {
					activity.selectedZone.setAlpha(255 - activity.selectedZone.getAlpha());
				}
				activity.selectedZone.setEnabled(false);
				activity.mode = 1;
			}
			activity.refreshPanels();
			activity.selectedZone.setBgColor(color);
		}
	}

	@Override
	public void onValueCancel(View colorPanelView, int preValue) {
		if (activity.selectedZone != null) {
			// Clears the bitmap before restoring the previous color, so the zone shows the plain
			// color it had before.
			activity.selectedZone.setBitmap(null);
			activity.selectedZone.setBgColor(preValue);
			activity.hideColorPanel();
		}
		activity.floatToolbar.hide();
		activity.colorPanel.setVisibility(View.GONE);
		activity.autoHideTimer.show();
	}
}
