/*
 * Handles the template-mode screen's buttons. After checking the SD card, it stores the layout
 * size in static fields and copies the caller's extras into a new intent. It then starts the image
 * viewer for message or popup mode, or the theme browser for the wizard button, depending on the
 * clicked view's id. The started screen inherits the caller's pending result, and this screen's
 * orientation request is released afterwards.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.evrotia.gosms.wallpaperplugin.imageviewer.ImageViewer;
import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;
import com.evrotia.gosms.wallpaperplugin.log.SdCardUtil;
import com.evrotia.gosms.wallpaperplugin.share.ThemeBrowserActivity;

/*
 * 选择模板模式的事件处理
 */
class TemplateModeSelectClickListener implements View.OnClickListener {
	// The context of the owner
	final TemplateModeSelectActivity activity;

	TemplateModeSelectClickListener(TemplateModeSelectActivity ctx) {
		activity = ctx;
	}
	
	@Override
	public void onClick(View v) {
		// 检测SD卡是否存在
		if (!SdCardUtil.isSdCardMounted()) {
			SdCardUtil.showNoSdCardDialog(activity);
			return;
		}
		
		View layout = activity
				.findViewById(R.id.mode_slt_layout);
		// The size is stored statically, so it outlives this instance; it is read at click time,
		// once the layout has been measured.
		TemplateModeSelectActivity.width = layout.getWidth();
		TemplateModeSelectActivity.height = layout.getHeight();
		
		Intent intent = new Intent();
		intent.putExtras(activity.getIntent());
		// An orientation from the caller wins; the activity's own value is only a fallback.
		if (!intent.hasExtra("orientation")) {
			intent.putExtra("orientation", activity.orientation);
		}
		Class<?> targetActivity = null;
		switch (v.getId()) {
		
			case R.id.mode_selector_region_msg:
				// 短信模式, 跳转图片浏览器
				targetActivity = ImageViewer.class;
				intent.putExtra("ispopup", false);
				intent.putExtra("selectable", activity.hasInterfaceType);
				break;
				
			case R.id.mode_selector_region_popup:
				// 弹窗模式, 跳转图片浏览器
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				targetActivity = ImageViewer.class;
				// Popup mode drops orientation entirely, even one the caller supplied, and fixes
				// interface_type to 2.
				intent.removeExtra("orientation");
				intent.putExtra("interface_type", 2);
				intent.putExtra("ispopup", true);
				intent.putExtra("selectable", activity.hasInterfaceType);
				break;
				
			case R.id.btn_mode_apply_wizard:
				// 跳转向导
				targetActivity = ThemeBrowserActivity.class;
				// 记录Log
				BackgroundDataStore.increment(590597);
				break;
		}
		intent.setClass(activity, targetActivity);
		// The caller's wait for a result (the SMS app's) passes on to the screen started here.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		activity.startActivity(intent);
		// Releases the portrait request made for popup mode so this screen can rotate again.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		
		// 要求立即保存时, 跳转后直接finish
		if (activity.getIntent().getBooleanExtra("save_now", false)) {
			activity.finish();
		}
	}
}
