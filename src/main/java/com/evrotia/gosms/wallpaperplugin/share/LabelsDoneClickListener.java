/*
 * A click handler that asks SelectLabelsActivity to add a label taken from its input field.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.view.View;

class LabelsDoneClickListener implements View.OnClickListener {
	final SelectLabelsActivity activity;
	
	LabelsDoneClickListener(SelectLabelsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.addLabelFromInput();
	}
}
