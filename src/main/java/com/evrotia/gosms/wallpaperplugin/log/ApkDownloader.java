/*
 * Opens an app-store search for a package and, if no store activity can handle it, opens a direct
 * apk link instead. The result is true when either activity was started, and false on a null
 * context or name, when no browser exists, or on any other failure.
 */
package com.evrotia.gosms.wallpaperplugin.log;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ApkDownloader {

	/**
	 * 执行下载方法
	 * @param apkName String
	 * @param pakageName String
	 * @param appType String
	 * @param mContext Context
	 * @return boolean
	 */
	public static boolean download(final String apkName, String pakageName, String appType, final Context mContext) {

		if (mContext == null || apkName == null) {
			return false;
		}

		// 首先判断Market://是否可用
		String url = "market://search?q=pname:" + pakageName;
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		
		// Restricting the intent to the store app's package makes a missing store throw
		// ActivityNotFoundException, which triggers the fallback below.
		it.setPackage("com.android.vending");
		// NEW_TASK lets a context that is not an Activity start the activity.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			mContext.startActivity(it);
		} catch (ActivityNotFoundException e) {
			// 说明没有GPM
			Logger.info("ApkDownLoader", "No market found. Download from server.");
			
			// The fallback path is built from appType and apkName, so an empty appType leaves an
			// empty path segment.
			url = "https://203.0.113.10/soft/gosms/" + appType + '/'
					+ apkName + ".apk";
			Uri uri = Uri.parse(url);
			
			if (uri != null) {
				it = new Intent(Intent.ACTION_VIEW, uri);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					mContext.startActivity(it);
				} catch (ActivityNotFoundException e1) {
					Logger.warn("ApkDownLoader", "No browser found. Stop DownLoadApk.");
					e1.printStackTrace();
					return false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Other failures, such as a security exception, return false without trying the
			// fallback link.
			return false;
		}

		return true;
	}

}
