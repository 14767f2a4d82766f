/*
 * Cancels the frame editor: RESULT_CANCELED is set before finish, so the caller's onActivityResult
 * sees a cancel with no data.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.app.Activity;
import android.view.View;

class FrameEditorCancelClickListener implements View.OnClickListener {
	
	// The context of the owner
	final FrameEditorActivity activity;
	
	FrameEditorCancelClickListener(FrameEditorActivity ctx) {
		activity = ctx;
	}
	
	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
