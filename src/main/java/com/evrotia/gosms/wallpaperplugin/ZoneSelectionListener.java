/*
 * Applies transparency picker values to the selected zone, both live while dragging and once more
 * at the end, and skips this when no zone is selected. Ending or clicking the picker closes it and
 * the zoom panel and brings back the main toolbar.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.view.View;

import com.evrotia.gosms.wallpaperplugin.view.TransparencyChangeListener;

class ZoneSelectionListener implements TransparencyChangeListener {

	final WallpaperUnlimitedCreatorActivity activity;
	
	ZoneSelectionListener(WallpaperUnlimitedCreatorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAlphaEnd(View v, int alpha) {
		if (activity.selectedZone != null) {
			activity.applyZoneTransparency(activity.selectedZone, alpha);
		}
		activity.zoomPanel.hide();
		activity.transparencyPicker.setVisibility(View.GONE);
		activity.toolbar.show();
	}

	@Override
	public void onAlphaChanged(View v, int alpha) {
		if (activity.selectedZone != null) {
			activity.applyZoneTransparency(activity.selectedZone, alpha);
		}
	}

	@Override
	public void onAlphaClicked(View v, int preValue) {
		// keepOpaque is set only for a read-only zone whose previous value was 0. Any other click
		// resets it to false.
		if (preValue == 0 && activity.selectedZone != null && activity.selectedZone.isReadOnly()) {
			activity.keepOpaque = true;
		} else {
			activity.keepOpaque = false;
		}
		activity.zoomPanel.hide();
		activity.transparencyPicker.setVisibility(View.GONE);
		activity.toolbar.show();
	}
}
