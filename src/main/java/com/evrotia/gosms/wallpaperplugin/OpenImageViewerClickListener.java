/*
 * Opens the image viewer for the clicked wizard thumbnail. The view id is matched against
 * slots.imageIds to find the slot index, and that index together with singleImage picks the
 * orientation extra and the counter to increment; the viewer is then started for result with
 * request code 21.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.evrotia.gosms.wallpaperplugin.imageviewer.ImageViewer;
import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;

/*
 * 打开图片浏览器的事件处理
 */
class OpenImageViewerClickListener implements View.OnClickListener {
	final WizardImageSlots slots;
	
	OpenImageViewerClickListener(WizardImageSlots slots) {
		this.slots = slots;
	}
	
	@Override
	public void onClick(View v) {
		int index = 0;
		int orientation = Configuration.ORIENTATION_PORTRAIT;
		// 找到被点击图片的序号, 找不到时为0
		for (int i = 0; i < slots.imageIds.length; i++) {
			if (v.getId() == slots.imageIds[i]) {
				index = i;
				break;
			}
		}
		if (slots.singleImage) {
			// A single slot sends orientation 3, a value apart from the portrait and landscape
			// constants, and ispopup true.
			orientation = 3;
			// 记录Log
			BackgroundDataStore.increment(594690);
		} else {
			switch (index) {
				case 0:
					BackgroundDataStore.increment(594945);
					orientation = Configuration.ORIENTATION_PORTRAIT;
					break;
				case 1:
					orientation = Configuration.ORIENTATION_LANDSCAPE;
					BackgroundDataStore.increment(594946);
					break;
				// Index 2 and above keeps portrait and increments no counter.
				default:
					break;
			}
		}
		
		Intent intent = new Intent();
		intent.setClass(slots.activity, ImageViewer.class);
		intent.putExtra("orientation", orientation);
		intent.putExtra("ispopup", slots.singleImage);
		intent.putExtra("image_index", index);
		slots.activity.startActivityForResult(intent, 21);
	}
}
