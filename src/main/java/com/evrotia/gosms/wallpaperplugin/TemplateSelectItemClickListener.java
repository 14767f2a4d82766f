package com.evrotia.gosms.wallpaperplugin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evrotia.gosms.wallpaperplugin.zone.Template;

/*
 * 选择模板Item
 */
class TemplateSelectItemClickListener implements AdapterView.OnItemClickListener {
	// The context of the owner
	final TemplateSelectActivity activity;

	TemplateSelectItemClickListener(TemplateSelectActivity ctx) {
		activity = ctx;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The template comes from the pager's current page, not from position; position is only
		// passed to selectOrientation.
		Template currTemplate = (Template) activity.pageScroller.getCurrentPage()
				.getTag();
		View layout = activity
				.findViewById(R.id.temp_slt_layout);
		TemplateSelectActivity.width = layout.getWidth();
		TemplateSelectActivity.height = layout.getHeight();
		
		Intent intent = new Intent();
		// 传递选择的模板id
		intent.putExtra("android.intent.extra.TEMPLATE", currTemplate.getId());
		activity.selectOrientation(position);
		
		// Caller extras are merged after the template id, so a caller's
		// "android.intent.extra.TEMPLATE" would replace it.
		intent.putExtras(activity.getIntent());
		if (!intent.hasExtra("orientation")) {
			intent.putExtra("orientation", activity.orientation);
		}
		intent.setClass(activity, WallpaperCreatorActivity.class);
		// Request code 50.
		activity.startActivityForResult(intent, 50);
	}
}
