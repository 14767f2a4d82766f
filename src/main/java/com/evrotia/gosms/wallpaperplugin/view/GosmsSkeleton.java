/*
 * Hosts one inflated layout at a time, swapping it in and making itself visible when initialize
 * gets a different layout id.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class GosmsSkeleton extends LinearLayout {
	private LayoutInflater inflater;
	private int currentLayout = 0;

	public GosmsSkeleton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GosmsSkeleton(Context context) {
		super(context);
	}

	public void initialize(int layout) {
		// Repeat calls with the shown id do nothing, and so does id 0 before any layout is set.
		if (currentLayout == layout) {
			return;
		}

		if (this.inflater == null) {
			this.inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// With a null root the child's layout_ attributes are not applied, and the attach flag has
		// no effect.
		View child = this.inflater.inflate(layout, null, true);
		removeAllViews();
		addView(child);
		currentLayout = layout;
		setVisibility(VISIBLE);
	}

}
