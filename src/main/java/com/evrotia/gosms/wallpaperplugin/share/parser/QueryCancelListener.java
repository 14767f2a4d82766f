/*
 * Cancel button handler for the query dialog; it cancels the QueryStatusTask only while it is
 * running, otherwise a click does nothing.
 */
package com.evrotia.gosms.wallpaperplugin.share.parser;

import android.content.DialogInterface;
import android.os.AsyncTask;

class QueryCancelListener implements DialogInterface.OnClickListener {
	
	final QueryStatusTask queryTask;
	
	QueryCancelListener(QueryStatusTask task) {
		queryTask = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (queryTask.getStatus() == AsyncTask.Status.RUNNING) {
			queryTask.cancel(true);
		}
		
	}

}
