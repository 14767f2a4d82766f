/*
 * Shows a popup menu as a dialog pinned to the bottom center of the screen, sized to its grid and
 * dimming what lies behind it. Callers add MenuItem entries and may set columns, position and a
 * click listener, then call show. A click passes the entry's id to the listener and dismisses the
 * dialog.
 */
package com.evrotia.gosms.wallpaperplugin.view.popupmenu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import com.evrotia.gosms.wallpaperplugin.R;

import java.util.ArrayList;

public class PopupMenuDialog extends Dialog {
	private Context context;
	private View anchorView;
	private ArrayList items;
	private MenuAdapter adapter;
	private GridView gridView;
	MenuClickListener menuClickListener;

	public PopupMenuDialog(Context context, View anchorView) {
		super(context, R.style.popupmenu);
		this.context = context;
		this.anchorView = anchorView;
		items = new ArrayList();
		this.setCanceledOnTouchOutside(true);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_menu, null);
		this.setContentView(layout);
		this.setupWindow();

		// Found here, after the content view is set, so that setColumnCount and
		// setOnMenuClickListener work before show.
		gridView = (GridView) layout.findViewById(R.id.grid_view);
	}

	private void setupWindow() {
		this.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.format = PixelFormat.TRANSPARENT;
		lp.alpha = 1.0F;
		lp.dimAmount = 0.5F;
		this.getWindow().setAttributes(lp);
	}

	// Offsets the window relative to the anchor view's size
	public void setPosition(int x, int y) {
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// With bottom and center gravity, y is measured up from the bottom edge and x from the
		// horizontal center. For example, a 200x100 anchor with x=300 and y=40 gives lp.y=60 and
		// lp.x=200.
		lp.y = this.anchorView.getHeight() - y;
		lp.x = x - this.anchorView.getWidth() / 2;
		this.getWindow().setAttributes(lp);
	}

	public void setColumnCount(int count) {
		this.gridView.setNumColumns(count);
	}

	public void addItem(MenuItem item) {
		this.items.add(item);
	}

	public void addItem(MenuItem item, int index) {
		this.items.add(index, item);
	}

	public void removeItem(MenuItem item) {
		this.items.remove(item);
	}

	public boolean containsItem(MenuItem item) {
		return this.items.contains(item);
	}

	public void setOnMenuClickListener(MenuClickListener listener) {
		this.menuClickListener = listener;
		// The wrapper reads menuClickListener from this dialog at click time.
		this.gridView.setOnItemClickListener(new MenuItemClickListener(this));
	}

	@Override
	public void show() {
		// The adapter is rebuilt on each show, so it lists whatever items were added or removed
		// before that call.
		this.adapter = new MenuAdapter(this.context, this.items);
		this.gridView.setAdapter(this.adapter);
		super.show();
	}
}
