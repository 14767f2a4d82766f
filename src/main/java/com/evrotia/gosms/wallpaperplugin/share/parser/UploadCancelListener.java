/*
 * Cancel button handler for the upload dialog: it cancels the task held in uploadTask, set only
 * once doInBackground starts, then clears it so later clicks do nothing.
 */
package com.evrotia.gosms.wallpaperplugin.share.parser;

import android.content.DialogInterface;
import android.os.AsyncTask;

class UploadCancelListener implements DialogInterface.OnClickListener {

	final UploadFileTask task;
	UploadCancelListener(UploadFileTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (task.uploadTask != null && task.uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
			task.uploadTask.cancel(true);
			task.uploadTask = null;
		}
	}

}
