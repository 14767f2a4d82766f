/*
 * Runs when a label button is pressed: it drops the label from selectedLabels and unchecks the
 * same string in candidateLabels.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.widget.Button;

import com.evrotia.gosms.wallpaperplugin.view.LabelCheckFilter;
import com.evrotia.gosms.wallpaperplugin.view.LabelsView;

class LabelsRemoveListener implements LabelCheckFilter {
	final SelectLabelsActivity activity;
	
	LabelsRemoveListener(SelectLabelsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean accept(LabelsView labels, Button labelButton,
			String object) {
		activity.selectedLabels.removeLabel(object);
		activity.candidateLabels.deselectLabel(object);
		// The answer is false on every call.
		return false;
	}
}
