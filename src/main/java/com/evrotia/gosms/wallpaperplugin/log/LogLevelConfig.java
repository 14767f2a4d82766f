/*
 * Holds the minimum priority for Logger, read once at construction from a short text file on
 * external storage. The file's first ten bytes, trimmed, name a level. A known name sets the
 * threshold, and any other text leaves it at 100, which is above every priority, so nothing logs.
 * When storage is not mounted or the file can't be opened, the name defaults to ERROR.
 */
package com.evrotia.gosms.wallpaperplugin.log;

import android.os.Environment;

import com.evrotia.gosms.wallpaperplugin.constant.Const;

import java.io.FileInputStream;

/**
 * 日志等级设置
 */
class LogLevelConfig {
	private final boolean consoleEnabled;
	private final boolean fileEnabled;
	private final boolean logcatEnabled;
	private final int defaultLevel;
	private static final String CONFIG_FILE = Const.IMAGE_FILE_PATH
			+ "logconfig.ini";
	private int level;

	/*
	 * The value == android.util.Log.Verbose
	 */
	static final int VERBOSE = 2;
	/*
	 * The value == android.util.Log.DEBUG
	 */
	static final int DEBUG = 3;
	/*
	 * The value == android.util.Log.INFO
	 */
	static final int INFO = 4;
	/*
	 * The value == android.util.Log.WARN
	 */
	static final int WARN = 5;
	/*
	 * The value == android.util.Log.ERROR
	 */
	static final int ERROR = 6;

	/*
	 * The value == android.util.Log.ASSERT
	 */
	static final int ASSERT = 7;

	/**
	 * 是否打开日志开关
	 * 
	 * @return boolean
	 */
	final boolean isEnabled() {
		// All three flags are set false in the only constructor and are final, so this returns
		// false for every instance.
		if (consoleEnabled || fileEnabled || logcatEnabled) {
			return true;
		}

		return false;
	}

	/**
	 * 检查是否开启日志
	 * 
	 * @param priority
	 *            int
	 * @return bool
	 */
	final boolean isLoggable(int priority) {
		// With level ERROR (6), error at 6 and assert at 7 pass, while warn at 5 fails.
		return priority >= level;
	}

	/**
	 * 构造函数
	 */
	LogLevelConfig() {
		consoleEnabled = false;
		fileEnabled = false;
		logcatEnabled = false;
		defaultLevel = 100;
		level = defaultLevel;

		loadLevel();
	}

	private synchronized void loadLevel() {
		String levelName = readConfigFile();
		if (levelName != null) {
			if (levelName.equals("ASSERT")) {
				level = ASSERT;
			} else if (levelName.equals("ERROR")) {
				level = ERROR;
			} else if (levelName.equals("WARN")) {
				level = WARN;
			} else if (levelName.equals("INFO")) {
				level = INFO;
			} else if (levelName.equals("DEBUG")) {
				level = DEBUG;
			} else if (levelName.equals("VERBOSE")) {
				level = VERBOSE;
			}
		}
	}

	private String readConfigFile() {
		String levelName = "ERROR";
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				FileInputStream input = new FileInputStream(CONFIG_FILE);
				byte[] b = new byte[10];
				// At most 10 bytes are read, and the trim removes a trailing newline after a name.
				// At end of file c is -1; Math.max clamps it, so an empty file gives "" and keeps
				// level 100.
				int c = input.read(b);
				input.close();
				levelName = new String(b, 0, Math.max(c, 0)).trim();
			}
		} catch (Exception e) {
		}

		return levelName;
	}
}
