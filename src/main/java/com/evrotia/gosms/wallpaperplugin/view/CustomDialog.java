/*
 * Builds a full-screen, title-less dialog from one inflated layout whose title, message, button
 * and custom panels are filled by setters before show(). The message and custom panels start
 * collapsed and appear only when their setters run. Each button setter reveals its button and
 * installs a listener object that gets this dialog and the caller's listener. show() collapses the
 * button panel when no button was set and centers a lone button between spacer views.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrotia.gosms.wallpaperplugin.R;

public class CustomDialog extends Dialog {

	/**
	 * Root of the inflated layout; the constructor looks up every panel inside it once.
	 */
	private View dialogView;

	// Areas
	private View topPanel;
	private View contentPanel;
	private View buttonPanel;
	private View customPanel;

	// Content
	private View customView;

	// Buttons
	private Button positiveButton;
	/**
	 * Each button stays null until its setter runs, and show() treats null as meaning that button
	 * is absent, so only the setters should assign these fields.
	 */
	private Button negativeButton;
	private Button neutralButton;

	// Dismissal after a button click
	boolean dismissOnPositive = true;
	boolean dismissOnNegative = true;
	boolean dismissOnNeutral = true;

	public CustomDialog(Context context) {
		super(context, R.style.CustomDialog);

		// This must run before setContentView, because Android rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.custom_dialog, null, false);
		setContentView(dialogView);

		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// Both dimensions are forced to FILL_PARENT, so the dialog window fills its parent instead
		// of wrapping its content.
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		w.setAttributes(lp);

		topPanel = dialogView.findViewById(R.id.topPanel);
		contentPanel = dialogView.findViewById(R.id.contentPanel);
		buttonPanel = dialogView.findViewById(R.id.buttonPanel);
		customPanel = dialogView.findViewById(R.id.customPanel);

		// The message and custom areas start as GONE and take no space until setMessage or
		// setCustomView reveals them.
		contentPanel.setVisibility(View.GONE);
		customPanel.setVisibility(View.GONE);
	}

	@Override
	public void setTitle(CharSequence text) {
		// The title view is looked up on each call and lives in the top panel, which this class
		// never hides.
		TextView titleTextView = (TextView) topPanel.findViewById(R.id.title);
		titleTextView.setText(text);
	}

	@Override
	public void setTitle(int title) {
		TextView titleTextView = (TextView) topPanel.findViewById(R.id.title);
		titleTextView.setText(title);
	}
	
	public void setMessage(String msg) {
		// Making the panel visible again on a later call is harmless; repeated calls only replace
		// the text.
		contentPanel.setVisibility(View.VISIBLE);		

		TextView messageTextView = (TextView) contentPanel.findViewById(R.id.content);
		messageTextView.setText(msg);
	}
	
	public void setMessage(int msgId) {
		contentPanel.setVisibility(View.VISIBLE);		

		TextView messageTextView = (TextView) contentPanel.findViewById(R.id.content);
		messageTextView.setText(msgId);
	}

	public void setCustomView(View view) {
		customPanel.setVisibility(View.VISIBLE);

		// Views are added, not replaced: a second call leaves the first view in the frame, and
		// customView then refers only to the newest one.
		FrameLayout custom = (FrameLayout) customPanel.findViewById(R.id.custom);
		custom.addView(view);
		customView = view;
	}
	
	public View getCustomView() {
		return customView;
	}

	/**
	 * The layout is inflated with a null parent, so its root's layout_ attributes are dropped and
	 * the FrameLayout supplies default params when addView runs.
	 */
	public void setCustomView(int layoutResId) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(layoutResId, null, false);

		setCustomView(customView);
	}

	/**
	 * Storing the button here also tells show() that it exists; the click listener object receives
	 * this dialog together with l.
	 */
	public void setPositiveButton(String buttonString, final OnClickListener l) {
		positiveButton = (Button) buttonPanel.findViewById(R.id.button_positive);
		positiveButton.setVisibility(View.VISIBLE);
		positiveButton.setText(buttonString);
		positiveButton.setOnClickListener(new PositiveButtonListener(this, l));
	}

	public void setPositiveButton(int resId, OnClickListener l) {
		// Resolves the string resource through the dialog's context, then passes it to the String
		// overload.
		setPositiveButton(getContext().getString(resId), l);
	}

	public void setNegativeButton(String buttonString, final OnClickListener l) {
		negativeButton = (Button) buttonPanel.findViewById(R.id.button_negative);
		negativeButton.setVisibility(View.VISIBLE);
		negativeButton.setText(buttonString);
		negativeButton.setOnClickListener(new NegativeButtonListener(this, l));
	}

	public void setNegativeButton(int resId, OnClickListener l) {
		setNegativeButton(getContext().getString(resId), l);
	}

	public void setNeutralButton(String buttonString, final OnClickListener l) {
		neutralButton = (Button) buttonPanel.findViewById(R.id.button_neutral);
		neutralButton.setVisibility(View.VISIBLE);
		neutralButton.setText(buttonString);
		neutralButton.setOnClickListener(new NeutralButtonListener(this, l));
	}

	public void setNeutralButton(int resId, OnClickListener l) {
		setNeutralButton(getContext().getString(resId), l);
	}

	@Override
	public void show() {
		// With no button set, the whole panel collapses.
		if (positiveButton == null && negativeButton == null && neutralButton == null) {
			buttonPanel.setVisibility(View.GONE);
		}
		// Centering applies only when exactly one button is set; for example, only a negative
		// button gives a centered negative button. Two or three buttons keep the layout's own
		// arrangement.
		if (positiveButton == null && negativeButton != null && neutralButton == null) {
			centerButton(negativeButton);
		} else if (positiveButton != null && negativeButton == null && neutralButton == null) {
			centerButton(positiveButton);
		} else if (positiveButton == null && negativeButton == null && neutralButton != null) {
			centerButton(neutralButton);
		}
		super.show();
	}

	/**
	 * Shows both spacer views so they flank the single button, and centers the button's text
	 * horizontally.
	 */
	private void centerButton(Button button) {
		View leftSpacer = buttonPanel.findViewById(R.id.leftSpacer);
		leftSpacer.setVisibility(View.VISIBLE);
		View rightSpacer = buttonPanel.findViewById(R.id.rightSpacer);
		rightSpacer.setVisibility(View.VISIBLE);
		button.setGravity(Gravity.CENTER_HORIZONTAL);
	}
}
