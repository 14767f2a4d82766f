/*
 * Keeps SelectLabelsActivity's selectedLabels in step with the check state of a LabelsView:
 * checking a label adds its string and unchecking removes it. The view and button arguments are
 * not used; only the label string matters.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.widget.CompoundButton;

import com.evrotia.gosms.wallpaperplugin.view.LabelCheckCallback;
import com.evrotia.gosms.wallpaperplugin.view.LabelsView;

class LabelsChangeListener implements LabelCheckCallback {
	final SelectLabelsActivity activity;
	
	LabelsChangeListener(SelectLabelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLabelSelected(LabelsView labels, CompoundButton button,
			String object) {
		activity.selectedLabels.addLabel(object);
	}

	@Override
	public void onLabelDeselected(LabelsView labels, CompoundButton button,
			String object) {
		activity.selectedLabels.removeLabel(object);
	}
}
