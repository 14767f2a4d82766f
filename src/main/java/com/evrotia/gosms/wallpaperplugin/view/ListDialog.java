/*
 * Dialog whose custom view is a list; picking an item closes the dialog and passes the item's id
 * to the listener given with the adapter.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * {@link com.evrotia.gosms.wallpaperplugin.view.CustomDialog CustomDialog} with
 * a list view in the center.
 */
public class ListDialog extends CustomDialog {
    /**
     * Package-visible so that ListItemClickListener can call it; setAdapter sets it.
     */
    DialogInterface.OnClickListener listener;

    private ListView listView;

    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private AdapterView.OnItemSelectedListener itemSelectedListener;

    private ListAdapter adapter;

    public ListDialog(Context context, int resourceId) {
        super(context);

        listView = null;

        itemClickListener = null;
        itemLongClickListener = null;
        itemSelectedListener = null;

        adapter = null;

        // The layout's root must be a ListView, or this cast throws ClassCastException.
        this.setCustomView(resourceId);
        this.listView = (ListView) this.getCustomView();
    }

    /**
     * Sets the list adapter.
     */
    public void setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        this.adapter = adapter;
        this.listener = listener;

        // If the custom view is null, the adapter and listener are stored but not attached.
        if (listView != null) {
            listView.setAdapter(this.adapter);
            listView.setOnItemClickListener(new ListItemClickListener(this));
        }
    }

}
