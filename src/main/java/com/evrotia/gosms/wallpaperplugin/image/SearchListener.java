package com.evrotia.gosms.wallpaperplugin.image;

/**
 * 用于监听搜索文件事件的监听器
 */
public interface SearchListener {
    /**
     * 每找到一个文件调用
     *
     * @param result 搜索结果
     */
    public void onResultFound(CaseInsensitivePair result);

    /**
     * 搜索完毕调用
     */
    public void onSearchFinished();
}
