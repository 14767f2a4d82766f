/*
 * Checks whether external storage is mounted, and shows a dialog telling the user that none is
 * available. The dialog has a title, a message and one neutral button with no listener.
 */
package com.evrotia.gosms.wallpaperplugin.log;

import android.content.Context;
import android.os.Environment;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.view.CustomDialog;

/**
 * SDCARD相关工具类
 * 
 */
public class SdCardUtil {
	/**
	 * 判断是否有SD卡
	 * @return BOOLEAN
	 */
	public static boolean isSdCardMounted() {
		String sdStatus = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so read-only or removed storage returns false.
		return sdStatus.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 无SD提示
	 * @param c Context
	 */
	public static void showNoSdCardDialog(Context c) {

		CustomDialog mDialog = new CustomDialog(c);

		mDialog.setTitle(R.string.dialog_no_sdcard_title);
		mDialog.setMessage(R.string.dialog_no_sdcard_message);
		mDialog.setNeutralButton(R.string.btn_okey, null);
		mDialog.show();
	}
}
