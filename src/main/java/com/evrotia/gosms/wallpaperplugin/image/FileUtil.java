/*
 * Static helpers for files and ZIP archives: deleting a file or a folder's contents, copying
 * files, zipping a folder, unzipping an archive or opening one entry, and reading or writing the
 * archive comment. The comment writer rebuilds the archive into a .tmp file, then
 * patchCommentLength rewrites the length field in its end record before the .tmp replaces the
 * original; readZipComment and findZipComment locate the same record by scanning the file's tail
 * backwards. Some helpers catch and log failures, returning only a boolean or null; others throw
 * IOException to the caller.
 */
package com.evrotia.gosms.wallpaperplugin.image;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import com.evrotia.gosms.wallpaperplugin.log.Logger;

/**
 *  文件操作实用工具类
 */
public class FileUtil {
    
    @SuppressWarnings("unused")
    private List entries = new ArrayList();
    
    /**
     * 删除本地文件
     * @param file 文件
     * @return boolean, true - 删除成功, false - 删除失败
     */
    public static boolean deleteFile(File file) {
        // A null file, a failed delete or an exception all give false.
        boolean result = false;
        try {
            if (file != null) { // 文件可用
                result = file.delete();
            }
        } catch (Exception e){
            Logger.error("FileUtil", "Exception on deleting file: " + file, e);
        }
        return result;
    }
   
    /**
     * 根据传入的路径, 删除文件夹中的文件
     * @param filePath 目标文件夹路径
     */
    public static boolean clearDirectory(String filePath) {
        boolean result = false;
        File file =new File(filePath);
        try {
            if (file.exists() && file.isDirectory()){
                File[] fileList=file.listFiles();
                // Only direct children are deleted; File.delete leaves a non-empty subdirectory in
                // place and each result is ignored, so true means the folder existed, not that it
                // is now empty.
                for (File fileTemp:fileList) {
                    fileTemp.delete();
                }
            result = true;
            } else {
                Logger.warn("FileUtil", "The target path:" + filePath +
                                            "dosen't exist or the path is not a directory");
            }
        } catch (Exception exception){    
            Logger.error("FileUtil", "Error on deleting folder:" + filePath, exception);
        }
        return result;
    }
    
    /**
     * 文件复制
     * @param sourceFile 源文件
     * @param targetFile 复制到目标文件
     */
    public static void copyFile(File sourceFile, File targetFile)
                                              throws IOException {
        int len;
        // Copies in 5 KB chunks until read returns -1; an existing target file is overwritten.
        byte[] buffer = new byte[5 * 1024];
        FileInputStream fis = new FileInputStream(sourceFile);
        BufferedInputStream bis = new BufferedInputStream(fis);
        FileOutputStream fos = new FileOutputStream(targetFile);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        while((len = bis.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.flush();
        bis.close();
        bos.close();
        fos.close();
        fis.close();
    }
    
    /**
     * 从ZIP压缩包中提取指定文件的输入流
     * @param zipFileName ZIP文件的本地路径
     * @param entryName 需要打开的ZIP文件中的文件名
     * @return InputStream 文件输入流
     */
    public static InputStream openZipEntry 
                (String zipFileName, String entryName) throws IOException {
        Logger.debug("FileUtil", "UpZipSingleFile begin\u00b7\u00b7\u00b7\u00b7\u00b7");
        ZipFile zipFile = new ZipFile(zipFileName);
        // The returned stream reads through this ZipFile, and closing the stream closes it.
        ZipEntry zipEntry = zipFile.getEntry(entryName); // 在ZIP压缩包中取得文件实体
        // A missing entry closes the archive before throwing; on success the caller owns the
        // ZipFile through the returned stream and must close that stream.
        if (zipEntry == null) {
            zipFile.close();
            throw new FileNotFoundException(entryName + " not in " + zipFileName);
        }

        return new FilterInputStream(zipFile.getInputStream(zipEntry)) {
            @Override
            public void close() throws IOException {
                zipFile.close();
            }
        };
    }

    /**
     * 把压缩包解压到目标文件夹下
     * @param srcPath 压缩文件路径(path/xxx.zip)
     * @param outputPath 目标路径名(path/xxx)
     */
    public static void unzipFolder(String srcPath, String outputPath) throws IOException{
        Logger.debug("FileUtil","UnZipFolder(srcPath, outputPath)");
           
            // 开始解压
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // 解压zip文件
            ZipInputStream zis = new ZipInputStream(new FileInputStream(srcPath));
           
           
            ZipEntry entry;
           
            while ((entry = zis.getNextEntry()) != null){
               
                String name = entry.getName();
                // 跳过解压目标位于输出目录之外的条目
                File entryFile = new File(outputPath + File.separator + name);
                // Each entry's canonical path must lie under the canonical output folder plus a
                // separator; e.g. an entry named ../x.png resolves beside the folder and is
                // skipped without being written.
                if (!entryFile.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    // Directory entry names end with a slash, which is cut before creating the
                    // folder, e.g. img/ becomes outputPath/img.
                    name = name.substring(0, name.length() - 1);
                    File fileFolder = new File(outputPath + File.separator + name);
                    fileFolder.mkdirs();
                } else {
                    File file = new File(outputPath + File.separator + name);
          
                    // Parent folders are created for files whose directory has no entry of its
                    // own; an existing file is overwritten by the stream below.
                    if (!file.exists()) {
                        File parent = file.getParentFile();
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }
                        file.createNewFile();
                    }
                
                    FileOutputStream fileWriter = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int len;
                        // zis.read returns -1 at the end of the current entry, not of the archive,
                        // so this loop copies only this entry.
                        while ((len = zis.read(buf)) != -1){
                            fileWriter.write(buf, 0, len);
                            fileWriter.flush();
                        }
                  
                    fileWriter.close();
                }
               
            }
            zis.close();     
    }
    
    /**
     * 为ZIP压缩包追加注释
     * @param srcPath ZIP压缩包路径名
     * @param comment 需要追加到ZIP包的注释
     */
    public static void appendZipComment(String srcPath, String comment) {
        if (srcPath == null || srcPath.equals("") || comment == null || comment.equals(""))  {
            return;
        }
        // Comments shorter than four characters are padded with spaces to four, e.g. "ab" becomes
        // "ab  "; null or empty arguments leave the archive unchanged.
        if (comment.length() == 1) {
            comment = comment + "   ";
        } else if (comment.length() == 2) {
            comment = comment + "  ";
        } else if (comment.length() == 3) {
            comment = comment + " ";
        }
        try {
            ZipFile zip = new ZipFile(srcPath);
            ZipOutputStream out = new ZipOutputStream(
                            new FileOutputStream(srcPath + ".tmp"));
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Each entry is written again with its original ZipEntry; directory entries get no
                // data.
                out.putNextEntry(entry);
                if (!entry.isDirectory()) {
                    copyStream(zip.getInputStream(entry), out);
                }
                out.closeEntry();
            }
            out.setComment(comment);
            out.finish();
            zip.close();
            out.close();
            // The length field is patched only after out is closed, because the patch edits the
            // finished .tmp file on disk.
            patchCommentLength(srcPath + ".tmp", comment);
            File srcFile = new File(srcPath);
            // The .tmp file replaces the original only if the original could be deleted, otherwise
            // both files remain; any exception above is logged and swallowed.
            if (srcFile.delete()) {
                File dstFile = new File(srcPath + ".tmp");
                dstFile.renameTo(srcFile);
            }
        } catch (Exception e) {
            Logger.error("FileUtil", "Exception on appending ZIP comment!", e);
        }
    }
    
    /**
     * 修正ZIP压缩包中记录的注释长度
     * @param zipPath ZIP压缩包路径名
     * @param comment 已写入的注释
     */
    private static void patchCommentLength(String zipPath, String comment) throws IOException {
        // 需要修正注释长度的文件,打包后的文件
        File file = new File(zipPath);
        long len = file.length();
        FileInputStream fis = new FileInputStream(file);
        // Only the last 2048 bytes, or the whole file if shorter, are searched, so the end record
        // must lie within them.
        byte[] buffer = new byte[(int) Math.min(len, 2048)];
        // 读取文件最后2048个字节
        fis.skip(len - buffer.length);
        int readIn = fis.read(buffer);
        // 注释长度字段的偏移
        long start = 0;
        if (readIn > 0) {
            byte[] signature = {0x50, 0x4b, 0x05, 0x06};
            // The scan runs backwards and stops at the first match, the end record nearest the end.
            for (int i = Math.min(buffer.length, readIn) - signature.length - 22; i >= 0; i--) {
                boolean found = true;
                for (int j = 0; j < signature.length; j++) {
                    if (buffer[i + j] != signature[j]) {
                        found = false;
                        break;
                    }
                }
                // The file offset is the buffer index plus 20, where the comment length sits in
                // the record, plus the buffer's start len - buffer.length; e.g. len 5000 and i
                // 1990 give 1990 + 20 + 2952 = 4962.
                if (found) {
                    // 是否是注释的头
                    start = i + 20 + len - buffer.length;
                    break;
                }
            }
        }
        fis.close();
        // start stays 0 when no record is found, and the file is then left as written.
        if (start > 0) {
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
            // The length is little-endian, like every ZIP field.
            randomAccessFile.seek(start);
            // The value is the comment's byte count in the default charset, which can differ from
            // comment.length() for non-ASCII text; e.g. the padded "ab  " writes 4 as bytes 04 00.
            randomAccessFile.writeShort(Short.reverseBytes((short) comment.getBytes().length));
            randomAccessFile.close();
        }
       
    }

    /**
     * 将输入流的数据写入到输出流中
     * @param input 输入流
     * @param output 输出流
     */
    private static void copyStream(InputStream input, ZipOutputStream output) throws IOException {
        // Copies until end of input in 8 KB chunks and closes neither stream; the caller closes
        // the entry.
        byte[] buffer = new byte[8192];
        int size;
        while ((size = input.read(buffer)) != -1) {
            output.write(buffer, 0, size);
        }
    }
    
    /**
     * 读取ZIP压缩包的注释部分
     * @param zipFilePath ZIP压缩包的路径名
     * @return String 压缩包的注释部分
     */
    public static String readZipComment(String zipFilePath) {
        if (zipFilePath == null || zipFilePath.equals("")) {
            return null;
        }
        String comment = null;
        try {
            File file = new File(zipFilePath);
            int fileLength = (int)file.length();
            FileInputStream stream = new FileInputStream(file);
            // Reads at most the last 8192 bytes, or the whole file if shorter; an empty path, a
            // missing record or any exception gives null.
            byte[] buffer = new byte[Math.min(fileLength, 8192)];
            stream.skip(fileLength - buffer.length);
            int readIn = stream.read(buffer);
            if (readIn > 0) {
                comment = findZipComment(buffer, readIn);
            }
            stream.close();
        } catch (Exception e) {
            Logger.warn("FileUtil", "Exception on reading ZIP comment!", e);
        }
        return comment;
    }
    
    /**
     * 定位并读取ZIP资源的注释部分
     * @param buffer 存储文件最后8k字节的缓冲区
     * @param readIn 缓冲区数据长度
     * @return String 压缩包的注释部分
     */
    private static String findZipComment(byte[] buffer, int readIn) {
        byte[] signature = {0x50, 0x4b, 0x05, 0x06}; // ZIP格式对定位标志的规定
        int len = Math.min(buffer.length, readIn);
        for (int i = len - signature.length - 22; i >= 0; i --) {
            boolean found = true;
            for (int j = 0; j < signature.length; j ++) {
                if (buffer[i + j] != signature[j]) {
                    found = false;
                    break;
                }
            }
            if (found) {
                // The comment length is little-endian in bytes 20 and 21 of the 22-byte fixed
                // record, e.g. bytes 08 00 give 8.
                int size = (buffer[i + 20] & 0xff) + (buffer[i + 21] & 0xff) * 256;
                // remaining counts the bytes after the fixed record, e.g. a record at i 100 in 130
                // bytes leaves 8; the smaller of size and remaining is used so the String never
                // reads past the data, and the bytes are decoded with the platform default
                // charset.
                int remaining = len - i - 22;
                if (size != remaining) {
                    Logger.warn("FileUtil", "ZIP comment size mismatch!");
                }
                return new String(buffer, i + 22, Math.min(size, remaining));
            }
        }
        Logger.warn("FileUtil", "ZIP comment NOT found!");
        return null;
    }
    
    /**
     * 将指定的文件夹数据压缩打包成ZIP压缩包
     * @param srcPath 文件夹路径
     * @param dstPath ZIP压缩包路径
     * @param comment ZIP压缩包注释内容
     */
    public static void zipPath(String srcPath, String dstPath, String comment) throws IOException {
        ZipOutputStream zipFile;
        zipFile = new ZipOutputStream(new FileOutputStream(dstPath));
        File file = new File(srcPath);
        // Entries are named relative to the folder's parent, so the folder name becomes the top
        // level; e.g. srcPath /sdcard/com/test gives parent /sdcard/com/ and entries such as
        // test/img/11.jpg.
        addToZip(file.getParent() + File.separator, file.getName(), zipFile);
        // A null comment leaves the archive without one.
        if (null != comment) {
            zipFile.setComment(comment);
        }
        zipFile.finish();
        zipFile.close();
    }
    
    /**
     * 递归向ZIP文件流中添加文件和目录
     * @param parent 路径, 相对路径区分根目录
     *        根目录: com/test
     *        .zip内层: com/test/img/11.jpg 
     *        其中"com/test/"是parent, "img/11.jpg"是current
     * @param current 跟parent组成完整路径, 根据具体情况不同, 也可是文件名
     * @param zipFile ZIP文件流
     */
    private static void addToZip(String parent, String current, ZipOutputStream zipFile)
                                                                throws IOException {
        if (zipFile == null) {
            return;
        }
        File file = new File(parent + current);
        if (file.isFile()) { // 是文件
            // The entry name is the path relative to parent, joined with File.separator.
            ZipEntry zipEntry = new ZipEntry(current);
            int size = 0;
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[1024 * 4];
            zipFile.putNextEntry(zipEntry);
            while ((size = fis.read(buffer)) != -1) {
                zipFile.write(buffer, 0, size);
            }
            fis.close();
            zipFile.closeEntry();
        } else {
            String[] fileList = file.list();
            // An empty folder still gets an entry whose name ends in a separator, so it survives
            // unzipping; non-empty folders get no entry of their own.
            if (fileList.length <= 0){ // 空文件夹
                zipFile.putNextEntry(new ZipEntry(current + File.separator));
                zipFile.closeEntry();
            }
            // 递归处理文件夹内容
            for (int i = 0; i < fileList.length; i ++) {
                addToZip(parent, current + File.separator + fileList[i], zipFile);
            }
        }
    }
    
    /**
     * 文件存在判断
     * @param path 检测文件全路径
     * @return boolean, true - 存在, false - 不存在
     */
    public static boolean fileExists(String path) {
        boolean result = false;
        File file = null;
        // Null or empty paths give false with a warning, and so does any exception from the check.
        if (path == null || path.equals("")) {
            Logger.warn("FileUtil", "Argument path is null or empty!");
            return false;
        }
        try {
            file = new File(path);
            result = file.exists();
        } catch (Exception e) {
            Logger.error("FileUtil", "Exception on check exist! path: " + path, e);
        }
        return result;
    }
    
}
