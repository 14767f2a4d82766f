package com.evrotia.gosms.wallpaperplugin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its drawable rotated about the view centre. Callers size the view to the
 * rotated and scaled bounding box themselves, so the angle and scale passed in are absolute values
 * and the drawable is fitted so that its rotated bounding box fills the view.
 */
public class RotatableImageView extends ImageView {
	private float angle = 0;
	private float scaleTime = 1;

	public RotatableImageView(Context context) {
		super(context);
	}

	public RotatableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void rotateAndScale(float angle, float scale) {
		this.angle = angle;
		this.scaleTime = scale;
		invalidate();
	}

	/** Keeps the angle. */
	public void scale(float scale) {
		this.scaleTime = scale;
		invalidate();
	}

	public float getScaleTime() {
		return scaleTime;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			super.onDraw(canvas);
			return;
		}
		int w = getWidth();
		int h = getHeight();
		double rad = Math.toRadians(angle);
		double cos = Math.abs(Math.cos(rad));
		double sin = Math.abs(Math.sin(rad));
		double r = (double) d.getIntrinsicWidth() / d.getIntrinsicHeight();
		// The drawable height whose rotated bounding box fits the view in both directions.
		int dh = (int) Math.min(w / (r * cos + sin), h / (r * sin + cos));
		int dw = (int) (dh * r);
		canvas.save();
		canvas.rotate(angle, w / 2f, h / 2f);
		d.setBounds((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
		d.draw(canvas);
		canvas.restore();
	}
}
