/*
 * Keeps per-key counters in memory, each tagged with the app's version code, and flushes them
 * after a 30-second timer into an XML file in another package's files directory, summing them with
 * the counts already stored there. increment updates the shared data table and starts the timer;
 * DataFlushTask then calls mergeWithFile and saveToFile, and saveToFile clears memory and stops
 * the timer. setContext must be called before any flush or version lookup, because appContext is
 * used without a check. The data table's monitor guards the counters, and the class monitor guards
 * timer, flushTask and dirty.
 */
package com.evrotia.gosms.wallpaperplugin.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.InvalidPropertiesFormatException;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class BackgroundDataStore {
	
	public static void setContext(Context context) {
		appContext = context;
	}
	
	private static Context appContext = null;
	/**
	 * -1 means the version has not been looked up yet. A failed lookup leaves it at -1, so the
	 * next call retries, while a null PackageInfo caches 0.
	 */
	private static int cachedVersionCode = -1;
	private static int getVersionCode() {
		if (cachedVersionCode != -1) {
			return cachedVersionCode;
		}
		try
		{
			PackageInfo pi = appContext.getPackageManager()
					.getPackageInfo(appContext.getPackageName(), PackageManager.GET_ACTIVITIES);

			if (pi == null) {
				cachedVersionCode = 0;
			} else {
				cachedVersionCode = pi.versionCode;
			}
		} catch (Exception e) {
		}
		return cachedVersionCode;
	}

	/**
	 * 自增 incremental
	 * @param key int
	 */
	public static void increment(int key) {
		increment(key, 1);
	}

	/**
	 * 自增 incremental
	 * @param key int
	 * @param increVal long
	 */
	public static void increment(int key, long increVal) {
		synchronized (data) {
			VersionedValue value = null;
			if (data.containsKey(key)) {
				Object stored = data.get(key);
				
				if (stored instanceof VersionedValue) {
					value = (VersionedValue)stored;

					// A stored Long of the current version grows in place. An older-version or
					// non-Long value is replaced, so after an upgrade from version 11 with count
					// 7, one increment under version 12 stores 12 with count 1.
					if ((value.value instanceof Long) && (value.version == getVersionCode())) {
						value.value = (Long)value.value + increVal;

						data.put(key, value);
						// 已有同版本计数时只累加，定时器仍在运行时不重新启动
						if (timer != null) {
							return;
						}
					} else {
						value = new VersionedValue(new Long(increVal), getVersionCode());

						data.put(key, value);
					}
				} else {
					value = new VersionedValue(new Long(increVal), getVersionCode());

					data.put(key, value);
				}
			} else {
				value = new VersionedValue(new Long(increVal), getVersionCode());

				data.put(key, value);
			}
		}

		// This runs outside the data lock. If a timer is already running, startTimer only marks
		// dirty, which postpones the flush.
		startTimer();
	}

	/**
	 * Keys are boxed Integers and values are VersionedValue. toStorable and readAndMerge cast the
	 * keys back to Integer.
	 */
	static Properties data = new Properties();

	/**
	 * 提供快照功能
	 * @return Properties
	 */
	public static Properties snapshot() {
		synchronized (data) {
			// Hashtable's clone is shallow, so the snapshot shares its VersionedValue objects with
			// data. readAndMerge therefore puts new objects rather than changing the shared ones.
			return (Properties)data.clone();
		}
	}

	/**
	 * 清空数据
	 */
	static void clear() {
		synchronized (data) {
			data.clear();
		}
		
		stopTimer();
	}

	/**
	 * startTimer sets this when a timer is already running, and DataFlushTask then restarts the
	 * 30-second wait instead of flushing. stopTimer resets it.
	 */
	static boolean dirty = false;
	private static Timer timer;
	private static TimerTask flushTask;

	static void stopTimer() {
		synchronized (BackgroundDataStore.class) {
			dirty = false;

			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (flushTask != null) {
				flushTask.cancel();
				flushTask = null;
			}
		}
	}

	static void startTimer() {
		synchronized (BackgroundDataStore.class) {
			if (timer != null) {
				dirty = true;
				return;
			}

			timer = new Timer();
			flushTask = new DataFlushTask();
			// This is a single run after 30000 ms, with no repeat.
			timer.schedule(flushTask, 30000L);
		}
	}

	/**
	 * 将统计数据写入文件
	 * @param data Properties
	 */
	public static void saveToFile(Properties data) {
		FileOutputStream out = null;
		Context context = null;
		try {
			// Writes into another package's files directory through its package context. If that
			// context can't be created, the generic catch logs the error and nothing is written or
			// cleared.
			context = appContext.createPackageContext("com.jb.gosms", Context.CONTEXT_IGNORE_SECURITY);
			if (data != null) {
				File file = new File(context.getFilesDir()
						+ "/funWallPaper.xml");
				// The old file is removed, so the new file holds only the merged counts passed in.
				if (file.exists()) {
					file.delete();
				}
				out = context
						.openFileOutput("funWallPaper.xml",
								Context.MODE_PRIVATE);
				Properties storable = toStorable(data);
				if (storable != null) {
					storable.storeToXML(out, null, "utf-8");
				}
				// Memory is emptied only after a write attempt with non-null data, since the file
				// now carries those counts. This also stops the timer.
				BackgroundDataStore.clear();
			}
		} catch (IOException e) {
			Logger.info("BgDataEx", "funList.storeToXML() "
					+ e.getMessage());
		} catch (Exception e) {
			Logger.info("BgDataEx", "writeDataToFile() "
					+ e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	private static Properties toStorable(Properties prop)
	{
		Properties storable = new Properties();
		if (prop != null)
		{
			for (Map.Entry<Object, Object> entry:prop.entrySet())
			{
				int key = (Integer)entry.getKey();
				Object value = entry.getValue();
				String strVal = null;
				
				if (value instanceof VersionedValue)
				{
					VersionedValue pv = (VersionedValue)value;
					
					if (pv.value instanceof Long)
					{
						Long v = (Long)pv.value;
						// Each value is stored as version, type letter and value joined by colons;
						// version 12 with count 5 becomes "12:L:5". Other value types are skipped.
						strVal = pv.version + ":L:" + v;
					}
					else if (pv.value instanceof String)
					{
						String v = (String)pv.value;
						strVal = pv.version + ":S:" + v;
					}
					else
					{
						continue;
					}
					
					storable.put("" + key, strVal);
				}
			}
		}
		
		return storable;
	}
	
	private static Properties fromStorable(Properties storable)
	{
		Properties prop = new Properties();
		if (storable != null)
		{
			for (Map.Entry<Object, Object> entry:storable.entrySet())
			{
				String key = (String)entry.getKey();
				String value = (String)entry.getValue();
				
				try
				{
					int intKey = Integer.parseInt(key);
					VersionedValue pv = null;
					// An entry needs exactly three parts, so a String value containing ':' is
					// dropped. Any parse error skips only that entry.
					String[] elements = value.split(":");
					if (elements.length == 3)
					{
						if (elements[1].contentEquals("L"))
						{
							Long v = new Long(Long.parseLong(elements[2]));
							pv = new VersionedValue(v, Integer.parseInt(elements[0]));
						}
						else if (elements[1].contentEquals("S"))
						{
							String v = elements[2];
							pv = new VersionedValue(v, Integer.parseInt(elements[0]));
						}
						else
						{
							continue;
						}
						
						prop.put(intKey, pv);
					}
				}
				catch(Exception e)
				{
				}

			}
		}
		
		return prop;
	}
	
	static Properties mergeWithFile()
	{
		Context context = null;
		Properties prop = null;
		File f = null;
		try {
			// Returns the in-memory snapshot merged with the file's counts. It returns null if the
			// package context can't be created, and then saveToFile writes nothing.
			context = appContext.createPackageContext("com.jb.gosms", Context.CONTEXT_IGNORE_SECURITY);
			String filePath = context.getFilesDir() + "/funWallPaper.xml";
			f = new File(filePath);
			
			prop = BackgroundDataStore.snapshot();
			
			readAndMerge(f, prop);

		} catch (FileNotFoundException e) {
			Logger.info("BgDataEx", "combWriteData() "
					+ e.getMessage());
		} catch (InvalidPropertiesFormatException e) {
			Logger.info("BgDataEx", "combWriteData() "
					+ e.getMessage());
			
			// 删除配置文件.
			if (f != null) {
				f.delete();
			}
			
		} catch (IOException e) {
			Logger.info("BgDataEx", "combWriteData() "
					+ e.getMessage());
		} catch (Exception e) {
			Logger.info("BgDataEx", "combWriteData() "
					+ e.getMessage());
		} 
		
		return prop;
	}

	private static void readAndMerge(File f, Properties toMerge) throws IOException
	{
		if (f.exists()) {
			FileInputStream in = null;

			try {
				in = new FileInputStream(f);
				Properties oldProp = new Properties();
				oldProp.loadFromXML(in);
				Properties oldVal = fromStorable(oldProp);

				for (Map.Entry<Object, Object> entry:oldVal.entrySet())
				{
					int key = (Integer)entry.getKey();
					VersionedValue pv = (VersionedValue)entry.getValue();
					
					if (toMerge.containsKey(key))
					{
						VersionedValue newVal = (VersionedValue)toMerge.get(key);
						
						// Memory 12:L:3 and file 12:L:5 become 12:L:8. If the versions differ or
						// either value is not a Long, the in-memory value stays and the file entry
						// is dropped.
						if ((newVal.value instanceof Long) &&
								(pv.value instanceof Long) &&
								(pv.version == newVal.version))
						{
							Long n = new Long(((Long)pv.value).longValue() + ((Long)newVal.value).longValue());
							toMerge.put(key, new VersionedValue(n, newVal.version));
						}
						else
						{
							continue;
						}
					}
					else
					{
						// Keys found only in the file carry over unchanged, even from older
						// versions.
						toMerge.put(key, pv);
					}
				}
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}
}
