package com.evrotia.gosms.wallpaperplugin.share;

import android.app.Activity;
import android.view.View;

class PublishCloseClickListener implements View.OnClickListener {
	final PublishThemeActivity activity;
	
	PublishCloseClickListener(PublishThemeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// When the form is not empty, the exit dialog asks first. Otherwise the screen closes with
		// RESULT_CANCELED.
		if(!activity.isInputEmpty()) {
			activity.getExitDialog().show();
		} else {
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
		}
	}

}
