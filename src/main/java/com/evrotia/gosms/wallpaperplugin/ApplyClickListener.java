/*
 * Starts the apply action of the slot for the apply wizard's current page, then bumps a
 * BackgroundDataStore counter keyed per page.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.view.View;

import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;

class ApplyClickListener implements View.OnClickListener {
    final ApplyWizardActivity activity;

    ApplyClickListener(final ApplyWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final int index = activity.pageScroller.getCurrentPageIndex();
        activity.slots[index].startApply();

        // Keys are 256 apart per page: page 0 gives 594177, page 1 gives 594433.
        BackgroundDataStore.increment(index * 256 + 594177);
    }

}
