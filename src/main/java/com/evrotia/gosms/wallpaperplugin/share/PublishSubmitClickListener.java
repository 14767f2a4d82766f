/*
 * A click handler that hands the press straight to PublishThemeActivity.submit.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.view.View;

class PublishSubmitClickListener implements View.OnClickListener {
	final PublishThemeActivity activity;
	
	PublishSubmitClickListener(PublishThemeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.submit();
	}

}
