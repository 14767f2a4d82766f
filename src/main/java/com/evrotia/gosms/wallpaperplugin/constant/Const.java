package com.evrotia.gosms.wallpaperplugin.constant;

import com.evrotia.gosms.wallpaperplugin.image.ImageFileHelper;

/**
 * 常量
 */
public final class Const {
	/**
	 * 图片文件的根目录，以"/"结尾
	 */
	public static final String IMAGE_FILE_PATH = ImageFileHelper.ROOT_DIR;
}
