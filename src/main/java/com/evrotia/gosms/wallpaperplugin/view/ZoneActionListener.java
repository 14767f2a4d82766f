/*
 * Callbacks a zones board fires for zone events; each one passes the board, the affected view and
 * its zone.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.view.View;

import com.evrotia.gosms.wallpaperplugin.zone.Zone;

public interface ZoneActionListener {
	void onZoneSelected(View board, View view, Zone zone);
	void onZoneLongClick(View board, View view, Zone zone);
	void onZoneDragStart(View board, View view, Zone zone);
	void onZoneDragEnd(View board, View view, Zone zone);
	void onZoneAdded(View board, View view, Zone zone);
}
