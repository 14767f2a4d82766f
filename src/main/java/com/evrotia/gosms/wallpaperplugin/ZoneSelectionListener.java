package com.evrotia.gosms.wallpaperplugin;

import android.view.View;

import com.evrotia.gosms.wallpaperplugin.view.TransparencyChangeListener;

class ZoneSelectionListener implements TransparencyChangeListener {

	final WallpaperUnlimitedCreatorActivity activity;
	
	ZoneSelectionListener(WallpaperUnlimitedCreatorActivity zoneSelectionListener) {
		this.activity = zoneSelectionListener;
	}
	
	@Override
	public void onAlphaEnd(View v, int alpha) {
		if (activity.selectedZone != null) {
			activity.changeTransparencyForZone(activity.selectedZone, alpha);
		}
		activity.floatToolbar.hide();
		activity.transparencyPanel.setVisibility(View.GONE);
		activity.autoHideTimer.show();
	}

	@Override
	public void onAlphaChanging(View v, int alpha) {
		if (activity.selectedZone != null) {
			activity.changeTransparencyForZone(activity.selectedZone, alpha);
		}
	}

	@Override
	public void onAlphaCancel(View v, int preValue) {
		if (preValue == 0 && activity.selectedZone.isSelected()) {
			activity.zoneSelected = true;
		} else {
			activity.zoneSelected = false;
		}
		activity.floatToolbar.hide();
		activity.transparencyPanel.setVisibility(View.GONE);
		activity.autoHideTimer.show();
	}
}
