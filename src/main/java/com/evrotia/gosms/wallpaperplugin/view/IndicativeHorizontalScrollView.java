/*
 * A horizontal scroll view that draws arrow bitmaps over its left and right edges while more
 * content lies off-screen in that direction. The arrows are loaded once at construction and drawn
 * over the children in dispatchDraw.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.image.ImageFileHelper;

public class IndicativeHorizontalScrollView extends HorizontalScrollView {
	private Bitmap leftArrow;
	private Bitmap rightArrow;
	private Paint paint;

	public IndicativeHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		paint = new Paint();
		loadArrows();
	}

	public IndicativeHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		loadArrows();
	}

	public IndicativeHorizontalScrollView(Context context) {
		super(context);
		paint = new Paint();
		loadArrows();
	}

	private void loadArrows() {
		leftArrow = ImageFileHelper.loadBitmap(R.drawable.arrow_left,
				getContext());
		rightArrow = ImageFileHelper.loadBitmap(R.drawable.arrow_right,
				getContext());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View contentView = getChildAt(0);
		if (contentView == null) {
			return;
		}
		// No arrows are drawn when the content fits.
		if (contentView.getWidth() <= getWidth()) {
			return;
		}
		int scrollX = getScrollX();
		if (scrollX != 0 && leftArrow != null) {
			// The canvas here is in scrolled content coordinates, so adding scrollX keeps the
			// arrow at the visible left edge, 2 pixels in.
			int left = scrollX + 2;
			int top = (getHeight() - leftArrow.getHeight()) / 2;
			canvas.drawBitmap(leftArrow, left, top, paint);
		}
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// At the end, scrollX equals the content width minus the padded view width: content 1000
		// and a view 400 wide with no padding hide the arrow at 600. A null bitmap skips its
		// arrow.
		if ((scrollX != contentView.getWidth() - viewWidth)
				& (rightArrow != null)) {
			int left = getWidth() - rightArrow.getWidth() + scrollX - 2;
			int top = (getHeight() - rightArrow.getHeight()) / 2;
			canvas.drawBitmap(rightArrow, left, top, paint);
		}
	}
}
