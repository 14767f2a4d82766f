/*
 * Paints the saturation/value square of an HSV picker for one hue. A top-to-bottom white-to-black
 * gradient is multiplied by a left-to-right white-to-hue gradient, so the top-left is white, the
 * top-right is the pure hue and the bottom is black. setHue stores the hue and triggers a redraw.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.evrotia.gosms.wallpaperplugin.log.Logger;

public class ColorBoard extends View {
	private Paint paint;
	private Shader gradientShader;
	private Shader hueShader;
	private float[] hsv = new float[3];
	private float hue;

	public ColorBoard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ColorBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorBoard(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The paint and vertical gradient are built once, at the first draw, using the height the
		// view has at that moment.
		if (paint == null) {
			paint = new Paint();
			this.gradientShader = new LinearGradient(0f, 0f, 0f, getHeight(),
					0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
		}
		hsv[2] = 1f;
		hsv[1] = 1f;
		hsv[0] = hue;
		int color = Color.HSVToColor(hsv);
		// Rebuilt on every draw because the hue can change between draws; full saturation and
		// value put the pure hue at the right edge.
		hueShader = new LinearGradient(0f, 0f, getWidth(), 0f, 0xFFFFFFFF,
				color, Shader.TileMode.CLAMP);

		ComposeShader shader = new ComposeShader(gradientShader, hueShader,
				PorterDuff.Mode.MULTIPLY);
		paint.setShader(shader);

		canvas.drawRect(0f, 0f, getWidth(), getHeight(), paint);
	}

	public void setHue(float hue) {
		this.hue = hue;
		invalidate();
		Logger.info("ColorBoard", "redraw. HUE is " + hue);
	}
}
