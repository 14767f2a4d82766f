/*
 * A click handler that closes SelectLabelsActivity with RESULT_CANCELED, so the caller receives no
 * label result from that screen.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.app.Activity;
import android.view.View;

class LabelsCancelListener implements View.OnClickListener {
	final SelectLabelsActivity activity;
	
	LabelsCancelListener(SelectLabelsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
