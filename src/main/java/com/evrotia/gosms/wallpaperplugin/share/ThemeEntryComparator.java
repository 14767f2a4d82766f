/*
 * Orders ThemeFile entries newest first by their file's last-modified time, with a null entry
 * placed before any file.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import java.util.Comparator;

// 按修改时间对主题文件进行降序排序
class ThemeEntryComparator implements Comparator {
    final ThemePackAdapter adapter;

    ThemeEntryComparator(ThemePackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Objects that are not ThemeFile instances make this cast throw ClassCastException.
        return compareFiles((ThemeFile) o1, (ThemeFile) o2);
    }

    /**
     * Sorts newest first. A null entry sorts before any file, and equal times return 0.
     */
    public int compareFiles(ThemeFile f1, ThemeFile f2) {
        if (f1 == null) {
            return -1;
        } else if (f2 == null) {
            return 1;
        } else if (f1.file.lastModified() < f2.file.lastModified()) {
            // Example: times 1000 and 2000 give 1, so the newer second file sorts first.
            return 1;
        } else if (f1.file.lastModified() > f2.file.lastModified()) {
            return -1;
        } else
            return 0;
    }
}
