/*
 * Static logging front end that filters messages by the threshold in LogLevelConfig and writes to
 * Android's Log with a tag from buildTag. The config loads once when the class initializes, so a
 * changed config file only applies in a new process. Overloads without a category use "Logger",
 * and those taking a source object add the caller's class and method to the tag. writeToFile
 * passes timestamped text to ErrorLogWriter in chunks and always echoes the message to logcat.
 */
package com.evrotia.gosms.wallpaperplugin.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.evrotia.gosms.wallpaperplugin.GoSmsPluginApp;

import java.text.SimpleDateFormat;

/**
 * Logger tool
 */
public final class Logger
{
	private static LogLevelConfig config = new LogLevelConfig();
	/*
	 * error log writer
	 */
	private static ErrorLogWriter errorLogWriter = new ErrorLogWriter();
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/*
	 * 替代完成日志开关
	 */
	final public static boolean isEnabled()
	{
		// This is separate from the level threshold: a message can pass isLoggable while this
		// returns false.
		return config.isEnabled();
	}
	
	final public static String stackTraceOf(Throwable t)
	{
		return Log.getStackTraceString(t);
	}
	
	/**
	 * 无分类的verbose信息
	 */
	final public static void verbose(String message)
	{
		verbose("Logger", message);
	}
	
	/**
	 * 详细信息，紧急低于debug的信息，一般不用 num = 2
	 */
	final public static void verbose(String cat, String message)
	{
		if (config.isLoggable(LogLevelConfig.VERBOSE))
		{
			// The tag is built only after the level check, so filtered calls skip the string work.
			Log.v(buildTag(cat, null), message);
		}
	}
	
	/**
	 * 无分类的debug信息
	 */
	final public static void debug(String message)
	{
		debug("Logger", message);
	}
	
	/**
	 * 调试信息，高于验证模式，低于info num = 3
	 */
	final public static void debug(String cat, String message)
	{
		if (config.isLoggable(LogLevelConfig.DEBUG))
		{
			Log.d(buildTag(cat, null), message);
		}
	}
	
	/**
	 * 调试信息，高于验证模式，低于info num = 3
	 */
	final public static void debug(String cat, String message, Throwable t)
	{
		if (config.isLoggable(LogLevelConfig.DEBUG))
		{
			Log.d(buildTag(cat, null), message, t);
		}
	}
	
	/**
	 * 信息，如果想消息知道哪些是我们输出的，就用这个，也是默认级别，num = 4
	 */
	final public static void info(String cat, String message)
	{
		if (config.isLoggable(LogLevelConfig.INFO))
		{
			Log.i(buildTag(cat, null), message);
		}
	}
	
	/**
	 * 信息，如果想消息知道哪些是我们输出的，就用这个，也是默认级别，num = 4
	 */
	final public static void info(String cat, String message, Object src)
	{
		if (config.isLoggable(LogLevelConfig.INFO))
		{
			Log.i(buildTag(cat, src), message);
		}
	}
	
	/**
	 * 警告信息，输出debug和info，num = 5
	 */
	final public static void warn(String cat, String message)
	{
		if (config.isLoggable(LogLevelConfig.WARN))
		{
			Log.w(buildTag(cat, null), message);
		}
	}
	
	/**
	 * 警告信息，输出debug和info，num = 5
	 */
	final public static void warn(String cat, String message, Throwable t)
	{
		if (config.isLoggable(LogLevelConfig.WARN))
		{
			Log.w(buildTag(cat, null), message, t);
		}
	}
	
	/**
	 * 无分类的error信息
	 */
	final public static void error(String message)
	{
		error("Logger", message);
	}
	
	/**
	 * 错误信息，输出debug，info，warn，num = 6
	 */
	final public static void error(String cat, String message)
	{
		if (config.isLoggable(LogLevelConfig.ERROR))
		{
			Log.e(buildTag(cat, null), message);
		}
	}
	
	/**
	 * 错误信息，输出debug，info，warn，num = 6
	 */
	final public static void error(String cat, String message, Object src)
	{
		if (config.isLoggable(LogLevelConfig.ERROR))
		{
			Log.e(buildTag(cat, src), message);
		}
	}
	
	/**
	 * 错误信息，输出debug，info，warn，num = 6
	 */
	final public static void error(String cat, String message, Throwable t)
	{
		if (config.isLoggable(LogLevelConfig.ERROR))
		{
			Log.e(buildTag(cat, null), message, t);
		}
	}
	
	/**
	 * Frame 2 is the caller of the Logger method, because frame 0 is buildTag and frame 1 is info
	 * or error. For category "Net" and a source of class com.x.Foo called from load, the tag is
	 * the prefix followed by "com.x.Foo::load@Net". On any failure the tag keeps whatever was
	 * built so far.
	 */
	private final static String buildTag(String cat, Object source)
	{
		String log = "com.jb@";
		try
		{
			if (source != null)
			{
				log += source.getClass().getName();
				log += "::";
				log += new Exception().getStackTrace()[2].getMethodName();
				log += "@";
			}
			log += cat;
		}
		catch (Exception e)
		{
		}
		
		return log;
	}
	
	/**
	 * 往文件中写日志
	 */
	public static final void writeToFile(String message)
	{
		if (message != null)
		{
			StringBuffer temp = new StringBuffer();
			long curTime = System.currentTimeMillis();
			// The version name follows the timestamp directly, and the message follows it, with no
			// separators.
			temp.append(dateFormat.format(curTime)).append(getAppVersionName());
			if (message != null)
			{
				temp.append(message);
			}
			try
			{
				String log = temp.toString();
				int lenght = log.length();
				int i = 0;
				// A 600-character log is written as characters 0-250, 250-500 and 500-600. Text of
				// 250 characters or fewer goes out in a single call.
				if (lenght > 250)
				{// 按250个字符分段写入
					while (i < lenght)
					{
						int nextIndex = i + 250;
						if (nextIndex > lenght)
						{
							nextIndex = lenght;
						}
						errorLogWriter.write(log.substring(i, nextIndex));
						i += 250;
					}
				}
				else
				{
					errorLogWriter.write(log);
				}
				// Echoed at error priority regardless of the level threshold.
				Log.e("wf", message);
			}
			catch (Exception e)
			{
			}
		}
	}
	
	private static String getAppVersionName()
	{
		String vname = "unknown";
		try
		{
			// Depends on the application instance. Any failure yields "unknown", while a null
			// versionName is returned as null.
			Context context = GoSmsPluginApp.getApplication().getApplicationContext();
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null)
			{
				vname = pi.versionName;
			}
		}
		catch (Exception e)
		{
		}
		
		return vname;
	}
	
	public static final void logMemory(String tag)
	{
		// Logged at ERROR, so this appears whenever errors are loggable. The figures are bytes as
		// reported by Runtime.
		Logger.error("MemoryTag", "Memory Report:" + tag);
		Logger.error("MemoryTag", "free: " + Runtime.getRuntime().freeMemory() + " total:"
				+ Runtime.getRuntime().totalMemory() + " max: " + Runtime.getRuntime().maxMemory());
	}
}
