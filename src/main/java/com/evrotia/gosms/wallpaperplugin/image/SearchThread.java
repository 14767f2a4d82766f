/*
 * Runs the scan off the caller's thread: run calls searchDirectory on the shared FileSearcher for
 * each path in array order, then posts SEARCH_FINISHED to the handler.
 */
package com.evrotia.gosms.wallpaperplugin.image;

import android.os.Handler;
import android.os.Message;

class SearchThread extends Thread {
    final FileSearcher searcher;
    final String[] paths;
    final String suffix;
    final String[] patterns;
    final boolean recursive;
    final Handler handler;

    SearchThread(FileSearcher searcher, String[] paths,
            String suffix,
            String[] patterns,
            boolean recursive,
            Handler handler) {
        this.searcher = searcher; // 文件搜索类实体
        this.paths = paths; // 需要扫描的路径数组
        this.suffix = suffix; // 需要扫描的文件后缀名
        this.patterns = patterns; // 忽略的路径
        this.recursive = recursive; // 子目录递归
        this.handler = handler; // 消息处理类实体
    }

    @Override
    public void run() {
        for (String path : this.paths) {
            this.searcher.searchDirectory(path, this.suffix,
                    this.patterns, this.recursive, this.handler);
        }
        // Sent whenever the loop completes without an exception, even after stop or for missing
        // paths, so the listener hears the end of such a search exactly once.
        Message message = handler.obtainMessage(SearchHandler.SEARCH_FINISHED);
        this.handler.sendMessage(message);
    }
}
