/*
 * Raises the source image's scale by 0.1 per click and resizes its layout from srcBitmap's size,
 * keeping the zoom buttons in step with the 0.5 to 2.0 range.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.view.View;

class FrameEditorZoomInClickListener implements View.OnClickListener {

    // The context of the owner
    final FrameEditorActivity activity;

	FrameEditorZoomInClickListener(FrameEditorActivity ctx) {
		activity = ctx;
	}

	@Override
	public void onClick(View v) {
		activity.srcScale += 0.1F;
		// Past 2.0 only the stored scale changes, e.g. 1.95 becomes 2.05, this listener's button
		// (child 1) is disabled and the image keeps its last size.
		if (activity.srcScale > 2.0F) {
			activity.zoomControls.getChildAt(0).setEnabled(true);
			activity.zoomControls.getChildAt(1).setEnabled(false);
		} else {
			if (activity.srcScale > 0.5F) {
				activity.zoomControls.getChildAt(0).setEnabled(true);
			}
			activity.sourceImage.scale(activity.srcScale);
			
			// 计算缩放后的宽和高以及边距
			int w = (int) (activity.srcBitmap.getWidth() * activity.srcScale);
			int h = (int) (activity.srcBitmap.getHeight() * activity.srcScale);
			
			// moveSource takes the new size first and the old scaledWidth/scaledHeight second, so
			// those fields are updated only afterwards.
			activity.moveSource(w, h, activity.scaledWidth, activity.scaledHeight);
			activity.setLayoutSize(w, h);
			activity.scaledWidth = w;
			activity.scaledHeight = h;
		}
	}
}
