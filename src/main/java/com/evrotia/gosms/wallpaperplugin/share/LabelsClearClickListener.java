package com.evrotia.gosms.wallpaperplugin.share;

import android.view.View;

class LabelsClearClickListener implements View.OnClickListener {
	final SelectLabelsActivity activity;
	
	LabelsClearClickListener(SelectLabelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The confirm button: SelectLabelsActivity.confirmSelection returns the selected labels.
		activity.confirmSelection();
	}

}
