/*
 * Shows a list of ResolveInfo entries, giving each row the item_resolve_info layout with the
 * entry's icon and label loaded through the PackageManager taken from the construction context.
 * The list passed in is kept both by ArrayAdapter and in its own field, and the overrides read the
 * field, so a null list gives a count of 0 and null items.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.gosms.wallpaperplugin.R;

import java.util.List;

public class ResolveInfoAdapter extends ArrayAdapter {
	private LayoutInflater inflater;
	private List resolveInfos;
	private PackageManager packageManager;

	public ResolveInfoAdapter(Context context,
			List resolveInfos) {
		super(context, R.layout.item_resolve_info, resolveInfos);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resolveInfos = resolveInfos;
		packageManager = context.getPackageManager();
	}

	@Override
	public int getCount() {
		return resolveInfos != null ? resolveInfos.size() : 0;
	}

	@Override
	public ResolveInfo getItem(int position) {
		return resolveInfos != null ? (ResolveInfo) resolveInfos.get(position)
				: null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are and only new rows are inflated; both kinds get
		// their icon and label bound again below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_resolve_info, null);
		}

		ImageView iconView = (ImageView) convertView
				.findViewById(R.id.item_resolve_info_icon);
		TextView labelView = (TextView) convertView
				.findViewById(R.id.item_resolve_info_label);

		ResolveInfo info = (ResolveInfo) resolveInfos.get(position);
		iconView.setImageDrawable(info.loadIcon(packageManager));
		labelView.setText(info.loadLabel(packageManager));

		return convertView;
	}

}
