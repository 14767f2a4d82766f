/*
 * Confirms the frame editor: each click hands straight to the activity's finishWithResult, which
 * decides what is returned.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.view.View;

class FrameEditorActionClickListener implements View.OnClickListener {
	
	// The context of the owner
	final FrameEditorActivity activity;
	
	FrameEditorActionClickListener(FrameEditorActivity ctx) {
		activity = ctx;
	}
	
	@Override
	public void onClick(View v) {
		activity.finishWithResult();
	}
}
