package com.evrotia.gosms.wallpaperplugin.constant;

import android.os.Environment;

/**
 * 常量
 */
public final class Const {
	/**
	 * 图片文件的根目录，以"/"结尾
	 */
	public static final String IMAGE_FILE_PATH = Environment.getExternalStorageDirectory()
			+ "/GOSms/wallpaper/";
}
