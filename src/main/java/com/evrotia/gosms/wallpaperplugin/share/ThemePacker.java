/*
 * Turns a ThemePack into a zip pack file, and reads one back, through a staging folder on external
 * storage. pack clears the staging folder, writes the three config binaries, the preview images
 * and a thumbnail into it under numeric type and media codes, then zips it. unpack extracts a pack
 * so that this folder reappears, renames it to the workplace folder and reads the same codes back
 * into a new ThemePack. Both paths clear the same staging folder, so one pack or unpack must
 * finish before another starts.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.os.Environment;

import com.evrotia.gosms.wallpaperplugin.image.FileUtil;
import com.evrotia.gosms.wallpaperplugin.image.ImageFileHelper;
import com.evrotia.gosms.wallpaperplugin.log.Logger;

import java.io.File;
import java.util.Date;

/**
 * Gotheme主题包的打包与解包帮助类
 */
public class ThemePacker {
	public final static String THEMEPACKS_DIR = Environment.getExternalStorageDirectory() + "/GOSms/wallpaper/themepacks/";

	/**
	 * 在THEMEPACKS_DIR中新建一个主题包，文件名由当前时间生成。
	 * 
	 * @param themePack
	 *            主题对象
	 * @return pack path
	 */
	public static String pack(ThemePack themePack) {
		String fileName = defaultFileName();
		// Packs land in THEMEPACKS_DIR, which is also the first folder ThemeBrowserActivity
		// searches.
		return pack(themePack, THEMEPACKS_DIR + fileName);
	}

	/**
	 * 先清空TEMP_DIR，再将主题的文件加入其中并压缩到packPath。
	 */
	public static String pack(ThemePack themePack, String packPath) {
		if (themePack == null) {
			Logger.warn("ThemePacker",
					"ThemePack object can't be null！");
			return null;
		}

		// Clearing first keeps files from an earlier pack out of this archive.
		FileUtil.clearDirectory(ThemeFileUtil.TEMP_DIR);
		// unpack() renames the staging folder away, so it is made again here.
		ImageFileHelper.ensureDirectory(ThemeFileUtil.TEMP_DIR);

		addFiles(themePack);
		addPreviewFiles(themePack);

		try {
			// A zip failure is logged and gives null, the same result as a null pack.
			FileUtil.zipPath(ThemeFileUtil.TEMP_DIR, packPath, null);
			return packPath;
		} catch (Exception e) {
			Logger.error("ThemePacker",
					"Exception on zipping pack.", e);
		}

		return null;
	}

	private static String defaultFileName() {
		// 以当前时间生成文件名
		Date date = new Date();
		// Date.getYear counts from 1900 and getMonth starts at 0. The fields are zero-padded, so
		// 16 Feb 2026 09:09:37 gives "20260216-090937".
		int year = date.getYear() + 1900;
		int month = date.getMonth() + 1;
		int day = date.getDate();
		int hour = date.getHours();
		int minute = date.getMinutes();
		int second = date.getSeconds();
		return String.format("GOSMSpro-%04d%02d%02d-%02d%02d%02d%s",
				year, month, day, hour, minute, second,
				".gotheme");
	}

	/**
	 * 将主题的文件按编号加入暂存目录，压缩在加入全部文件后进行。
	 * 
	 * @param themePack
	 */
	private static void addFiles(ThemePack themePack) {
		// Config types are 0 message, 1 conversation and 2 popup; assignFiles reads back the same
		// numbers.
		if (themePack.getMessageBytes() != null) {
			ThemeFileUtil.saveConfigBinary(themePack.getMessageBytes(), 0);
		}

		if (themePack.getConvBytes() != null) {
			ThemeFileUtil.saveConfigBinary(themePack.getConvBytes(), 1);
		}
		
		if (themePack.getPopupBytes() != null) {
			ThemeFileUtil.saveConfigBinary(themePack.getPopupBytes(),
					2);
		}

	}

	/**
	 * 将主题的预览文件按类型和媒体编号加入暂存目录，并加入缩略图。
	 * 
	 * @param themePack
	 */
	private static void addPreviewFiles(ThemePack themePack) {
		if (themePack.getMessagePortPath() != null) {
			// Type codes are 0 message, 1 conversation and 2 popup; media code 1 goes with the
			// Port paths, 2 with the Land paths and 3 with the popup path, the same pairs
			// readPreviewFiles looks up.
			ThemeFileUtil.copyImageFile(themePack.getMessagePortPath(),
					0,
					1, true);
		}
		if (themePack.getMessageLandPath() != null) {
			ThemeFileUtil.copyImageFile(themePack.getMessageLandPath(),
					0,
					2, true);
		}

		if (themePack.getConvPortPath() != null) {
			ThemeFileUtil.copyImageFile(themePack.getConvPortPath(),
					1,
					1,
					true);
		}
		if (themePack.getConvLandPath() != null) {
			ThemeFileUtil.copyImageFile(themePack.getConvLandPath(),
					1,
					2,
					true);
		}
		if (themePack.getPopupPath() != null) {
			ThemeFileUtil.copyImageFile(themePack.getPopupPath(),
					2,
					3, true);
		}
		
		// A supplied thumbnail takes priority; the preview paths are copied as thumbnails only
		// when there is none.
		if (themePack.getThumbnail() != null) {
			ThemeFileUtil.saveThumbnail(themePack.getThumbnail());
		} else {
			String[] previewPaths = themePack.getPreviewPaths();
			if (previewPaths != null) {
				int previewIndex = 0;
				String filename = "";
				for (String previewPath : previewPaths) {
					if (previewPath != null) {
						// The index counts only non-null paths and the first name has no number,
						// so previews {null, a, b} are saved as thumb.jpg and thumb1.jpg.
						filename = String.format("thumb%1$s.jpg", previewIndex == 0 ? ""
								: previewIndex);
						ThemeFileUtil.saveExternalFile(previewPath,filename,true);// 以默认的filename复制预览图
						previewIndex += 1;
					}
				}
			}
		}
	}

	/**
	 * 解压主题包并读取其中的文件路径，同时记录压缩包的注释内容<br>
	 * 参见pack()相关的实现
	 * 
	 * @param packPath
	 *            gotheme文件路径
	 * @return themePack 主题实体包
	 */
	public static ThemePack unpack(String packPath) {
		if (packPath == null || packPath.equals("")) {
			Logger.warn("ThemePacker",
					"Argument path is null or empty!");
			return null;
		}

		// 先清空暂存目录，再解压
		FileUtil.clearDirectory(ThemeFileUtil.TEMP_DIR);

		ThemePack themePack = new ThemePack();
		// Extracting the pack into ROOT_DIR is expected to recreate TEMP_DIR, which is then
		// renamed to WORKPLACE_DIR.
		try {
			// 1.Unpack the whole app file tree
			FileUtil.unzipFolder(packPath, ThemeFileUtil.ROOT_DIR);
			// 2.rename TEMP_DIR to WORKPLACE_DIR
			File dir_staging = new File(ThemeFileUtil.TEMP_DIR);
			File dir_theme = new File(ThemeFileUtil.WORKPLACE_DIR);
			// An existing workplace folder is emptied and deleted first, so the rename has no
			// folder in its way.
			if (dir_theme.exists()) {
				FileUtil.clearDirectory(dir_theme.getAbsolutePath());
				dir_theme.delete();
			}
			dir_staging.renameTo(dir_theme);
		} catch (Exception e) {
			Logger.error("ThemePacker",
					"Exception on unzipping pack.", e);

			return null;
		}
		
		// Fields are read only after a successful extract.
		assignFiles(themePack);
		readPreviewFiles(themePack);

		// The zip comment is only logged and is not stored in the pack.
		String comment = FileUtil.readZipComment(packPath);
		Logger.info("ThemePacker", "The theme pack's comment: " + comment);
		return themePack;
	}

	/**
	 * 将主题文件集合属性值填入ThemePack对象中
	 * @param themePack
	 */
	private static void assignFiles(ThemePack themePack) {
		themePack.setMessageBytes(ThemeFileUtil.readConfigBinary(0));
		themePack.setConvBytes(ThemeFileUtil.readConfigBinary(1));
		themePack.setPopupBytes(ThemeFileUtil.readConfigBinary(2));
	}

	/**
	 * 按类型和媒体编号读取预览文件路径，存在的文件填入ThemePack对象中
	 * @param themePack
	 */
	private static void readPreviewFiles(ThemePack themePack) {
		String thumbPath;
		thumbPath = ThemeFileUtil.imagePath(0,
				1, true);
		// Each image path is set only when its file exists, so an absent image leaves that field
		// as the new ThemePack had it.
		if (FileUtil.fileExists(thumbPath)) {
			themePack.setMessagePortPath(thumbPath);
		}
		thumbPath = ThemeFileUtil
				.imagePath(0,
						2, true);
		if (FileUtil.fileExists(thumbPath)) {
			themePack.setMessageLandPath(thumbPath);
		}
		thumbPath = ThemeFileUtil
				.imagePath(1,
						1, true);
		if (FileUtil.fileExists(thumbPath)) {
			themePack.setConvPortPath(thumbPath);
		}
		thumbPath = ThemeFileUtil
				.imagePath(1,
						2, true);
		if (FileUtil.fileExists(thumbPath)) {
			themePack.setConvLandPath(thumbPath);
		}

		thumbPath = ThemeFileUtil.imagePath(2,
				3, true);
		if (FileUtil.fileExists(thumbPath)) {
			themePack.setPopupPath(thumbPath);
		}

		// All three preview paths are always set; thumbnailPath gives null for a missing file.
		themePack.setPreviewPaths(new String[] {
				ThemeFileUtil.thumbnailPath(0),
				ThemeFileUtil.thumbnailPath(1),
				ThemeFileUtil.thumbnailPath(2)
		});

	}
}
