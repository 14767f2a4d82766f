/*
 * Keeps the zoom handle and toolbars in step with zoom gestures on a transformable zone. They hide
 * when zooming starts, and when it ends the handle reappears at the selected zone. A tap on the
 * empty panel clears the selection unless a picker is open, hides the handle, drops its zone and
 * view tags, and then resumes the toolbar timer.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.view.View;

import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.zone.TransformableZone;

class ZoomPanelListener implements com.evrotia.gosms.wallpaperplugin.view.ZoomPanelListener {

	final WallpaperUnlimitedCreatorActivity activity;

	ZoomPanelListener(final WallpaperUnlimitedCreatorActivity activity) {
	    this.activity = activity;
	}

	@Override
	public void onZoomStart(View v, TransformableZone zone) {
        if (activity.zoomHandle.getVisibility() == View.VISIBLE) {
        	activity.zoomHandle.setVisibility(View.INVISIBLE);
        }
		activity.toolbar.hide();
		activity.floatToolbar.hide();
	}

	@Override
	public void onZoomProgress(View v, TransformableZone zone) {
	}

	@Override
	public void onZoomEnd(View v, TransformableZone zone) {
        if (activity.zoomHandle.getVisibility() != View.VISIBLE) {
        	activity.zoomHandle.setVisibility(View.VISIBLE);
        }
        // Placed from selectedZone rather than the zone argument, using boardWidth and
        // boardHeight.
        activity.zoomHandle.relocateHandlePositionByZone(activity.selectedZone, activity.boardWidth, activity.boardHeight);
	}

	@Override
	public void onZoomReset(View v) {
		Logger.debug("WallpaperUnlimitedCreationActivity", "ZoomPanelView clicked.");
		if (activity.colorPicker.getVisibility() != View.VISIBLE && activity.transparencyPicker.getVisibility() != View.VISIBLE) {
			activity.clearSelectedZone();
			if (activity.interfaceType == 2) {
				activity.toolbar.show();
			}
		}
		// The tags are cleared so the handle no longer refers to the old zone or view after the
		// reset.
		if (activity.zoomHandle.getVisibility() == View.VISIBLE) {
			activity.zoomPanel.hide();
			activity.zoomHandle.setTag(R.id.zones_board, null);
			activity.zoomHandle.setTag(R.id.free_zone_handle, null);
			activity.zoomHandle.setVisibility(View.INVISIBLE);	
		}
		activity.toolbar.resumeTimer();		
	}
}
