/*
 * Static getters for the device model, maker, screen density, language, OS and app version, plus a
 * per-install user id. getUserId reads the id from default shared preferences. While the id is
 * absent, it builds one by hashing the current time and a random number with MD5 and saves it, so
 * later calls return the same value.
 */
package com.evrotia.gosms.wallpaperplugin.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * 关于获取手机系统信息，或则应用信息的方法集合
 */
public class SystemInfoUtil {

	/**
	 * 获取手机的型号.
	 * @return String
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}
	
	/**
	 * 获取手机的厂商.
	 * @return String
	 */
	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * 获取屏幕密度.
	 * @param context Context
	 * @return float
	 */
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 获取系统语言.
	 * @param context Context
	 * @return String
	 */
	public static String getLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * 获取操作系统的版本　
	 * @return String
	 */
	public static String getOsVersion() {
		// A release of "4.4" gives "android4.4".
		return "android" + Build.VERSION.RELEASE;
	}
	
	/**
	 * 获取应用的版本号.
	 * @param context Context
	 * @return int
	 */
	public static int getAppVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns 0 when the package can't be found.
			Logger.error("SystemInfoUtil", "Can't find the versionCode use for app id.", e);
		}
		return versionCode;
	}
	
	/**
	 * @return the userId.
	 */
	public static String getUserId(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The fixed default doubles as "not yet generated", so a stored value equal to it is also
		// replaced.
		String uid = sp.getString("random_user_id", "1111222233334444");
		if ("1111222233334444".equals(uid)) {
			uid = generateUserId();
			saveUserId(uid,context);
		}
		return uid;
	}
	
	private static void saveUserId(String userId, Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("random_user_id", userId);
		// commit writes synchronously, so the id is saved before getUserId returns.
		editor.commit();
	}
	
	
	private static String generateUserId() {
		long date = System.currentTimeMillis();
		int rand = new Random().nextInt();
		// The millisecond time and the random int are joined as decimal text, so 1000 and -5 give
		// "1000-5".
		return md5Hex(new StringBuffer().append(date).append(rand).toString());
	}
	
	
	private static String md5Hex(String message) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(message.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			if (Logger.isEnabled()) {
				Logger.warn("SystemInfoUtil", e.toString());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if (Logger.isEnabled()) {
				Logger.warn("SystemInfoUtil", e.toString());
			}
		}
		byte[] bytes = md.digest();
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Single-digit bytes get a leading zero, so each byte is two hex characters and the
			// digest text is always 32 characters.
			if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
				hexValue.append("0").append(Integer.toHexString(0xFF & bytes[i]));
			} else {
				hexValue.append(Integer.toHexString(0xFF & bytes[i]));
			}
		}
		// Keeps hex characters 8 through 23, giving 16 characters, in upper case.
		return hexValue.substring(8, 24).toUpperCase();
	}
	
}
