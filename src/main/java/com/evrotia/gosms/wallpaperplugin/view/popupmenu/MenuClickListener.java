/*
 * Callback that receives the id of the chosen menu entry.
 */
package com.evrotia.gosms.wallpaperplugin.view.popupmenu;

public interface MenuClickListener {
	void onMenuClick(int id);
}
