package com.evrotia.gosms.wallpaperplugin;

import android.view.View;

import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.view.ZoomPanelCallback;
import com.evrotia.gosms.wallpaperplugin.zone.TransformableZone;

class ZoomPanelListener implements ZoomPanelCallback {

	final WallpaperUnlimitedCreatorActivity activity;

	ZoomPanelListener(final WallpaperUnlimitedCreatorActivity zoomPanelListener) {
	    this.activity = zoomPanelListener;
	}

	@Override
	public void onZoomStart(View v, TransformableZone zone) {
        // The handle and toolbars are hidden while zooming so they do not lag behind the zone.
        if (activity.handleView.getVisibility() == View.VISIBLE) {
        	activity.handleView.setVisibility(View.INVISIBLE);
        }
		activity.autoHideTimer.hide();
		activity.elementToolbar.hide();
	}

	@Override
	public void onZoomChanging(View v, TransformableZone zone) {
	}

	@Override
	public void onZoomEnd(View v, TransformableZone zone) {
        if (activity.handleView.getVisibility() != View.VISIBLE) {
        	activity.handleView.setVisibility(View.VISIBLE);
        }
        // Placed by the selected zone, not the zone argument.
        activity.handleView.relocateHandlePositionByZone(activity.selectedZone, activity.screenWidth, activity.screenHeight);
	}

	@Override
	public void onPanelClick(View v) {
		Logger.debug("WallpaperUnlimitedCreationActivity", "ZoomPanelView clicked.");
		if (activity.colorPanel.getVisibility() != View.VISIBLE && activity.transparencyPanel.getVisibility() != View.VISIBLE) {
			activity.hideElementPanel();
			if (activity.toolbarMode == 2) {
				activity.autoHideTimer.show();
			}
		}
		if (activity.handleView.getVisibility() == View.VISIBLE) {
			activity.floatToolbar.hide();
			// Clears the tags set by selectZone in ZoneDragListener, so the handle no longer
			// refers to a zone.
			activity.handleView.setTag(R.id.zones_board, null);
			activity.handleView.setTag(R.id.free_zone_handle, null);
			activity.handleView.setVisibility(View.INVISIBLE);	
		}
		// Resumed on every tap, whatever was hidden above.
		activity.autoHideTimer.resumeTimer();		
	}
}
