package com.evrotia.gosms.wallpaperplugin;

import android.view.View;

import com.evrotia.gosms.wallpaperplugin.view.ZoneActionListener;
import com.evrotia.gosms.wallpaperplugin.zone.Zone;

/**
 * Tracks zone touches. draggedZone is the zone last chosen by selectZone, and handleVisibility is
 * the handle's state saved at drag start.
 */
class ZoneDragListener implements ZoneActionListener {

	final WallpaperUnlimitedCreatorActivity activity;

	Zone draggedZone;
	int handleVisibility = View.INVISIBLE;

	ZoneDragListener(WallpaperUnlimitedCreatorActivity zoneDragListener) {
		this.activity = zoneDragListener;
	}

	/**
	 * The zone and its view are stored as tags on the handle. ZoomPanelListener clears the same
	 * two tags on deselect.
	 */
	private void selectZone(View v, Zone zone) {
		activity.selectedZone = zone;
		activity.zoneView = v;
		draggedZone = zone;
		activity.handleView.setVisibility(View.VISIBLE);
		activity.floatToolbar.hide();
		activity.handleView.setTag(R.id.zones_board, zone);
		activity.handleView.setTag(R.id.free_zone_handle, v);
	}

	@Override
	public void onZoneEntered(View vg, View v, Zone z) {
		// A fixed zone touched while no toolbar view is active closes the element panel if a
		// movable zone was selected. Otherwise it shows the auto-hide bar unless the color or
		// transparency panel is open.
		if (!z.isMovable() && activity.currentView == null) {
			if (activity.selectedZone != null && activity.selectedZone.isMovable()) {
				activity.hideElementPanel();
			} else if (activity.colorPanel.getVisibility() != View.VISIBLE && activity.transparencyPanel.getVisibility() != View.VISIBLE) {
				activity.autoHideTimer.show();
			}
		} else {
			// Touches are ignored while the element toolbar is open.
			if (activity.elementToolbar.getVisibility() == View.VISIBLE) {
				return;
			}
			activity.clearZoneHighlight();
			v.setBackgroundResource(activity.zoneController.getZoneHighlightBgResId(z));
			if (z.isMovable()) {
				selectZone(v, z);
				activity.onZoneDragEnd(vg, v, z);
				// Relocated after onZoneDragEnd, which places the handle for draggedZone, now the
				// same zone.
				activity.handleView.relocateHandlePositionByZone(activity.selectedZone, activity.screenWidth, activity.screenHeight);
				activity.autoHideTimer.hide();
			} else {
				activity.onZoneDragEnd(vg, v, z);
			}
		}
	}

	@Override
	public void onZoneExited(View vg, View v, Zone z) {
		activity.clearZoneHighlight();
		if (z.isMovable()) {
			v.setBackgroundResource(activity.zoneController.getZoneHighlightBgResId(z));
			activity.onZoneDragEnd(vg, v, z);
            // In toolbar mode 2 the auto-hide bar stays as it is.
            if (activity.toolbarMode != 2) {
                activity.autoHideTimer.hide();
            }
		}
	}

	@Override
	public void onZoneDragStart(View vg, View v, Zone z) {
		if (v != activity.zoneView) {
			activity.clearZoneHighlight();
            activity.zoneView = v;
		}
		activity.selectedZone = z;
		// Saved so onZoneDragEnd can restore it. The handle is hidden while dragging.
		handleVisibility = activity.handleView.getVisibility();
		activity.handleView.setVisibility(View.INVISIBLE);
        if (activity.toolbarMode != 2) {
            activity.autoHideTimer.hide();
        }
        if (activity.elementToolbar.getVisibility() == View.VISIBLE) {
        	activity.elementToolbar.hide();
        }
	}

	@Override
	public void onZoneDragEnd(View vg, View v, Zone z) {
		// Only the zone chosen by selectZone gets its handle back. Any other zone leaves the
		// handle hidden.
		if (draggedZone == z) {
			activity.handleView.relocateHandlePositionByZone(z, activity.screenWidth, activity.screenHeight);
			activity.handleView.setVisibility(handleVisibility);
		} else {
			activity.handleView.setVisibility(View.INVISIBLE);
		}
	}
}
