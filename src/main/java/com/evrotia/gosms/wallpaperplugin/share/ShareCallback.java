package com.evrotia.gosms.wallpaperplugin.share;

import com.evrotia.gosms.wallpaperplugin.share.parser.UploadFileTask;

/**
 * 当分享主题操作完成时，例如主题成功上传、上传失败等，响应该接口。
 */
public interface ShareCallback {
	/**
	 * 当主题包上传成功时调用此方法。
	 */
	public void onUploadSuccess(ThemeShareHelper helper, UploadFileTask task, String url);
	
	/**
	 * 当主题包上传失败时调用此方法。
	 */
	public void onUploadFailure(ThemeShareHelper helper, UploadFileTask task, int statusCode);
}
