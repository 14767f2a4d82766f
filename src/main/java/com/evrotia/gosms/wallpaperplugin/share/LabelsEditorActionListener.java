/*
 * Turns the keyboard's Done action in the label input into a call to
 * SelectLabelsActivity.addLabelFromInput.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LabelsEditorActionListener implements TextView.OnEditorActionListener {
	final SelectLabelsActivity activity;
	
	LabelsEditorActionListener(SelectLabelsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning true marks Done as consumed; any other action returns false and is left to the
		// default editor handling.
		boolean result = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			activity.addLabelFromInput();
			result = true;
		}
		return result;
	}
}
