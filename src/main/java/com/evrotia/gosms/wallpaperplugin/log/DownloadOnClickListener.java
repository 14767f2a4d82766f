/*
 * Dialog button handler that starts an apk download through ApkDownloader, closes the dialog, and
 * finishes the owning Activity when asked to and when the context is one.
 */
package com.evrotia.gosms.wallpaperplugin.log;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class DownloadOnClickListener implements DialogInterface.OnClickListener {

	/**
	 * 构造函数
	 * @param c Context
	 * @param needFinish boolean
	 */
	DownloadOnClickListener(final Context c, final boolean needFinish) {
		context = c;
		finishActivity = needFinish;
	}

	final Context context;
	final boolean finishActivity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 下载GoSMS Pro
		ApkDownloader.download("GOSmsPro", "com.jb.gosms", "",
				context);

		// The download result is ignored, and the dialog closes either way.
		dialog.dismiss();

		if (finishActivity && (context instanceof Activity)) {
			((Activity) context).finish();
		}
	}
}
