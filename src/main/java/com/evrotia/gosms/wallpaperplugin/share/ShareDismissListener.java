/*
 * When the upload progress dialog is dismissed, reports a failure with status 8200 to the helper's
 * listener, if one is set.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.content.DialogInterface;

class ShareDismissListener implements DialogInterface.OnDismissListener {
	final ThemeShareHelper helper;

	ShareDismissListener(ThemeShareHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (helper.listener != null) {
			helper.listener.onUploadFailure(helper,helper.uploadTask, 8200);
		}
	}
}
