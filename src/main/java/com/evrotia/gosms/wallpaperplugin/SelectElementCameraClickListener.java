/*
 * Ends the element selection screen with RESULT_OK and picture_source 2 in the result, after
 * incrementing a counter chosen by typeIndex; the caller reads the extra to tell which source was
 * picked.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;

/*
 * 选择照相机的事件处理
 */
class SelectElementCameraClickListener implements View.OnClickListener {
	final SelectElementActivity activity;
	
	SelectElementCameraClickListener(SelectElementActivity ctx) {
		activity = ctx;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("picture_source", 2);
		// The event id is offset by 256 per typeIndex; for example, typeIndex 1 logs 592388.
		BackgroundDataStore.increment(592132
						+ activity.typeIndex * 256);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
