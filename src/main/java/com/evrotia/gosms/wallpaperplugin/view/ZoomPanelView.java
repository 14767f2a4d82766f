/*
 * Once initialize() has run, touches go to a ZoomTouchListener and clicks to a
 * ZoomPanelClickListener, both of which read this view's package-visible fields. show() points the
 * panel at a zone, that zone's image view and a button, and makes it visible. hide() clears all
 * three targets and makes the panel invisible.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.zone.TransformableZone;

public class ZoomPanelView extends View {

	/** The target zone to be manipulated */
	TransformableZone targetZone;

	/** The target view that will be shown in the ZonesBoard */
	RotatableImageView targetView;
	
	/** Targe view selection button */
	View targetButton;
	
	/** Minimum gap between touch points for multi-touch */
	float minGap = 20;

	int originX;
	int originY;

	/**
	 * When true, ZoomPanelClickListener swallows the next click and clears this flag instead of
	 * resetting the zoom.
	 */
	boolean suppressClick = false;
	
	ZoomPanelListener zoomPanelListener = null;

	/**
	 * Created with the view but attached only by initialize(), so touches do nothing before that
	 * call.
	 */
	private OnTouchListener touchListener = new ZoomTouchListener(this);

	public ZoomPanelView(Context context) {
		super(context);
	}

	public ZoomPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZoomPanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ZoomPanelListener getZoomPanelListener() {
		return zoomPanelListener;
	}

	public void setZoomPanelListener(ZoomPanelListener zoomPanelListener) {
		this.zoomPanelListener = zoomPanelListener;
	}

	public RotatableImageView getTargetView() {
		return targetView;
	}

	public void setTargetView(RotatableImageView targetView) {
		this.targetView = targetView;
	}
	
	public View getTargetButton() {
		return targetButton;
	}

	public void setTargetButton(Button targetButton) {
		this.targetButton = targetButton;
	}

	public TransformableZone getTargetZone() {
		return targetZone;
	}

	public void setTargetZone(TransformableZone targetZone) {
		this.targetZone = targetZone;
	}

	/**
	 * Set initial data to our view object
	 * @param x origin x
	 * @param y origin y
	 */
	public void initialize(int x, int y) {
		// The dimension resource replaces the default gap of 20 with a pixel value scaled for the
		// screen density.
		minGap = getResources().getDimension(R.dimen.multi_touch_min_gap);

		originX = x;
		originY = y;

		this.setOnTouchListener(touchListener);
		// Each call installs a new click listener, replacing the previous one.
		this.setOnClickListener(new ZoomPanelClickListener(this));
	}
	
	public void show() {
		// Called without a zone, show() clears all targets but still makes the panel visible.
		show(null, null);
	}

	public void show(TransformableZone zone, View button) {
		this.targetZone = zone;
		this.targetButton = button;
		if (zone != null) {
			// The zone's image view is cast to RotatableImageView, so an image view of any other
			// type throws ClassCastException here.
			this.targetView = (RotatableImageView) zone.getImageView();
		} else {
			this.targetView = null;
		}
		if (this.getVisibility() != View.VISIBLE) {
			this.setVisibility(View.VISIBLE);
		}
	}
	
	public void hide() {
		this.targetView = null;
		this.targetZone = null;
		this.targetButton = null;
		if (this.getVisibility() == View.VISIBLE) {
			// INVISIBLE rather than GONE keeps the panel's space in the layout.
			this.setVisibility(View.INVISIBLE);
		}
	}
}
