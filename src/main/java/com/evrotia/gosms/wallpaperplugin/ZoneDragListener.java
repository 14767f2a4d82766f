/*
 * Reacts to zone taps, additions and drags on the board and keeps the activity's selection and
 * overlays in step. Tapping a fixed zone while anchorView is null only clears a free selection or
 * shows the main toolbar. Otherwise the zone is highlighted and gets the float toolbar, and a free
 * zone also becomes the selected and dragged zone, with the zoom handle placed on it. During a
 * drag the handle and toolbars are hidden, and the handle's earlier visibility is kept so the drag
 * end can restore it.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.view.View;

import com.evrotia.gosms.wallpaperplugin.view.ZoneActionListener;
import com.evrotia.gosms.wallpaperplugin.zone.Zone;

class ZoneDragListener implements ZoneActionListener {

	final WallpaperUnlimitedCreatorActivity activity;

	/**
	 * The last free zone chosen by a tap. onZoneDragEnd brings the handle back only when the
	 * dropped zone is this one.
	 */
	Zone draggedZone;
	/**
	 * Handle visibility saved at drag start and written back at drag end for the same zone.
	 */
	int handleVisibility = View.INVISIBLE;

	ZoneDragListener(WallpaperUnlimitedCreatorActivity activity) {
		this.activity = activity;
	}

	private void selectZone(View v, Zone zone) {
		activity.selectedZone = zone;
		activity.zoneView = v;
		draggedZone = zone;
		activity.zoomHandle.setVisibility(View.VISIBLE);
		activity.zoomPanel.hide();
		activity.zoomHandle.setTag(R.id.zones_board, zone);
		activity.zoomHandle.setTag(R.id.free_zone_handle, v);
	}

	@Override
	public void onZoneSelected(View vg, View v, Zone z) {
		if (!z.isFree() && activity.anchorView == null) {
			if (activity.selectedZone != null && activity.selectedZone.isFree()) {
				activity.clearSelectedZone();
			} else if (activity.colorPicker.getVisibility() != View.VISIBLE && activity.transparencyPicker.getVisibility() != View.VISIBLE) {
				activity.toolbar.show();
			}
		} else {
			// While a float toolbar is open, a new tap selects nothing until that toolbar is
			// closed.
			if (activity.floatToolbar.getVisibility() == View.VISIBLE) {
				return;
			}
			activity.updateZoneBackground();
			v.setBackgroundResource(activity.zonesBoard.getZoneHighlightBgResId(z));
			if (z.isFree()) {
				selectZone(v, z);
				activity.showFloatToolbar(vg, v, z);
				// Relocated after showFloatToolbar, whose float toolbar the handle avoids.
				activity.zoomHandle.relocateHandlePositionByZone(activity.selectedZone, activity.boardWidth, activity.boardHeight);
				activity.toolbar.hide();
			} else {
				activity.showFloatToolbar(vg, v, z);
			}
		}
	}

	@Override
	public void onZoneAdded(View vg, View v, Zone z) {
		activity.updateZoneBackground();
		if (z.isFree()) {
			v.setBackgroundResource(activity.zonesBoard.getZoneHighlightBgResId(z));
			activity.showFloatToolbar(vg, v, z);
            if (activity.interfaceType != 2) {
                activity.toolbar.hide();
            }
		}
	}

	@Override
	public void onZoneLongClick(View vg, View v, Zone z) {
	}

	@Override
	public void onZoneDragStart(View vg, View v, Zone z) {
		if (v != activity.zoneView) {
			activity.updateZoneBackground();
            activity.zoneView = v;
		}
		activity.selectedZone = z;
		handleVisibility = activity.zoomHandle.getVisibility();
		activity.zoomHandle.setVisibility(View.INVISIBLE);
        if (activity.interfaceType != 2) {
            activity.toolbar.hide();
        }
        if (activity.floatToolbar.getVisibility() == View.VISIBLE) {
        	activity.floatToolbar.hide();
        }
	}

	@Override
	public void onZoneDragEnd(View vg, View v, Zone z) {
		if (draggedZone == z) {
			activity.zoomHandle.relocateHandlePositionByZone(z, activity.boardWidth, activity.boardHeight);
			activity.zoomHandle.setVisibility(handleVisibility);
		} else {
			activity.zoomHandle.setVisibility(View.INVISIBLE);
		}
	}
}
