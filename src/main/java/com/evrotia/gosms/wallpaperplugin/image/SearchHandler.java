/*
 * Delivers search messages to a SearchListener on the thread that created the handler:
 * RESULT_FOUND passes the found pair to onResultFound and SEARCH_FINISHED calls onSearchFinished.
 * With a null listener every message is dropped, and EXCEPTION, like any other code, matches no
 * case and calls nothing.
 */
package com.evrotia.gosms.wallpaperplugin.image;

import android.os.Handler;
import android.os.Message;

/**
 * 搜索的消息处理类
 */
class SearchHandler extends Handler {
    /**
     * 消息标识符
     */
    static final int RESULT_FOUND = 0;
    static final int SEARCH_FINISHED = 1;
    static final int EXCEPTION = 2;

    final FileSearcher searcher;
    final SearchListener listener;

    SearchHandler(FileSearcher searcher, SearchListener listener) {
        this.searcher = searcher;
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.listener == null) {
            return;
        }

        switch (msg.what) {
        case SearchHandler.RESULT_FOUND:
            this.listener.onResultFound((CaseInsensitivePair)msg.obj);
            break;
        case SearchHandler.SEARCH_FINISHED:
            this.listener.onSearchFinished();
            break;
        }

    }
}
