/*
 * Handles taps on the floating toolbar shown for a selected zone. Each tap first hides the float
 * toolbar, zoom panel and zoom handle, shows the main toolbar again in interface type 2, and takes
 * the highlight off the selected zone's view. The button id then picks one action on
 * activity.selectedZone, and each button case records a usage count through BackgroundDataStore.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.view.View;

import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;
import com.evrotia.gosms.wallpaperplugin.zone.PhotoFrame;

class FloatToolbarClickListener implements View.OnClickListener {

	final WallpaperUnlimitedCreatorActivity activity;
	
	FloatToolbarClickListener(WallpaperUnlimitedCreatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.floatToolbar.hide();
		activity.zoomPanel.hide();
		
		activity.zoomHandle.setVisibility(View.INVISIBLE);
        if (activity.interfaceType == 2) {
            activity.toolbar.show();
        }
		// The board's border visibility decides which background replaces the highlight, so the
		// zone loses its highlight in either mode.
		if (activity.zonesBoard.isZoneBorderVisible()) {
            activity.zoneView.setBackgroundResource(activity.zonesBoard.getZoneNormalBgResId(activity.selectedZone));
        } else {
            activity.zoneView.setBackgroundResource(activity.zonesBoard.getZoneHiddenBgResId(activity.selectedZone));
        }

		// zone-specific event ids carry the zone index in the second byte
		int zoneIndex = activity.indexOfZone(activity.selectedZone);
		switch (v.getId()) {
			case R.id.unlimited_creation_float_toolbar_image:
			       // pictureElement is true only for a PhotoFrame.
			       activity.pictureElement = activity.selectedZone instanceof PhotoFrame;
			        BackgroundDataStore.increment(593927);
			        activity.showImageSourceMenu();
					break;
			case R.id.unlimited_creation_float_toolbar_element:
				// Worked example: for the zone at index 2 this records 592129 + (2 << 8) = 592129
				// + 512 = 592641.
				BackgroundDataStore.increment(592129 + (zoneIndex << 8));
				activity.pictureElement = activity.selectedZone instanceof PhotoFrame;
				activity.selectElement();
				break;
			case R.id.float_toolbar_change_color:
				BackgroundDataStore.increment(592133 + (zoneIndex << 8));
				activity.showColorPicker();
				// hasChanges is set as soon as the picker opens, before any color is chosen, so
				// opening the picker alone counts as a change.
				activity.hasChanges = true;
				break;
			case R.id.float_toolbar_change_transparency:
				BackgroundDataStore.increment(592134 + (zoneIndex << 8));
				activity.showTransparencyPicker();
				activity.hasChanges = true;
				break;
			case R.id.float_toolbar_reset:
				BackgroundDataStore.increment(592135 + (zoneIndex << 8));
				activity.resetZone(activity.selectedZone);
				activity.hasChanges = true;
				break;
			// Precondition: selectedZone must be a PhotoFrame here, because the cast is unchecked.
			case R.id.element_float_toolbar_edit_frame:
				PhotoFrame frame = (PhotoFrame) activity.selectedZone;
				activity.startFrameEditor(frame, false);
				BackgroundDataStore.increment(593930);
				break;
			case R.id.element_float_toolbar_layer_up:
				BackgroundDataStore.increment(593665 + (zoneIndex << 8));
				activity.zonesBoard.moveLayerUp(activity.selectedZone);	
				break;
			case R.id.element_float_toolbar_layer_down:
				BackgroundDataStore.increment(593666 + (zoneIndex << 8));
				activity.zonesBoard.moveLayerDown(activity.selectedZone);	
				break;
			case R.id.element_float_toolbar_rollover:
				BackgroundDataStore.increment(593667 + (zoneIndex << 8));
				activity.showRolloverMenu();
				break;
			case R.id.element_float_toolbar_remove:
				// hasChanges is set only for color, transparency, reset and remove. The handle is
				// hidden because its zone is gone.
				BackgroundDataStore.increment(593670 + (zoneIndex << 8));
				activity.zonesBoard.removeFreeElementZone(activity.selectedZone);
				activity.zoomHandle.setVisibility(View.INVISIBLE);
				activity.hasChanges = true;
				break;
			default :
				break;
		}
	}
}
