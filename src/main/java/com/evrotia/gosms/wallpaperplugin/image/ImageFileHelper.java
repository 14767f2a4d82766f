/*
 * Loads bitmaps from files or resources and saves them as image files under a folder on external
 * storage. Saves are sorted into portrait, landscape or popup subfolders by orientation, or into a
 * crop subfolder by a caller-chosen name. Failures are logged and returned as null (or nothing)
 * rather than thrown. After a successful orientation save, the media scanner is asked to index the
 * new file. ensureDirectory creates a folder before writing into it.
 */
package com.evrotia.gosms.wallpaperplugin.image;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import com.evrotia.gosms.wallpaperplugin.log.Logger;

public class ImageFileHelper {

	/**
	 * Base folder for every path built here; the portrait/, landscape/, popup/ and crop/
	 * subfolders hang off it.
	 */
	public final static String ROOT_DIR = Environment.getExternalStorageDirectory() + "/GOSms/wallpaper/";

	/**
	 * Returns null both when decoding fails and when memory runs out; the OutOfMemoryError is
	 * caught and written to the log file instead of being rethrown.
	 */
	public static Bitmap loadBitmap(String filePath) {
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			if (bitmap == null) {
				Logger.warn("ImageFileHelper", "Can't find or read image file: " + filePath);
			}
			return bitmap;
		} catch (OutOfMemoryError e) {
			Logger.writeToFile("OutOfMemoryError while reading image file: " + filePath);
		} catch (Exception e) {
			Logger.error("ImageFileHelper", "Can't find or read image file: " + filePath, e);
		}
		return null;
	}

	/**
	 * Id 0 is returned as null without decoding; Resources.getIdentifier yields 0 for an unknown
	 * name, so a bad name in a template lands here.
	 */
	public static Bitmap loadBitmap(int resourceId, Context context) {
		Bitmap bitmap = null;

		if (resourceId == 0) {
			Logger.warn("ImageFileHelper", "Image resource id 0 is not exist.");
			return bitmap;
		}
		try {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
			if (bitmap == null) {
				Logger.warn("ImageFileHelper", "Can't find or read image resource: " + resourceId);
			}
			return bitmap;
		} catch (OutOfMemoryError e) {
			Logger.writeToFile("OutOfMemoryError while reading image resource: " + resourceId);
		} catch (Exception e) {
			Logger.error("ImageFileHelper", "Can't find or read image resource: " + resourceId,
					e);
		}
		return null;
	}

	/**
	 * fileName is a name relative to the crop folder, not a full path.
	 */
	public static Bitmap loadCropBitmap(String fileName) {
		// Must match the folder saveCropBitmap writes to, so a name saved there can be loaded back
		// here.
		String folderPath = ROOT_DIR + "crop/";
		return ImageFileHelper.loadBitmap(folderPath + fileName);
	}

	public static String saveBitmap(Bitmap bitmap, CompressFormat fmt, int orientation,
			Context context) {
		Date date = new Date();
		// java.util.Date counts the year from 1900 and the month from 0; these raw values go into
		// the name.
		int year = date.getYear();
		int month = date.getMonth();
		int day = date.getDate();
		int hour = date.getHours();
		int minute = date.getMinutes();
		int second = date.getSeconds();
		String suffix = "";
		// Any format other than JPEG or PNG leaves the suffix empty, so the name ends with a bare
		// dot.
		switch (fmt) {
			case JPEG:
				suffix = "jpg";
				break;
			case PNG:
				suffix = "png";
				break;
			default:
				break;
		}
		// Fields are joined without padding or separators inside each group, so the name length
		// varies with the time.
		String fileName = String.format("%d%d%d-%d%d%d.%s", year, month, day, hour, minute,
				second, suffix);
		// buildPath also creates the orientation folder, so the file can be created below.
		String filePath = buildPath(fileName, orientation);
		// Null when the write fails, as from the inner save.
		return saveBitmap(filePath, bitmap, fmt, orientation, context);
	}

	/**
	 * Returns the written path on success; returns null for a null bitmap, an empty path or any
	 * write error.
	 */
	public static String saveBitmap(String filePath, Bitmap bitmap, CompressFormat fmt,
			int orientation, Context context) {
		if (bitmap == null) {
			Logger.warn("ImageFileHelper", "Argument bitmap can't be null!");
			return null;
		}

		if (filePath == null || filePath.equals("")) {
			Logger.warn("ImageFileHelper", "Argument filePath can't be null or empty!");
			return null;
		}

		try {
			File file = new File(filePath);
			// The result is ignored; FileOutputStream truncates an existing file, so a second save
			// to the same path overwrites it.
			file.createNewFile();
			try (FileOutputStream out = new FileOutputStream(file)) {
				// Quality 75 applies to JPEG. PNG is lossless and ignores it. False means the
				// stream failed.
				if (!bitmap.compress(fmt, 75, out)) {
					throw new IOException("Can't write image: " + filePath);
				}
				out.flush();
			}
		} catch (Exception e) {
			Logger.error("ImageFileHelper", "Error on compressing and saving image", e);
			return null;
		}
		// Reached only after the try-with-resources block has closed the stream, so the scanner
		// sees the finished file.
		notifyMediaScanner(context, filePath);
		return filePath;
	}

	// orientation: 1 = portrait, 2 = landscape, 3 = popup
	private static String buildPath(String fileName, int orientation) {
		String path = null;
		switch (orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				path = ImageFileHelper.ROOT_DIR + "portrait/";
				ensureDirectory(path);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				path = ImageFileHelper.ROOT_DIR + "landscape/";
				ensureDirectory(path);
				break;
			case Configuration.ORIENTATION_SQUARE:
				path = ImageFileHelper.ROOT_DIR + "popup/";
				ensureDirectory(path);
				break;
			default:
				break;
		}
		return path + fileName;
	}

	/**
	 * Writes PNG into the crop folder under the given name, replacing any file already there;
	 * errors are only logged and the caller gets no result.
	 */
	public static void saveCropBitmap(Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			Logger.warn("ImageFileHelper", "Argument bitmap can't be null!");
			return;
		}

		if (fileName == null || fileName.equals("")) {
			Logger.warn("ImageFileHelper", "Argument fileName can't be null or empty!");
			return;
		}

		String path = ROOT_DIR + "crop/";
		ImageFileHelper.ensureDirectory(path);
		String filePath = path + fileName;
		try {
			File file = new File(filePath);
			file.createNewFile();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(CompressFormat.PNG, 100, out);
				out.flush();
			}
		} catch (IOException e) {
			Logger.error("ImageFileHelper", "error on compressing and saving image", e);
		}
	}

	/**
	 * Only tries to create the folder when it is missing; a false result from mkdirs is logged at
	 * info level, and exceptions are logged, not thrown.
	 */
	public static void ensureDirectory(String folderPath) {
		try {
			File folder = new File(folderPath);
			if (!folder.exists()) {
				if (!folder.mkdirs()) {
					Logger.info("ImageFileHelper", "The folder is already exist: " + folderPath);
				}
			}
		} catch (Exception e) {
			Logger.error("ImageFileHelper", "Fail to build folder: " + folderPath, e);
		}
	}

	/**
	 * Asks the media scanner to scan the saved file.
	 */
	private static void notifyMediaScanner(Context context, String fileName) {
		// Null MIME types and a null callback; the scan runs in the background and this call
		// returns at once.
		MediaScannerConnection.scanFile(context, new String[] { fileName }, null, null);
		Logger.debug("ImageFileHelper", "MediaScanner: scanning " + fileName);
	}
}
