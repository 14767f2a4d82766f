/*
 * Feeds a list of menu entries to an adapter view, showing each entry's image and text resources
 * in one row layout. Items are cast to MenuItem when read, so the list must hold only MenuItem
 * objects.
 */
package com.evrotia.gosms.wallpaperplugin.view.popupmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.gosms.wallpaperplugin.R;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList items;

	public MenuAdapter(Context context, ArrayList items) {
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Reports the entry's own id rather than its position, so item clicks receive the menu id.
		return ((MenuItem) items.get(i)).getId();
	}

	@Override
	public View getView(int index, View convertView, ViewGroup view) {
		View layout;
		// Reuses a recycled row when one is given, so inflation happens only for new rows; the
		// image and text are reset either way.
		if (convertView == null) {
			layout = inflater.inflate(R.layout.popupmenu_item, null);
		} else {
			layout = convertView;
		}

		MenuItem item = (MenuItem) items.get(index);
		ImageView image = (ImageView) layout.findViewById(R.id.item_image);
		image.setImageResource(item.getImage());

		TextView text = (TextView) layout.findViewById(R.id.item_text);
		text.setText(item.getText());
		return layout;
	}
}
