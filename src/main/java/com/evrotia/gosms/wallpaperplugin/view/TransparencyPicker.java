/*
 * Inflates its own layout into itself and listens to the slider, forwarding only moves made by the
 * user to the change listener. The OK and Cancel buttons get listener objects that hold this
 * picker. previousTransparency is only stored and returned here, through its setter and getter.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.evrotia.gosms.wallpaperplugin.R;

/**
 * A 0..255 slider with OK and Cancel. Moving the slider reports onAlphaChanged; OK reports the
 * current value through onAlphaClicked and Cancel the previous one through onAlphaEnd.
 */
public class TransparencyPicker extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Null until set, in which case slider moves report nothing.
	 */
	TransparencyChangeListener onTransparencyChangedListener = null;
	/** The previous value, the one Cancel restores. */
	int previousTransparency = 255;
	private SeekBar seekBar;

	public TransparencyPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.transparency_picker, this, true);
		seekBar = (SeekBar) findViewById(R.id.transparency_picker_bar);
		seekBar.setOnSeekBarChangeListener(this);
		findViewById(R.id.transparency_picker_btn_okey).setOnClickListener(new TransparencyClickListener(this));
		findViewById(R.id.transparency_picker_btn_cancel).setOnClickListener(new TransparencyCommitListener(this));
	}

	public void setOnTransparencyChangedListener(TransparencyChangeListener listener) {
		this.onTransparencyChangedListener = listener;
	}

	public int getCurrentTransparency() {
		// The slider's progress is the current value.
		return seekBar.getProgress();
	}

	public void setCurrentTransparency(int value) {
		// A change made in code arrives with fromUser false, so it sends no onAlphaChanged back to
		// the listener.
		seekBar.setProgress(value);
	}

	public int getPreviousTransparency() {
		return previousTransparency;
	}

	public void setPreviousTransparency(int value) {
		this.previousTransparency = value;
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Progress changes that come from setProgress are filtered out here, which keeps
		// programmatic updates from looping back into the listener.
		if (fromUser && onTransparencyChangedListener != null) {
			onTransparencyChangedListener.onAlphaChanged(this, progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}
}
