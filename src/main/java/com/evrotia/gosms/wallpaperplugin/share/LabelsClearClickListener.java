package com.evrotia.gosms.wallpaperplugin.share;

import android.view.View;

class LabelsClearClickListener implements View.OnClickListener {
	final SelectLabelsActivity activity;
	
	LabelsClearClickListener(SelectLabelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// All clearing logic lives in SelectLabelsActivity.clearLabels.
		activity.clearLabels();
	}

}
