/*
 * Passes the index of the tapped row in the share-target list dialog to
 * ThemeShareHelper.selectShareTarget.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.content.DialogInterface;

class ShareTargetClickListener implements DialogInterface.OnClickListener {
	final ThemeShareHelper helper;

	ShareTargetClickListener(ThemeShareHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		helper.selectShareTarget(which);
	}
}
