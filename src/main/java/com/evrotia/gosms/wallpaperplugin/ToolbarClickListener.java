/*
 * Handles the main toolbar. Each tap stores the tapped view as anchorView. It then either selects
 * a fixed zone by index through selectToolbarTab or opens the insert element menu, and records a
 * usage event for each button.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.view.View;

import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;

class ToolbarClickListener implements View.OnClickListener {

	final WallpaperUnlimitedCreatorActivity activity;

	ToolbarClickListener(
			final WallpaperUnlimitedCreatorActivity activity) {
		this.activity = activity;
	}

	/**
	 * Tab buttons select zones 0 to 2. Insert clears anchorView, which onZoneSelected in
	 * ZoneDragListener tests for null.
	 */
	public void onClick(View v) {
		activity.anchorView = v;
		switch (v.getId()) {
			case R.id.main_toolbar_background:
				selectToolbarTab(0, v);
				BackgroundDataStore.increment(591873);
				break;
			case R.id.main_toolbar_top:
				selectToolbarTab(1, v);
				BackgroundDataStore.increment(591874);
				break;
			case R.id.main_toolbar_text:
				selectToolbarTab(2, v);
				BackgroundDataStore.increment(591875);
				break;
			case R.id.main_toolbar_insert:
				if (activity.floatToolbar.getVisibility() == View.VISIBLE) {
					activity.clearSelectedZone();
				}
			    activity.pictureElement = true;
			    activity.anchorView = null;
				activity.showInsertElementMenu();
				BackgroundDataStore.increment(591876);
				break;
		}
	}

	/**
	 * The target zone is clicked only when it differs from the selected zone or the float toolbar
	 * is hidden, so tapping the tab of a zone already shown does nothing more. A visible selection
	 * is cleared before the click. The toolbar timer is cancelled in every case.
	 */
	private void selectToolbarTab(int target, View tabView) {
        if (activity.template.getZones().indexOf(activity.selectedZone) != target || activity.floatToolbar.getVisibility() != View.VISIBLE) {
			if (activity.floatToolbar.getVisibility() == View.VISIBLE) {
				activity.clearSelectedZone();
			}
			activity.zonesBoard.performClick(target);
			activity.zoomPanel.show();
		}
		activity.toolbar.cancelTimer();
	}
}
