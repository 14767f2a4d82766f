/*
 * Stores and loads the pieces a theme is built from under the external storage wallpaper folder:
 * per-page config binaries and images in the .temp staging folder, with config and thumbnail files
 * also read from the .workplace folder. configPath and imagePath turn a page type (0 Message, 1
 * Conversation, 2 Popup) and an orientation into a fixed file name, returning null for any other
 * type. The public helpers check their arguments, log, and report failure as false or null instead
 * of throwing. Thumbnails are read out of a theme pack as a zip entry and written back as JPEG
 * into the staging folder.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.evrotia.gosms.wallpaperplugin.image.FileUtil;
import com.evrotia.gosms.wallpaperplugin.log.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 该类用于主题文件的存取
 */
public class ThemeFileUtil {
    /**
     * 主题文件在SD中临时存储目录
     */
    public static final String TEMP_DIR = Environment.getExternalStorageDirectory()
            + "/GOSms/wallpaper/.temp/";

    /**
     * 操作空间路径
     */
    public static final String WORKPLACE_DIR = Environment.getExternalStorageDirectory()
            + "/GOSms/wallpaper/.workplace/";

    /**
     * Parent of both folders above. saveThumbnail appends ".temp/thumb.jpg" to it, which names the
     * same file as TEMP_DIR + "thumb.jpg".
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory()
            + "/GOSms/wallpaper/";

    /**
     * 保存配置二进制文件到临时目录
     * 
     * @param configBytes
     *            配置二进制文件
     * @param type
     *            配置接口的序号，0-Message，1-Conversation，2-Popup
     * @return 保存是否成功
     */
    public static boolean saveConfigBinary(byte[] configBytes, int type) {
        // Saving always targets the TEMP_DIR file, while readConfigBinary(int) reads the
        // WORKPLACE_DIR one. An unknown type gives a null path and so false.
        String path = configPath(type, false);
        return path == null ? false : saveConfigBinary(configBytes, path);
    }

    /**
     * 保存配置二进制文件到指定目录
     * 
     * @param configBytes
     *            配置二进制文件
     * @param path
     *            自定文件绝对路径
     * @return 保存是否成功
     */
    public static boolean saveConfigBinary(byte[] configBytes, String path) {
        // Empty data is refused rather than written as a zero-length file.
        if (configBytes == null || configBytes.length == 0) {
            Logger.warn("ThemeFileUtil", "The data configBytes can't be null or empty!");
            return false;
        }
        if (path == null || path.equals("")) {
            Logger.warn("ThemeFileUtil", "The file path can't be null or empty!");
            return false;
        }
        try {
            File configFile = new File(path);
            // The parent folder is not created here. If it is missing, the FileOutputStream
            // constructor throws and the catch turns that into false.
            if (configFile.exists()) {
                Logger.info("ThemeFileUtil", "Overwrite exist config binary file.");
                configFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(configFile);
            DataOutputStream output = new DataOutputStream(fos);
            output.write(configBytes);
            // Closing the DataOutputStream also closes fos underneath it, so the following close
            // has no further effect.
            output.close();
            fos.close();
        } catch (Exception e) {
            Logger.error("ThemeFileUtil", "Exception on writing config binary! path: " + path, e);
            return false;
        }
        Logger.info("ThemeFileUtil", "Save config binary to file: " + path + ", data length: "
                + configBytes.length);
        return true;
    }

    /**
     * 从操作空间读取配置二进制文件
     * 
     * @param type
     *            配置接口的序号，0-Message，1-Conversation，2-Popup
     * @return 配置二进制文件内容
     */
    public static byte[] readConfigBinary(int type) {
        // Example: type 1 reads WORKPLACE_DIR + "conv_config.bin". An unknown type returns null
        // without touching the disk.
        String path = configPath(type, true);
        return path == null ? null : readConfigBinary(path);
    }

    /**
     * Shared by the config read and save paths. The workplace flag only picks the parent folder,
     * so both folders use the same three file names.
     */
    protected static String configPath(int type, boolean workplace) {
        String parent = null;
        if (workplace) {
            parent = WORKPLACE_DIR;
        } else {
            parent = TEMP_DIR;
        }
        String path = null;
        switch (type) {
            case 0: // Message
                path = parent + "msg_config.bin";
                break;
            case 1: // Conversation
                path = parent + "conv_config.bin";
                break;
            case 2: // Popup
                path = parent + "popup_config.bin";
                break;
            default:
                Logger.warn("ThemeFileUtil", "Illegal interface type code： " + type);
                break;
        }
        return path;
    }

    /**
     * 从指定目录读取配置二进制文件
     * 
     * @param path
     *            自定文件绝对路径
     * @return 配置二进制文件内容
     */
    public static byte[] readConfigBinary(String path) {
        byte[] bytes = null;
        if (path == null || path.equals("")) {
            Logger.warn("ThemeFileUtil", "The file path can't be null or empty!");
            return bytes;
        }
        try {
            File configFile = new File(path);
            if (!configFile.exists()) {
                Logger.warn("ThemeFileUtil", "The config file is not exist! path: " + path);
                return bytes;
            }
            FileInputStream fis = new FileInputStream(configFile);
            DataInputStream input = new DataInputStream(fis);
            // The buffer is sized from the file length cast to int and filled by one read() call,
            // whose returned count is only logged.
            bytes = new byte[(int) configFile.length()];
            int length = input.read(bytes);
            Logger.info("ThemeFileUtil", "Read config binary to file: " + path + ", data length:"
                    + length);
            input.close();
            fis.close();
        } catch (Exception e) {
            Logger.error("ThemeFileUtil", "Exception on reading config binary! path: " + path, e);
            // Any exception discards the buffer, so callers see null just as for a missing file or
            // an empty path.
            bytes = null;
        }
        return bytes;
    }

    /**
     * 在SD中的图片文件与临时目录之间复制
     * 
     * @param sourcePath
     *            SD卡中的图片绝对路径
     * @param type
     *            配置接口的序号，0-Message，1-Conversation，2-Popup
     * @param interfaceVer
     *            接口版本，横屏为2，其他为竖屏
     * @param sdcard2disk
     *            true-从sourcePath复制到临时目录, false-从临时目录复制到sourcePath
     */
    public static boolean copyImageFile(String sourcePath, int type, int interfaceVer,
            boolean sdcard2disk) {
        if (sourcePath == null || sourcePath.equals("")) {
            Logger.warn("ThemeFileUtil", "The file path can't be null or empty!");
            return false;
        }
        // Images are always exchanged with TEMP_DIR. Example: type 0 with interfaceVer 2 maps to
        // TEMP_DIR + "msg_land.jpg". With sdcard2disk true, sourcePath is copied there; with
        // false, that file is copied back over sourcePath.
        String targetPath = imagePath(type, interfaceVer, false);
        if (targetPath == null) {
            return false;
        }
        return copyFile(sourcePath, targetPath, sdcard2disk);
    }

    /**
     * 执行两个文件路径之间的复制
     * 
     * @param source
     *            源路径 (必填, clean为false时作为目标路径)
     * @param target
     *            目标路径 (必填, clean为false时作为源路径)
     * @param clean
     *            true-从source复制到target, false-从target复制到source
     */
    private static boolean copyFile(String source, String target, boolean clean) {
        // clean only sets the direction. When it is false the two paths swap roles, so target is
        // read and source is overwritten.
        String sourcePath;
        String targetPath;
        if (clean) { // sdcard2disk
            sourcePath = source;
            targetPath = target;
        } else {
            sourcePath = target;
            targetPath = source;
        }

        try {
            File sourceFile = new File(sourcePath);
            // A missing source is logged and falls through to false. Only a completed
            // FileUtil.copyFile call returns true.
            if (!sourceFile.exists()) {
                Logger.warn("ThemeFileUtil", "The source image file is not exist! path: "
                        + sourcePath);
            } else {
                File targetFile = new File(targetPath);
                if (targetFile.exists()) {
                    Logger.info("ThemeFileUtil", "Overwrite exist image file.");
                    targetFile.delete();
                }
                FileUtil.copyFile(sourceFile, targetFile);
                return true;
            }
        } catch (Exception e) {
            Logger.error("ThemeFileUtil", "Exception on coyping image file! sourcePath: "
                    + sourcePath + " targetPath" + targetPath, e);
        }
        return false;
    }

    /**
     * 将外部文件与SD临时目录之间复制
     * 
     * @param sourcePath
     *            外部文件绝对路径
     * @param targetPath
     *            TEMP_DIR下的目标文件名(若为空则使用源文件名)
     * @param sdcard2disk
     *            true-从sourcePath复制到TEMP_DIR, false-从TEMP_DIR复制到sourcePath
     * @return 是否操作成功
     */
    public static boolean saveExternalFile(String sourcePath, String targetPath,
            boolean sdcard2disk) {
        if (sourcePath == null || sourcePath.equals("")) {
            Logger.warn("ThemeFileUtil", "The file path can't be null or empty!");
            return false;
        }
        File file = new File(sourcePath);
        // The file at sourcePath must exist even when sdcard2disk is false, where it is the copy's
        // destination and is replaced from TEMP_DIR.
        if (file.exists()) {
            // A non-empty targetPath is a name inside TEMP_DIR, not a full path. Example: a
            // sourcePath ending in a.jpg with an empty targetPath gives TEMP_DIR + "a.jpg", and
            // targetPath "b.jpg" gives TEMP_DIR + "b.jpg".
            if (targetPath == null || targetPath.equals("")) {
                targetPath = TEMP_DIR + file.getName();
            } else {
                targetPath = TEMP_DIR + targetPath;
            }
            return copyFile(sourcePath, targetPath, sdcard2disk);
        } else {
            Logger.debug("Source File not found in saveExternalFile() at ThemeFileUtil! path: "
                    + sourcePath);
        }
        return false;
    }

    /**
     * 得到图片存放文件路径
     * 
     * @param type
     *            接口序号 0-Message 1-Conversation 2-Popup
     * @param interfaceVer
     *            接口style 2-横屏 其他-竖屏
     */
    protected static String imagePath(int type, int interfaceVer, boolean workplace) {
        // Only Message and Conversation have separate landscape and portrait images. Any
        // interfaceVer other than 2 means portrait, and Popup uses one image whatever interfaceVer
        // is.
        String parent = null;
        if (workplace) {
            parent = WORKPLACE_DIR;
        } else {
            parent = TEMP_DIR;
        }
        String path = null;
        switch (type) {
            case 0: // Message
                if (interfaceVer == 2)
                    path = parent + "msg_land.jpg";
                else
                    path = parent + "msg_port.jpg";
                break;
            case 1: // Conversation
                if (interfaceVer == 2)
                    path = parent + "conv_land.jpg";
                else
                    path = parent + "conv_port.jpg";
                break;
            case 2: // Popup
                path = parent + "popup.jpg";
                break;
            default:
                Logger.warn("ThemeFileUtil", "Illegal interface type code： " + type);
                break;
        }
        return path;
    }

    protected static String thumbnailPath(int thumbType) {
        // The ternary yields an empty string for 0 and the boxed number otherwise, so 0 gives
        // thumb.jpg and 3 gives thumb3.jpg. The result is null until that file exists in
        // WORKPLACE_DIR.
        String thumbName = String.format("thumb%1$s.jpg", thumbType == 0 ? "" : thumbType);
        String path = WORKPLACE_DIR + thumbName;
        if (!FileUtil.fileExists(path))
            return null;
        return path;
    }

    public static Bitmap loadThumbnail(File themeFile) {
        if (themeFile == null) {
            return null;
        }
        Bitmap thumbnail;
        try {
            // The thumbnail is read straight from the pack file as the zip entry
            // ".temp/thumb.jpg", the same relative path saveThumbnail writes under ROOT_DIR.
            InputStream is = FileUtil.openZipEntry(themeFile.getAbsolutePath(), ".temp/thumb.jpg");
            thumbnail = BitmapFactory.decodeStream(is);
            is.close();
        } catch (OutOfMemoryError e) {
            thumbnail = null;
            Logger.verbose("Out of memory on get theme's thumbnail! path: " + themeFile);
        } catch (Exception e) {
            thumbnail = null;
            Logger.error("ThemeFileUtil", "Exception on get theme's thumbnail! path: " + themeFile,
                    e);
        }
        return thumbnail;
    }

    /**
     * Compresses to JPEG at quality 60. A null bitmap is ignored and failures are only logged, so
     * callers cannot tell whether the file was written.
     */
    public static void saveThumbnail(Bitmap origin) {
        if (origin != null) {
            String path = ROOT_DIR + ".temp/thumb.jpg";
            try {
                File file = new File(path);
                // createNewFile returning false for an existing file is ignored, since the stream
                // below truncates it. It throws if the .temp folder is missing, which ends in the
                // catch.
                file.createNewFile();
                FileOutputStream fOut = new FileOutputStream(file);
                origin.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
                fOut.flush();
                fOut.close();
            } catch (Exception e) {
                Logger.error("ThemeFileUtil", "Error on compressing and saving thumbnail image", e);
            }
        }
    }
}
