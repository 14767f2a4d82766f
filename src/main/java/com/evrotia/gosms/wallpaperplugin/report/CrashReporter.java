/*
 * Installs itself as the process's default handler for uncaught exceptions. It writes the stack
 * trace plus device and version details to the log file, then passes the exception on to the
 * handler it replaced. Calling start again only updates the installed reporter's context.
 */
package com.evrotia.gosms.wallpaperplugin.report;

import android.content.Context;

import com.evrotia.gosms.wallpaperplugin.log.DeviceInfo;
import com.evrotia.gosms.wallpaperplugin.log.Logger;

/**
 * 崩溃报告：把未捕获的异常写入错误日志，再交给原来的处理器
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
	private Context context;
	private Thread.UncaughtExceptionHandler previousHandler;

	public void start(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 已安装过则只更新上下文
		if (current instanceof CrashReporter) {
			((CrashReporter) current).context = context;
			return;
		}
		// Kept so that the usual crash handling still runs after logging.
		previousHandler = current;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable t) {
		Logger.writeToFile("\n" + Logger.stackTraceOf(t) + DeviceInfo.getDeviceInfo()
				+ "\nVersionCode=" + DeviceInfo.getVersionCode(context)
				+ "\nVersionName=" + DeviceInfo.getVersionName(context));
		// With no earlier handler, the exception ends here once it is logged.
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, t);
		}
	}
}
