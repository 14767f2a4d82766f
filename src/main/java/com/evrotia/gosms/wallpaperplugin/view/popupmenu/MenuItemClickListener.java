/*
 * Forwards a grid click to the dialog's menu listener with the id the adapter reported, then
 * closes the dialog.
 */
package com.evrotia.gosms.wallpaperplugin.view.popupmenu;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final PopupMenuDialog popupMenuDialog;

	MenuItemClickListener(PopupMenuDialog popupMenuDialog) {
		this.popupMenuDialog = popupMenuDialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		popupMenuDialog.menuClickListener.onMenuClick((int) id);
		popupMenuDialog.dismiss();
	}
}
