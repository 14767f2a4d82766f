/*
 * An HSV colour picker in which a hue bar sets the hue and a ColorBoard square sets saturation
 * across and value down. The hue, saturation and value fields hold the state. getCurrentColor
 * turns them into a colour, and setCurrentColor goes the other way, repainting the board and
 * moving the buoy and point markers to match. Touch and button listeners are handed this view,
 * while updateCurrentColor and notifyValueSelected pass previews and chosen values to the single
 * ColorPickerListener.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrotia.gosms.wallpaperplugin.R;

public class HsvColorPicker extends LinearLayout {
	/**
	 * A scratch array for HSV conversions, overwritten by getCurrentColor and setCurrentColor.
	 */
	private float[] hsv;
	ImageView hueBar;
	private ImageView pointView;
	private ImageView buoy;
	ColorBoard hueBoard;
	ColorPickerListener listener = null;
	float hue;
	float saturation;
	float value;
	boolean landscape = false;
	/**
	 * Held for callers; this class only stores and returns it.
	 */
	int previousColor = 0;

	public HsvColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public HsvColorPicker(Context context) {
		super(context);
		initViews();
	}

	public int getPreviousColor() {
		return previousColor;
	}

	public void setPreviousColor(int previousColor) {
		this.previousColor = previousColor;
	}

	private void initViews() {
		// The context must be an Activity, or the cast fails. Only ROTATION_90 counts as
		// landscape, and any other rotation inflates the portrait layout.
		WindowManager wm = ((Activity) getContext()).getWindowManager();
		Display d = wm.getDefaultDisplay();
		if (d.getOrientation() == Surface.ROTATION_90) {
			landscape = true;
		}
		final LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (landscape) {
			inflater.inflate(R.layout.color_picker_land, this, true);
		} else {
			inflater.inflate(R.layout.color_picker_port, this, true);
		}
		// findViews must run before setCurrentColor, which reads hueBoard, hueBar and the markers.
		findViews();

		bindButtons();

		hsv = new float[3];
		int defaultColor = getResources().getColor(R.color.color_picker_default);
		// Runs before layout, while the view sizes are still zero, so the markers are first placed
		// from zero lengths.
		setCurrentColor(defaultColor);
	}

	private void findViews() {
		hueBoard = (ColorBoard) findViewById(R.id.hue_color_board);
		hueBar = (ImageView) findViewById(R.id.color_picker_hue_bar);
		pointView = (ImageView) findViewById(R.id.color_picker_point);
		buoy = (ImageView) findViewById(R.id.color_picker_buoy);

		hueBar.setOnTouchListener(new HueTouchListener(this));

		SaturationValueTouchListener svListener = new SaturationValueTouchListener(this);
		hueBoard.setOnTouchListener(svListener);
	}

	private void bindButtons() {
		Button okey = (Button) findViewById(R.id.color_picker_btn_okey);
		Button cancel = (Button) findViewById(R.id.color_picker_btn_cancel);

		okey.setOnClickListener(new CurrentColorClickListener(this));
		cancel.setOnClickListener(new ValueClickListener(this));
	}

	/**
	 * y is the bar's length in pixels along its axis.
	 */
	final void moveBuoy(int y) {
		int offset = (int) getResources().getDimension(R.dimen.color_buoy_offset);
		// Hue 0 sits at the bottom end of the bar, 360 at the top
		float posY = hue * y / 360f;
		posY = y - posY;
		// Example: length 300 and hue 120 give 100, which flips to 200; hue 0 flips to 300, equals
		// y and is moved to 0, the spot that hue 360 reaches directly.
		if (posY == y) {
			posY = 0;
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buoy.getLayoutParams();
		if (landscape) {
			int realX = (int) (posY - buoy.getWidth() / 2);
			// Centres the buoy on posY, shifted by the dimension offset. Moving one margin in and
			// the opposite margin out by the same delta keeps their sum fixed.
			int deltaX = offset + (realX - params.leftMargin);
			params.leftMargin += deltaX;
			params.rightMargin -= deltaX;
		} else {
			int realY = (int) (posY - buoy.getHeight() / 2);
			// Example: posY 200 and a buoy 20 tall give realY 190, so topMargin ends at 190 plus
			// the offset.
			int deltaY = offset + (realY - params.topMargin);
			params.topMargin += deltaY;
			params.bottomMargin -= deltaY;
		}

		buoy.setLayoutParams(params);
	}

	final void movePoint(int width, int height) {
		// Saturation runs left to right and value bottom to top, matching the board's gradients:
		// width 200 with saturation 0.5 gives 100, and height 200 with value 0.75 gives 50.
		float varWidth = width * saturation;
		float varHeight = height * (1 - value);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointView.getLayoutParams();
		// Half the point's width centres it on both axes; with a 20-pixel point, the example above
		// ends at leftMargin 90 and topMargin 40.
		int pointWidth = pointView.getWidth() / 2;
		int realX = (int) (varWidth - pointWidth);
		int deltaX = realX - params.leftMargin;
		int realY = (int) (varHeight - pointWidth);
		int deltaY = realY - params.topMargin;
		params.leftMargin += deltaX;
		params.rightMargin -= deltaX;
		params.topMargin += deltaY;
		params.bottomMargin -= deltaY;
		pointView.setLayoutParams(params);
	}

	/**
	 * Reports a dragged colour as a live preview, only when it differs from the one before.
	 */
	final void updateCurrentColor(int previousColor) {
		int color = getCurrentColor();
		if (listener != null && color != previousColor) {
			listener.onColorChanged(this, color);
		}
	}

	final void notifyValueSelected(int color) {
		if (listener != null) {
			listener.onValueSelected(this, color);
		}
	}

	public int getCurrentColor() {
		// Overwrites the shared hsv array, so its contents always reflect the last conversion.
		hsv[0] = hue;
		hsv[1] = saturation;
		hsv[2] = value;
		return Color.HSVToColor(hsv);
	}

	public void setCurrentColor(int color) {
		Color.colorToHSV(color, hsv);
		hue = hsv[0];
		saturation = hsv[1];
		value = hsv[2];
		// Repaints the board for the new hue before the markers move.
		hueBoard.setHue(hue);
		// The bar's length: its width when horizontal in landscape, as in HueTouchListener.
		moveBuoy(landscape ? hueBar.getWidth() : hueBar.getHeight());
		movePoint(hueBoard.getWidth(), hueBoard.getHeight());
	}

	public ColorPickerListener getOnColorChangedListener() {
		return listener;
	}

	public void setOnColorChangedListener(ColorPickerListener listener) {
		this.listener = listener;
	}

	public void setAlignOnTop(boolean alignOnTop) {
		// Builds new params from the current ones; a rule value of 0 clears that rule, so only one
		// of the top or bottom alignments stays set.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) getLayoutParams());
		params.height = LayoutParams.WRAP_CONTENT;
		if (alignOnTop) {
			params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] = 0;
			params.getRules()[RelativeLayout.ALIGN_PARENT_TOP] = RelativeLayout.TRUE;
			setBackgroundResource(R.drawable.color_picker_bg_top);
		} else {
			params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] = RelativeLayout.TRUE;
			params.getRules()[RelativeLayout.ALIGN_PARENT_TOP] = 0;
			setBackgroundResource(R.drawable.color_picker_bg_bottom);
		}
		setLayoutParams(params);
	}

	public void setAlignOnRight(boolean alignOnRight) {
		// Works like setAlignOnTop but for left or right, with a background chosen to match the
		// side.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) getLayoutParams());
		params.width = LayoutParams.WRAP_CONTENT;
		if (alignOnRight) {
			params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] = RelativeLayout.TRUE;
			params.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] = 0;
			setBackgroundResource(R.drawable.color_picker_bg_right);
		} else {
			params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] = 0;
			params.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] = RelativeLayout.TRUE;
			setBackgroundResource(R.drawable.color_picker_bg_left);
		}
		setLayoutParams(params);
	}
}
