/*
 * Empties one wizard image slot when its reset button is clicked; the button's tag carries the
 * ImageView to clear, as set up by WizardImageSlots.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.view.View;
import android.widget.ImageView;

/*
 * 清空图片按钮的事件处理
 */
class ClearImageClickListener implements View.OnClickListener {
	final WizardImageSlots slots;

	ClearImageClickListener(WizardImageSlots slots) {
		this.slots = slots;
	}

	@Override
	public void onClick(View v) {
		ImageView iv = (ImageView) v.getTag();
		iv.setTag(null);
		iv.setImageDrawable(null);
		// Only slot 0 owns thumbFile, but the parcel is dropped whichever slot is cleared.
		if (slots.imageViews != null && slots.imageViews.length > 0) {
			if (slots.imageViews[0] == iv) {
				slots.thumbFile = null;
			}
		}
		slots.parcel = null;
		slots.activity.hasChanges = true;
	}
}
