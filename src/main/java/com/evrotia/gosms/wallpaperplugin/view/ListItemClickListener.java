/*
 * On an item click, closes the list dialog and then reports the item's row id, narrowed to int, as
 * the which argument of the dialog's listener.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * List item click listener assigned to a list item's onItemClickListener.
 * 
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {

    final ListDialog dialog;

    ListItemClickListener(ListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        dialog.dismiss();

        dialog.listener.onClick(dialog, (int) id);
    }

}
