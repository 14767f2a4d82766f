/*
 * Ends the element selection screen with RESULT_OK and picture_source 3 in the result, after
 * incrementing a counter chosen by typeIndex; the camera listener sends 2 on the same key.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;

/*
 * 选择本地文件的事件处理
 */
class SelectElementGalleryClickListener implements View.OnClickListener {
	final SelectElementActivity activity;
	
	SelectElementGalleryClickListener(SelectElementActivity ctx) {
		activity = ctx;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("picture_source", 3);
		// The event id is offset by 256 per typeIndex; for example, typeIndex 1 logs 592387.
		BackgroundDataStore.increment(592131
						+ activity.typeIndex * 256);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
