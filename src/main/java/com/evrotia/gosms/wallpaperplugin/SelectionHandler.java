/*
 * Reacts to a tap on a zone by recording it as the activity's selected zone and view, then
 * configuring, placing and showing the activity's floating toolbar over it, making the toolbar
 * backing visible and outlining the zone in green; drag, long-click and add events are accepted
 * and ignored.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.view.View;

import com.evrotia.gosms.wallpaperplugin.view.ZoneActionListener;
import com.evrotia.gosms.wallpaperplugin.zone.Zone;

class SelectionHandler implements ZoneActionListener {
	final WallpaperCreatorActivity activity;

	SelectionHandler(WallpaperCreatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onZoneSelected(View v, View zoneView, Zone zone) {
		// A tap while the toolbar is already visible changes nothing, so the first selected zone
		// stays selected until the selection is cleared.
		if (activity.floatToolbar.getVisibility() != View.VISIBLE) {
			activity.selectedZone = zone;
			activity.selectedZoneView = zoneView;
			activity.floatToolbar.setFunctionsAvailability(activity.zonesBoard, zone);
			activity.floatToolbar.setFloatToolbarPosition(zone.getAbsX(), zone.getAbsY(), zone.getActWidth(),
					zone.getActHeight());
			activity.floatToolbar.show();
			activity.toolbarBg.setVisibility(View.VISIBLE);
			zoneView.setBackgroundResource(R.drawable.zone_selected_outline_green);
		}
	}

	/**
	 * The drag, long-click and add callbacks do nothing here; template zones never fire them.
	 */
	@Override
	public void onZoneDragEnd(View v, View zoneView, Zone zone) {
	}

	@Override
	public void onZoneDragStart(View v, View zoneView, Zone zone) {
	}

	@Override
	public void onZoneLongClick(View v, View zoneView, Zone zone) {
	}

	@Override
	public void onZoneAdded(View v, View zoneView, Zone zone) {
	}

}
