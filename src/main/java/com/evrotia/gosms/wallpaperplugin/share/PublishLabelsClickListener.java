/*
 * Opens SelectLabelsActivity for a result, passing the labels currently shown in labelsView under
 * the theme_labels extra.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.content.Intent;
import android.view.View;

class PublishLabelsClickListener implements View.OnClickListener {
	final PublishThemeActivity activity;
	
	PublishLabelsClickListener(PublishThemeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, SelectLabelsActivity.class);
		intent.putExtra("theme_labels", activity.labelsView.getLabels());
		// Request code 41 marks this result when it comes back to the activity.
		activity.startActivityForResult(intent, 41);
	}
}
