/*
 * Holds one menu entry: a caller-chosen id plus the image and text resource ids the adapter shows.
 */
package com.evrotia.gosms.wallpaperplugin.view.popupmenu;

public class MenuItem {
	private int id;
	private int image;
	private int text;

	public MenuItem(int id, int image, int text) {
		this.id = id;
		this.image = image;
		this.text = text;
	}

	public int getId() {
		return this.id;
	}

	public int getImage() {
		return this.image;
	}

	public int getText() {
		return this.text;
	}
}
