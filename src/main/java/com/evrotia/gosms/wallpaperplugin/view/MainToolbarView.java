package com.evrotia.gosms.wallpaperplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.evrotia.gosms.wallpaperplugin.R;

import java.util.Timer;

/**
 * The free-form creator's tab bar (background, top, text, insert). Its buttons are its children
 * in the layout. It hides itself a few seconds after resumeTimer unless auto-hide is off or a
 * finger is on it.
 */
public class MainToolbarView extends LinearLayout {
	private static final long AUTO_HIDE_DELAY = 5000;

	/** True while a finger is on the toolbar. */
	boolean touched = false;
	/** Only this task, the latest scheduled, may hide the toolbar. */
	AutoHideTask autoHideTask;
	/** Created on the UI thread with the view, so the hide runs there. */
	final AutoHideHandler autoHideHandler = new AutoHideHandler(this);
	private static final Timer TIMER = new Timer(true);
	private boolean autoHide = true;

	public MainToolbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAutoHide(boolean autoHide) {
		this.autoHide = autoHide;
		if (!autoHide) {
			cancelTimer();
		}
	}

	public void resumeTimer() {
		if (autoHide) {
			autoHideTask = new AutoHideTask(this);
			TIMER.schedule(autoHideTask, AUTO_HIDE_DELAY);
		}
	}

	public void cancelTimer() {
		autoHideTask = null;
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.INVISIBLE);
	}

	/** The popup template has only zone 0, so the top and text tabs have nothing to select. */
	public void hideNonPopupCreatingButtons() {
		findViewById(R.id.main_toolbar_top).setVisibility(View.GONE);
		findViewById(R.id.main_toolbar_text).setVisibility(View.GONE);
	}

	public void setOnButtonClickListener(View.OnClickListener listener) {
		findViewById(R.id.main_toolbar_background).setOnClickListener(listener);
		findViewById(R.id.main_toolbar_top).setOnClickListener(listener);
		findViewById(R.id.main_toolbar_text).setOnClickListener(listener);
		findViewById(R.id.main_toolbar_insert).setOnClickListener(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		touched = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		return super.dispatchTouchEvent(ev);
	}
}
