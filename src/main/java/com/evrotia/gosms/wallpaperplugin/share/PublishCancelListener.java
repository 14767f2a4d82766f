/*
 * A dialog button handler that ends PublishThemeActivity with RESULT_CANCELED, whichever button
 * index is passed.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.app.Activity;
import android.content.DialogInterface;

class PublishCancelListener implements android.content.DialogInterface.OnClickListener {
	final PublishThemeActivity activity;
	
	PublishCancelListener(PublishThemeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
