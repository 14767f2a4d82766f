package com.evrotia.gosms.wallpaperplugin.share;

import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;
import com.evrotia.gosms.wallpaperplugin.view.popupmenu.MenuClickListener;

class ThemeBrowserMenuListener implements MenuClickListener {
	final ThemeBrowserActivity activity;
	
	ThemeBrowserMenuListener(ThemeBrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onMenuClick(int menuId) {
		// Menu ids 100 to 105 map to browser actions. Only apply, modify, share and delete log a
		// statistics event, after the action runs.
		switch (menuId) {
		case 100:
			activity.applyTheme();
			BackgroundDataStore.increment(595201);
			break;
		case 101:
			activity.modifyTheme();
			BackgroundDataStore.increment(595202);
			break;
		case 102:
			activity.shareTheme();
			BackgroundDataStore.increment(595203);
			break;
		case 103:
			activity.confirmDelete();
			BackgroundDataStore.increment(595204);
			break;
		case 104:
			activity.queryThemeStatus();
			break;
		case 105:
			activity.publishTheme();
			break;
		default:
			break;
		}
	}
}
