package com.evrotia.gosms.wallpaperplugin;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	final WallpaperCreatorActivity activity;

	ButtonClickListener(WallpaperCreatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while the colour picker is visible, so a tap on the mask cannot close
		// the selection under an open picker.
		if (activity.colorPicker.getVisibility() != View.VISIBLE) {
			activity.clearSelection();
		}
	}
}
