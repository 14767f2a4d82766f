/*
 * Pairs a theme pack file with a flag saying whether it has been published; the flag defaults to
 * false.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import java.io.File;

public class ThemeFile {
	public File file;
	public boolean published = false;

	public ThemeFile(File file) {
		this.file = file;
	}

	public ThemeFile(File file, boolean published) {
		this.file = file;
		this.published = published;
	}
}
