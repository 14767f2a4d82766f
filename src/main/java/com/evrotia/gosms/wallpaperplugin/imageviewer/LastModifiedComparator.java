/*
 * Orders wallpaper files newest first for the TreeSet built in WallpaperGridAdapter; the stored
 * adapter and viewer take no part in comparing.
 */
package com.evrotia.gosms.wallpaperplugin.imageviewer;

import java.io.File;
import java.util.Comparator;

class LastModifiedComparator implements Comparator {

	final WallpaperGridAdapter adapter;
	final ImageViewer viewer;

	LastModifiedComparator(WallpaperGridAdapter wallpaperGridAdapter, ImageViewer imageViewer) {
		adapter = wallpaperGridAdapter;
		viewer = imageViewer;
	}

	@Override
	public int compare(Object o1, Object o2) {
	    return compareFiles((File) o1, (File) o2);
	}

    public int compareFiles(File f1, File f2) {
        if (f1 == null) {
            return -1;
        }
        if (f2 == null) {
            return 1;
        }
        // Never returns 0, so files with equal timestamps still sort as distinct and the TreeSet
        // keeps both.
        if (f1.lastModified() < f2.lastModified()) {
            return 1;
        } else {
            return -1;
        }
    }
}
