package com.evrotia.gosms.wallpaperplugin;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	final WallpaperCreatorActivity activity;

	ButtonClickListener(WallpaperCreatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while the loading view is visible, so the action cannot start again
		// during loading.
		if (activity.loadingView.getVisibility() != View.VISIBLE) {
			activity.performButtonAction();
		}
	}
}
