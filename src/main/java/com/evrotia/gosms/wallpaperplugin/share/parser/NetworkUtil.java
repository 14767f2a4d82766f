package com.evrotia.gosms.wallpaperplugin.share.parser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the active network, for the upload and query tasks.
 */
public class NetworkUtil {

	public static boolean isConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * Returns the literal "wifi", "cmwap" (a mobile network on the cmwap APN) or "mobile", or null
	 * without a network. Callers compare the result with ==.
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null) {
			return null;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		return "cmwap".equalsIgnoreCase(info.getExtraInfo()) ? "cmwap" : "mobile";
	}

	private static NetworkInfo activeNetwork(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
	}
}
