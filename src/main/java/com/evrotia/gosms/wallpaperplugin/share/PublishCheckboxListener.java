/*
 * Ties the submit button to the legal checkbox on PublishThemeActivity: the button is enabled
 * exactly while the checkbox is checked.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.view.View;

import com.evrotia.gosms.wallpaperplugin.R;

class PublishCheckboxListener implements View.OnClickListener {
	final PublishThemeActivity activity;

	PublishCheckboxListener(PublishThemeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diythemelegal_checkbox:
			if (activity.legalCheckBox.isChecked()) {
				// submitButton may be null, so each branch checks it; clicks from any other view
				// id fall to default and do nothing.
				if (activity.submitButton != null) {
					activity.submitButton.setEnabled(true);
				}
			} else {
				if (activity.submitButton != null) {
					activity.submitButton.setEnabled(false);
				}
			}
			break;
		default:
			break;
		}
	}

}
