/*
 * Draws the bitmap uniformly scaled and centred, darkens all of it, then repaints the crop
 * rectangle undimmed with a white outline. setImage sets the rectangle once; after that, touch
 * drags only move it and never resize it. getCropRect returns the same Rect object, so a caller
 * reading it sees the latest position. Touch deltas are converted from view pixels to bitmap
 * pixels through displayScale.
 */
package com.evrotia.gosms.wallpaperplugin.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view, dimmed outside a crop rectangle that the user drags. The
 * rectangle is kept in bitmap pixels.
 */
public class CropImageView extends View {
	private Bitmap bitmap;
	private final Rect crop = new Rect();
	private final Paint dim = new Paint();
	private final Paint edge = new Paint();
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// An alpha of 0x99 over black darkens the area outside the crop to about 60 percent.
		dim.setColor(0x99000000);
		edge.setColor(Color.WHITE);
		edge.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Shows bm with the largest centred rectangle of aspect aspectX:aspectY, or the whole bitmap
	 * when either value is not positive.
	 */
	void setImage(Bitmap bm, int aspectX, int aspectY) {
		bitmap = bm;
		int w = bm.getWidth();
		int h = bm.getHeight();
		if (aspectX > 0 && aspectY > 0) {
			// The comparison is done in long so that large sizes times the aspect cannot overflow
			// int. Example: a 1000x500 bitmap with 1:1 gives 1000 > 500, so w = 500 and the
			// rectangle is 500x500 at left 250.
			if ((long) w * aspectY > (long) h * aspectX) {
				w = h * aspectX / aspectY;
			} else {
				h = w * aspectY / aspectX;
			}
		}
		int left = (bm.getWidth() - w) / 2;
		int top = (bm.getHeight() - h) / 2;
		crop.set(left, top, left + w, top + h);
		invalidate();
	}

	Rect getCropRect() {
		return crop;
	}

	private float displayScale() {
		// The scale that fits the whole bitmap inside the view, the same one onDraw uses; it needs
		// a bitmap to be set.
		return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		float s = displayScale();
		canvas.save();
		canvas.translate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
		canvas.scale(s, s);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), dim);
		// Source and destination are the same rectangle on the scaled canvas, so the crop area is
		// redrawn over the dim layer.
		canvas.drawBitmap(bitmap, crop, crop, null);
		// Divided by the scale so the outline stays about 2 screen pixels wide whatever the zoom.
		edge.setStrokeWidth(2 / s);
		canvas.drawRect(crop, edge);
		canvas.restore();
	}

	/** Drags the rectangle, kept inside the bitmap. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float s = displayScale();
			// Converted to bitmap pixels, then clamped below so the rectangle cannot leave the
			// bitmap.
			int dx = (int) ((event.getX() - lastX) / s);
			int dy = (int) ((event.getY() - lastY) / s);
			dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
			dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
			crop.offset(dx, dy);
			// Only the applied movement is added to the reference point, so movement lost to
			// clamping or int truncation carries into the next event instead of being dropped.
			lastX += dx * s;
			lastY += dy * s;
			invalidate();
		} else {
			// Every event other than a move, such as the down, resets the reference point.
			lastX = event.getX();
			lastY = event.getY();
		}
		return true;
	}
}
