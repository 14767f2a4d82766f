package com.evrotia.gosms.wallpaperplugin.share;

import android.view.View;

class LabelsAddClickListener implements View.OnClickListener {
	final SelectLabelsActivity activity;
	
	LabelsAddClickListener(SelectLabelsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Does the same as pressing Done on the keyboard.
		activity.addLabelFromInput();
	}
}
