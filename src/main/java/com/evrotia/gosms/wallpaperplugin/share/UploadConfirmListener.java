/*
 * Runs when the user confirms the upload: without a network connection it shows the connect-fail
 * toast and uploads nothing; otherwise it starts an UploadFileTask for the helper's theme file
 * that reports to the helper's handler.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.share.parser.NetworkUtil;
import com.evrotia.gosms.wallpaperplugin.share.parser.UploadFileTask;

class UploadConfirmListener implements DialogInterface.OnClickListener {
	final ThemeShareHelper helper;

	UploadConfirmListener(ThemeShareHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// should check the phone is connected to server, if not, a tip will
		// show.
		if (!NetworkUtil.isConnected(helper.context)) {
			Toast.makeText(helper.context,
					R.string.share_theme_upload_connect_fail,
					Toast.LENGTH_LONG).show();
		} else {
			UploadFileTask uploadTask = new UploadFileTask(helper.handler,
					helper.themeFile.getPath(), helper.context);
			// Stored on the helper so UploadHandler can pass it to the listener callbacks.
			helper.uploadTask = uploadTask;
			uploadTask.execute(helper.themeFile.getPath(), uploadTask);
		}
	}

}
