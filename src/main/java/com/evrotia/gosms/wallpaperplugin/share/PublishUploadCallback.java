/*
 * Reacts to the outcome of a theme upload for PublishThemeActivity. On success it shows a toast,
 * may store the draft, counts two statistics events and finishes with RESULT_OK. On failure it
 * maps the status code to a message and re-enables the submit button so the user can try again.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.app.Activity;
import android.widget.Toast;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;
import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.share.parser.UploadFileTask;

class PublishUploadCallback implements ShareCallback {
	final PublishThemeActivity activity;
	
	PublishUploadCallback(PublishThemeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onUploadSuccess(ThemeShareHelper helper, UploadFileTask task,
			String url) {
		Toast.makeText(activity, R.string.publish_theme_toast_succeed,
				Toast.LENGTH_LONG).show();
		
		// After the file upload succeeds, the draft is stored in the database unless its server
		// id is -1. The activity finishes right after in either case.
		if (activity.themeDao != null && activity.draft.getServerId() != -1) {
			activity.themeDao.insert(activity.draft);
		}
		
		// The first counter is also bumped by ThemeShareHelper.selectShareTarget on every target
		// pick.
		BackgroundDataStore.increment(596225);
		BackgroundDataStore.increment(596228);
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
	
	@Override
	public void onUploadFailure(ThemeShareHelper helper, UploadFileTask task,
			int statusCode) {
		// Example: status 8195 selects the connect-fail string; a code with no case, such as 8197,
		// keeps this generic upload-fail message.
		int stringId = R.string.share_theme_upload_fail;
		switch (statusCode) {
		case 8194:
			stringId = R.string.share_theme_upload_file_path_error;
			break;
		case 8195:
			stringId = R.string.share_theme_upload_connect_fail;
			break;
		case 8196:
			stringId = R.string.share_theme_upload_server_busy;
			break;
		// 8200 is the code ShareDismissListener sends when the progress dialog is dismissed; no
		// toast is shown, the button is just re-enabled.
		case 8200:
			activity.submitButton.setEnabled(true);
			Logger.info("PublishThemeActivity",
					"Theme upload task canceled by user.");
			return;
		default:
			break;
		}
		Toast.makeText(activity, stringId, Toast.LENGTH_LONG).show();
		activity.submitButton.setEnabled(true);
	}
}
