/*
 * Dialog button handler that closes the dialog and, when built with needFinish true and an
 * Activity context, finishes that Activity.
 */
package com.evrotia.gosms.wallpaperplugin.log;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
	/**
	 * 构造函数
	 * @param needFinish boolean
	 * @param c Context
	 */
	FinishOnClickListener(final boolean needFinish, final Context c) {
		finishActivity = needFinish;
		context = c;
	}

	final boolean finishActivity;
	final Context context;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		// A context that is not an Activity is left alone even when finishActivity is true.
		if (finishActivity && (context instanceof Activity)) {
			((Activity) context).finish();
		}
	}
}
