/*
 * Opens SelectElementActivity for a result under REQUEST_CODE_ELEMENT. It passes element_type
 * "free" for item 0 and "frame" for item 1. Both cases mark hasChanges, before the launch for free
 * and after it for frame. Other items do nothing.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.content.DialogInterface;
import android.content.Intent;

class SelectElementTypeListener implements DialogInterface.OnClickListener {

	final WallpaperUnlimitedCreatorActivity activity;

	SelectElementTypeListener(
			WallpaperUnlimitedCreatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0: {
			activity.hasChanges = true;
			Intent intent = new Intent(activity,
					SelectElementActivity.class);
			intent.putExtra("element_type",
					"free");
			activity.startActivityForResult(intent,
					WallpaperUnlimitedCreatorActivity.REQUEST_CODE_ELEMENT);
			break;
		}
		case 1: {
			Intent intent = new Intent(activity,
					SelectElementActivity.class);
			intent.putExtra("element_type",
					"frame");
			activity.startActivityForResult(intent,
					WallpaperUnlimitedCreatorActivity.REQUEST_CODE_ELEMENT);
			activity.hasChanges = true;
			break;
		}
		}
	}

}
