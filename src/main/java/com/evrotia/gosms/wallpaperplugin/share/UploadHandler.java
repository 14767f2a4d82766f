/*
 * Receives upload results on the helper's handler and forwards them to its ShareCallback: 8193
 * counts as success with the URL in msg.obj, 8194 to 8197 as failures with that code, and any
 * other code is only logged.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.os.Handler;
import android.os.Message;

import com.evrotia.gosms.wallpaperplugin.log.Logger;

class UploadHandler extends Handler {
	final ThemeShareHelper helper;

	UploadHandler(ThemeShareHelper helper) {
		this.helper = helper;
	}

	@Override
	public void handleMessage(Message msg) {
		// Code for handle message
		switch (msg.what) {
		case 8193:
			// Stored before the callback so createShareIntent can put it in the shared text.
			helper.uploadUrl = (String) msg.obj;
			Logger.info("ThemeShareHelper", "Theme upload successfully. url: "
					+ helper.uploadUrl);
			if (helper.listener != null) {
				helper.listener.onUploadSuccess(helper,helper.uploadTask,helper.uploadUrl);
			}
			break;
		case 8194:
		case 8195:
		case 8196:
		case 8197:
			Logger
					.warn(
							"ThemeShareHelper",
							"Theme upload failed. StatusCode="
									+ msg.what
									+ " Please check the theme file and nerwork!");
			if (helper.listener != null) {
				helper.listener.onUploadFailure(helper, helper.uploadTask, msg.what);
			}
			break;
		default:
			Logger.warn("ThemeShareHelper", "Unknow upload status. StatusCode="
					+ msg.what);
			break;
		}

	}
}
