/*
 * Keeps the running application object reachable statically and, at startup, starts crash
 * reporting and gives the statistics store a context.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.app.Application;

import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;
import com.evrotia.gosms.wallpaperplugin.report.CrashReporter;

public class GoSmsPluginApp extends Application {

	private static GoSmsPluginApp instance = null;

	/**
	 * Returns null until onCreate has run.
	 */
	public synchronized static GoSmsPluginApp getApplication() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 手动开启BugReport统计
		CrashReporter carshReporter = new CrashReporter();
		carshReporter.start(this);

		// 数据统计
		BackgroundDataStore.setContext(this);
	}

}
