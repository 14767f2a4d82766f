/*
 * On the last page (index pageCount - 1) the button opens the save dialog instead of advancing. On
 * any earlier page it moves forward one page.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.view.View;

class NextPageListener implements View.OnClickListener {

	final ApplyWizardActivity activity;
	
	NextPageListener(ApplyWizardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final int index = activity.pageScroller.getCurrentPageIndex();
		if (index == activity.pageCount - 1) {
			activity.showSaveDialog();
		} else {
			activity.goToNextPage();
		}
	}
}
