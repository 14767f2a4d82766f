/*
 * On a dialog button press, unpacks the theme file at the stored URI's path and hands the pack to
 * a new ThemeApplyHelper, logging an error instead when unpacking yields null.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.content.DialogInterface;
import android.net.Uri;

import com.evrotia.gosms.wallpaperplugin.log.Logger;

class ThemeApplyDialogListener implements DialogInterface.OnClickListener {
	final ThemeBrowserActivity activity;
	final Uri uri;
	
	ThemeApplyDialogListener(ThemeBrowserActivity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ThemePack themePack = ThemePacker.unpack(uri
				.getPath());
		if (themePack != null) {
			// A new helper for each press; its constructor first closes any progress dialog shared
			// by an earlier helper.
			ThemeApplyHelper helper = new ThemeApplyHelper(activity);
			helper.apply(themePack);
			Logger.info("ThemeBrowserActivity",
					"Gosms DIY Theme setting service is started.");
		} else {
			Logger.error("ThemeBrowserActivity",
					"The theme is not exist!");
		}
	}

}
