package com.evrotia.gosms.wallpaperplugin.share;

import android.view.View;

class LabelsConfirmClickListener implements View.OnClickListener {
	final SelectLabelsActivity activity;
	
	LabelsConfirmClickListener(SelectLabelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The confirm button: SelectLabelsActivity.confirmSelection returns the selected labels.
		activity.confirmSelection();
	}

}
