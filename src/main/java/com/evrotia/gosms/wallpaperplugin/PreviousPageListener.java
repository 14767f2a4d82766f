/*
 * Moves back one page unless the scroller is already on the first page (index 0), where the tap
 * does nothing.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.view.View;

class PreviousPageListener implements View.OnClickListener {


	final ApplyWizardActivity activity;
	
	PreviousPageListener(ApplyWizardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final int index = activity.pageScroller.getCurrentPageIndex();
		if (index > 0) {
			activity.goToPrevPage();
		}
	}
}
