/*
 * Holds the data sent with a theme upload: text fields and URLs set by callers, plus screen and
 * device details read once from the context in the constructor. The screen and device fields are
 * filled only when the context is an Activity; otherwise they stay null or zero. serialize joins
 * the environment fields into one #-separated string for the server.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.evrotia.gosms.wallpaperplugin.log.SystemInfoUtil;

/**
 * 主题信息封装类。存储了主题上传时需要附带的基本信息、URL以及应用使用环境的信息。
 */
public class ThemeInfo {
	private String sourceUrl;
	private String title;
	private String name;
	private String callbackUrl;
	private String tags;
	private String description;

	private String language;
	private String appVersion;
	private String protocolVersion;

	private String density;
	private int screenShort;
	private int screenLong;

	private String manufacturer;
	private String deviceModel;

	/**
	 * The server id of a published theme. PublishUploadCallback stores the draft only when it
	 * is not -1.
	 */
	private int serverId = 0;

	private Context context;

	public ThemeInfo(Context context) {
		this.context = context;
		readScreenInfo();
		readDeviceInfo();
	}

	/**
	 * 获取主题包的来源路径。
	 */
	public String getSourceUrl() {
		return sourceUrl;
	}

	/**
	 * 设置主题包的来源路径。
	 */
	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	/**
	 * 获取主题包的标题。
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 设置主题包的标题。
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 获取主题名。
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置主题名。
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取服务器回调的URL。
	 */
	public String getCallbackUrl() {
		return callbackUrl;
	}

	/**
	 * 设置服务器回调的URL。
	 */
	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	/**
	 * 获取主题描述String message。
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 设置主题描述String message。
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 获取主题使用的屏幕大小。
	 * 
	 * @return 屏幕大小，例如FWVGA(480*854)。
	 */
	public String getScreenSize() {
		// Short side first, e.g. a 480-wide, 854-tall display gives "480*854"; with a non-Activity
		// context both sides stay 0 and it gives "0*0".
		return screenShort + "*" + screenLong;
	}

	/**
	 * 序列化。
	 */
	public String serialize() {
		// Seven fields in fixed order: app version, manufacturer, model, language, density, screen
		// size, protocol version; a null field prints as "null", and a # inside a field is written
		// as is.
		return String
				.format("%1$s#%2$s#%3$s#%4$s#%5$s#%6$s#%7$s", appVersion,
						manufacturer, deviceModel, language, density,
						getScreenSize(), protocolVersion);
	}

	/**
	 * 获取屏幕信息。
	 */
	private void readScreenInfo() {
		if (context != null && context instanceof Activity) {
			Activity parent = (Activity) context;
			WindowManager wm = parent.getWindowManager();
			// Taking the minimum and maximum of width and height makes the stored sizes the same
			// whatever the current rotation.
			Display display = wm.getDefaultDisplay();
			// Orientation: Vertical default
			screenShort = Math.min(display.getWidth(), display
					.getHeight());
			screenLong = Math.max(display.getWidth(), display
					.getHeight());
		}
	}

	/**
	 * 获取设备信息，包括设备型号、语言等。
	 */
	private void readDeviceInfo() {
		if (context != null && context instanceof Activity) {
			density = String.valueOf(SystemInfoUtil
					.getDensity(context));
			language = SystemInfoUtil.getLanguage(context);
			// The app and protocol versions are fixed strings, not read from the installed
			// package.
			appVersion = "1.6";
			deviceModel = SystemInfoUtil.getDeviceModel();
			manufacturer = SystemInfoUtil.getManufacturer();
			protocolVersion = "01.06.00";
		}
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}
}
