/*
 * Static helpers that read device and package facts from Build, PackageManager and
 * ActivityManager, and show a non-cancelable dialog offering to exit or to download an upgrade.
 * Lookups swallow failures and fall back to "unknown", 0 or null rather than throwing. The
 * dialog's buttons are handled by FinishOnClickListener and DownloadOnClickListener, which both
 * carry the needFinish flag.
 */
package com.evrotia.gosms.wallpaperplugin.log;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Debug;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.view.CustomDialog;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 设备信息
 */
public class DeviceInfo {
	public DeviceInfo() {
	}

	/**
	 * 获取设备信息
	 * @return String
	 */
	public static String getDeviceInfo() {
		String str;

		// Builds one key=value pair per line, joined with newlines.
		str = "Product=" + Build.PRODUCT;
		str += ("\nPhoneModel=" + Build.MODEL);
		str += ("\nDevice=" + Build.DEVICE);
		str += ("\nAndroidVersion=" + Build.VERSION.RELEASE);
		str += ("\nBrand=" + Build.BRAND);

		return str;
	}

	/**
	 * 获取版本号
	 * @param c Context
	 * @return String
	 */
	public static String getVersionCode(Context c) {
		String vcode = "unknown";
		try {
			PackageInfo pi = c.getPackageManager().getPackageInfo(
					c.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// Gives the version code as decimal text, or "unknown" if the lookup fails.
				vcode = pi.versionCode + "";
			}
		} catch (Exception e) {
		}

		return vcode;
	}

	/**
	 * 获取版本名
	 * @param c Context
	 * @return String
	 */
	public static String getVersionName(Context c) {
		String vname = "unknown";
		try {
			PackageInfo pi = c.getPackageManager().getPackageInfo(
					c.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// Appending "" turns a null versionName into the text "null", not "unknown".
				vname = pi.versionName + "";
			}
		} catch (Exception e) {
		}

		return vname;
	}
	
	/**
	 * 获取Android API等级
	 * @return int
	 */
	public static int getSdkVersion() {
		int result = 0;
		try {
			// Build.VERSION.SDK is text. A non-numeric value gives 0, which also makes
			// getMemoryInfo return null.
			result = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			
		}
		return result;
	}
	
	/**
	 * 获取物理内存情况
	 * @return Debug.MemoryInfo
	 */
	public static Debug.MemoryInfo getMemoryInfo(Context context) {
		if (getSdkVersion() >= Build.VERSION_CODES.ECLAIR) {
			try {
				ActivityManager am = (ActivityManager)
						context.getSystemService(Context.ACTIVITY_SERVICE);
				
				int[] pidArray = new int[] {android.os.Process.myPid()};
				// Calls getProcessMemoryInfo through reflection with only this process's pid, so
				// element 0 describes this process. Any failure returns null.
				Class<?> ams = Class.forName("android.app.ActivityManager");
				Method method = ams.getDeclaredMethod("getProcessMemoryInfo",
						int[].class);
				return ((Debug.MemoryInfo[]) method.invoke(am,
						new Object[] { pidArray }))[0];
				
			} catch (Exception e) {
			}
		}
		return null;
	}
	

	public static boolean isActivityAvailable(Context context, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		// The intent has only an action, so any activity declaring that action counts. The result
		// is true when at least one activity matches.
		final List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		return !list.isEmpty();
	}
	
	public static boolean isServiceAvailable(Context context, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		final List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
		return !list.isEmpty();
	}

	/**
	 * 弹出该模版不被支持的提示框
	 * @param c Context
	 * @param needFinish boolean
	 */
	public static void showNotSupportedDialog(Context c, boolean needFinish) {

		CustomDialog mDialog = new CustomDialog(c);
		// Not cancelable, so the user must choose exit or upgrade.
		mDialog.setCancelable(false);
		mDialog.setTitle(R.string.apply_wizard_notsupport_dlg_title);

		String msg = c
				.getString(R.string.apply_wizard_notsupport_dlg_message);
		mDialog.setMessage(msg);

		mDialog.setPositiveButton(
				c.getString(R.string.apply_wizard_notsupport_dlg_exit),
				new FinishOnClickListener(needFinish, c));

		mDialog.setNeutralButton(
				c.getString(R.string.apply_wizard_notsupport_dlg_upgrade),
				new DownloadOnClickListener(c, needFinish));

		mDialog.show();
	}

}
