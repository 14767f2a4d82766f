/*
 * Lowers the source image's scale by 0.1 per click and resizes its layout from srcBitmap's size,
 * toggling zoom buttons at the same 0.5 and 2.0 limits.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.view.View;

class FrameEditorZoomOutClickListener implements View.OnClickListener {

    // The context of the owner
    final FrameEditorActivity activity;

	FrameEditorZoomOutClickListener(FrameEditorActivity ctx) {
		activity = ctx;
	}

	@Override
	public void onClick(View v) {
		activity.srcScale -= 0.1F;
		// Below 0.5 only the stored scale changes, e.g. 0.55 becomes about 0.45, child 0 is
		// disabled and the image keeps its last size.
		if (activity.srcScale < 0.5F) {
			activity.zoomControls.getChildAt(0).setEnabled(false);
			activity.zoomControls.getChildAt(1).setEnabled(true);
		} else {
			if (activity.srcScale < 2.0F) {
				activity.zoomControls.getChildAt(1).setEnabled(true);
			}
			activity.sourceImage.scale(activity.srcScale);
			
			// 计算缩放后的宽和高以及边距
			int w = (int) (activity.srcBitmap.getWidth() * activity.srcScale);
			int h = (int) (activity.srcBitmap.getHeight() * activity.srcScale);
			
			activity.moveSource(w, h, activity.scaledWidth, activity.scaledHeight);
			activity.setLayoutSize(w, h);
			activity.scaledWidth = w;
			activity.scaledHeight = h;
		}
	}
}
