/*
 * Scans directories on a background thread for files whose path ends with a given suffix, and
 * keeps a plain-text index of such files. search starts a SearchThread that calls searchDirectory
 * for each root; each match is added to the shared results set and posted through a SearchHandler
 * to the listener, while stop clears the running flag that the scan loop checks before each entry.
 * saveIndex, loadIndex and appendToIndex read and write one name@@@@@path line per file. The
 * singleton and its results set are shared by every search, and nothing here removes entries from
 * results.
 */
package com.evrotia.gosms.wallpaperplugin.image;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import com.evrotia.gosms.wallpaperplugin.log.Logger;

/**
 * 异步搜索文件
 */
public class FileSearcher {
    /**
     * Singleton instance.
     */
    private static FileSearcher instance = null;

    /**
     * 搜索到的结果
     */
    private Set results = new HashSet();

    /**
     * 搜索线程
     */
    private Thread searchThread;

    /**
     * Cleared by stop and set again by search; searchDirectory reads it through the synchronized
     * isRunning before each directory entry, so a stop ends the current loop and each enclosing
     * recursive level at its next check.
     */
    private boolean running = true;

    /**
     * 获得单例实例
     */
    public static FileSearcher getInstance() {
        if (instance == null) {
            instance = new FileSearcher();
        }
        return instance;
    }

    /**
     * Default constructor.
     */
    private FileSearcher() {
    }

    /**
     * 获得搜索状态
     * @return boolean, true - 搜索中, false - 未搜索
     */
    public boolean isSearching() {
        if (searchThread != null) {
            return searchThread.isAlive();
        }
        return false;
    }

    /**
     * 停止文件扫描
     */
    public synchronized void stop() {
        running = false;
    }

    /**
     * 获得当前扫描线程执行状态
     */
    public synchronized boolean isRunning() {
        return running;
    }

    /**
     * 开始搜索
     * @param paths 搜索路径的数组
     * @param suffix 搜索文件的后缀
     * @param patterns 需要忽略的文件路径
     * @param listener 搜索监听器
     */
    public void search(String[] paths,
            String suffix,
            String[] patterns,
            boolean recursive,
            SearchListener listener
            ) {
        // The handler is built on the calling thread, so listener callbacks arrive on that
        // thread's looper rather than on the search thread.
        Handler handler = new SearchHandler(this, listener);
        searchThread = new SearchThread(this, paths, suffix, patterns, recursive, handler);
        running = true;
        searchThread.start();
    }

    /**
     * 搜索文件夹
     * 这是一个递归函数.
     * @param path
     * @return 搜索到的结果集合
     */
    Set searchDirectory(String path, String suffix, String[] patterns, boolean recursive, Handler handler) {
        File fp = null;
        File[] files = null;
        /* 忽略已知的路径 */
        if (matchesPattern(path, patterns, false)) {
            // An ignored root or subdirectory adds nothing; neither the recursive call nor
            // SearchThread uses the returned set.
            return this.results;
        }
        fp = new File(path);
        try {
            if (!fp.exists()) { // 文件不存在
                Logger.warn("AsyncFileSearch", "Path not found. path:" + path);
                // A missing path is only logged, and the search goes on with the next root.
                return null;
            }
        } catch (Exception e) {
            Logger.error("AsyncFileSearch", "Error on building folder.", e);
            Message message = handler.obtainMessage(SearchHandler.EXCEPTION);
            handler.sendMessage(message);
            return null;
        }

        // listFiles gives null when the path is not a readable directory, which takes the null
        // branch below.
        files = fp.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length && isRunning(); i++) {
                fp = files[i];
                if (fp.isFile()) { // 处理一个文件
                    // The suffix is compared case-sensitively with the end of the full path, e.g.
                    // ".jpg" matches /sdcard/a.jpg but not /sdcard/a.JPG.
                    if (fp.getPath().substring(fp.getPath().length() - suffix.length()).equals(suffix)) { //找到指定后缀的文件
                        CaseInsensitivePair pair = new CaseInsensitivePair();
                        pair.setFirst(fp.getName());
                        pair.setSecond(fp.getPath());
                        // Each match is stored in the shared set and posted at once, so listeners
                        // see results while the scan is still running.
                        results.add(pair);
                        Message message = handler.obtainMessage(SearchHandler.RESULT_FOUND, pair);
                        handler.sendMessage(message);
                    }
                } else if (recursive && fp.isDirectory()) { // 处理文件夹, only in a recursive search
                    // A subdirectory whose path contains "/." anywhere is not entered, e.g.
                    // /sdcard/.thumbnails and everything below it; roots passed to search are not
                    // checked this way.
                    if (fp.getPath().indexOf("/.") == -1) { // 忽略隐藏文件夹
                        searchDirectory(fp.getPath(), suffix, patterns, recursive, handler);
                    }
                }
            }
            return results;
        } else {
            Logger.debug("AsyncFileSearch: 'files' is null on getFiles()!");
            return null;
        }

    }

    /**
     * 测试文件路径是否含有指定的字符串数组中的一项
     * @param pathName 路径名
     * @param patterns 字符串数组
     * @return boolean, true - 含有指定的字符串, false - 不含有指定的字符串
     */
    private boolean matchesPattern(String pathName, String[] patterns, boolean contains) {
        // With contains false the path must end with a pattern, e.g. "/DCIM" skips /sdcard/DCIM
        // but not /sdcard/DCIM/Camera; with contains true any substring match counts. Null entries
        // are skipped and a null array matches nothing.
        boolean matched = false;
        if (patterns == null || patterns.length < 0) { // patterns数组为空
            return matched;
        }
        int len = patterns.length;
        for (int i = 0; i < len; i++) {
            if (patterns[i] != null) {
                if (contains == true) {
                    if (pathName.contains(patterns[i])) {
                        matched = true;
                        break;
                    }
                } else {
                    if (pathName.endsWith(patterns[i])) {
                        matched = true;
                        break;
                    }
                }

            }
        }
        return matched;
    }

    /**
     * 保存图片索引到文件
     * @param results 传入搜索结果数据集合
     * @param fileName 保存文件名
     * @throws IOException
     */
    public void saveIndex(Set results, String fileName) throws IOException {
        // Writes one line per pair as name, the separator @@@@@, then path, e.g.
        // a.jpg@@@@@/sdcard/a.jpg; every element must be a CaseInsensitivePair for the cast to
        // succeed.
        FileWriter fw = new FileWriter(new File(fileName));
        BufferedWriter bfw = new BufferedWriter(fw);
        Iterator it = results.iterator();
        while (it.hasNext()) {
            CaseInsensitivePair element = (CaseInsensitivePair) it.next();
            bfw.write(element.getFirst().toString() + "@@@@@");
            bfw.write(element.getSecond().toString());
            bfw.newLine();
        }
        bfw.flush();
        fw.close();
        bfw.close();
    }

    /**
     * 从索引文件读取数据到搜索结果集合
     * @param fileName 从文件中读取索引
     * @param patterns 忽略文件路径
     * @throws IOException
     */
    public Set loadIndex(String fileName, String[] patterns) throws IOException {
        Set results = new HashSet();
        FileReader fr = new FileReader(new File(fileName));
        BufferedReader bfr = new BufferedReader(fr);
        String nameAndPath = "";
        while( (nameAndPath = bfr.readLine()) != null) {
            CaseInsensitivePair element = new CaseInsensitivePair();
            String[] parts = nameAndPath.split("@@@@@");
            // A line without the separator ends the whole read, so entries after it are dropped;
            // the returned set is new and the singleton's results are untouched.
            if (parts.length == 1) {
                Logger.warn("AsyncFileSearch",
                                    "Wrong format in index file! nameAndPath:" + nameAndPath);
                break;
            }
            // Here patterns match anywhere in the path, so "/tmp/" drops /sdcard/tmp/a.jpg.
            if (matchesPattern(parts[1], patterns, true) == false) {
                element.setFirst(parts[0]);
                element.setSecond(parts[1]);
                results.add(element);
            }
        }
        fr.close();
        bfr.close();
        return results;
    }

    /**
     * 将文件路径写入到索引文件
     * @param inputPath 需要写入索引文件的路径
     * @param indexPath 索引文件路径
     * @return boolean, true - 写入成功, false - 写入失败
     */
    public boolean appendToIndex(String indexPath, String inputPath) {
        // Null or empty paths, and a file that does not exist, return false without touching the
        // index.
        if (indexPath == null || indexPath.equals("")
                || inputPath == null || inputPath.equals("")) {
            return false;
        }
        File inputFile = new File(inputPath);
        if (inputFile.exists() == false) {
            Logger.warn("AsyncFileSearch", "File is not exist! path:" + inputPath);
            return false;
        }
        try{
            // Append mode keeps existing lines; the new line uses the same name@@@@@path format
            // that loadIndex reads.
            FileWriter fw = new FileWriter(new File(indexPath), true);
            BufferedWriter bfw = new BufferedWriter(fw);
            bfw.write(inputFile.getName().toString() + "@@@@@");
            bfw.write(inputFile.getPath().toString());
            bfw.newLine();
            bfw.flush();
            fw.close();
            bfw.close();
        } catch (Exception e) {
            Logger.error("AsyncFileSearch", "Exception on appending new path to index file! indexPath:" + indexPath, e);
            return false;
        }
        return true;
    }
}
