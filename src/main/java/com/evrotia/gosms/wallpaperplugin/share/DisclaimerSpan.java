/*
 * A clickable text span that, when tapped, opens the theme disclaimer through
 * PublishThemeActivity's static launcher, using the stored activity.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.text.style.ClickableSpan;
import android.view.View;

class DisclaimerSpan extends ClickableSpan {
	final PublishThemeActivity activity;
	
	DisclaimerSpan(PublishThemeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		PublishThemeActivity.startDiyThemeDisclamerInSelfBrowser(activity);
	}
}
