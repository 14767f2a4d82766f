/*
 * Flow layout that places visible children left to right and starts a new row when the next child
 * would cross the right padding edge. Rows are separated by verticalMargin and children within a
 * row by horizontalMargin, and each row is as tall as its tallest child. onMeasure and onLayout
 * run the same row-breaking walk: the first totals the height, the second positions children at
 * their measured sizes. The two must therefore be changed together.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.gosms.wallpaperplugin.ResourceIdArrays;
import com.evrotia.gosms.wallpaperplugin.log.Logger;

public class WrapLayout extends ViewGroup {

    private int verticalMargin = 0;
    private int horizontalMargin = 0;

    /**
     * Skips init, so both margins stay 0 until the setters are called.
     */
    public WrapLayout(Context context) {
        super(context);
    }

    public WrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WrapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public int getVerticalMargin() {
        return verticalMargin;
    }

    /**
     * The setters request a new layout because both measure and layout read the margins.
     */
    public void setVerticalMargin(int verticalMargin) {
        this.verticalMargin = verticalMargin;
        requestLayout();
    }

    public int getHorizontalMargin() {
        return horizontalMargin;
    }

    public void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
        requestLayout();
    }

    private void init(Context context, AttributeSet attrs) {
        // Index 0 of the styleable array is read as the vertical margin and index 1 as the
        // horizontal one; both default to 0 and are truncated from float to int.
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIdArrays.styleables);
        this.verticalMargin = (int) ta.getDimension(0, 0);
        this.horizontalMargin = (int) ta.getDimension(1, 0);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the spec size whatever the mode, so the layout always claims the full offered
        // width.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        int paddingTopBottom = getPaddingTop() + getPaddingBottom();
        int paddingLeftRight = getPaddingLeft() + getPaddingRight();

        int maxRight = sizeWidth - getPaddingRight();
        int left = getPaddingLeft(), top = getPaddingTop();

        int lineHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            LayoutParams childParams = child.getLayoutParams();
            // Each child is measured against the parent spec minus the padding, using its own
            // layout params.
            child.measure(getChildMeasureSpec(widthMeasureSpec, paddingLeftRight,
                    childParams.width),
                    getChildMeasureSpec(heightMeasureSpec, paddingTopBottom, childParams.height));

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // wrap to a new line when the child does not fit
            if (left + childWidth > maxRight) {
                // Wrapping adds the finished row's height plus verticalMargin. A child wider than
                // the row is placed anyway and extends past the right edge; if it was already
                // first on its row, only verticalMargin is added.
                top += lineHeight + verticalMargin;
                left = getPaddingLeft();
                lineHeight = 0;
            }

            lineHeight = Math.max(lineHeight, childHeight);
            // The margin is added after every child, the last one too, but the fit test adds only
            // the child's width, so a trailing margin never forces a wrap. Example: width 320, no
            // padding, children 100 wide, margin 10. Lefts 0, 110 and 220 fit, since 220 + 100 =
            // 320 is not past 320, and the fourth wraps because 330 + 100 > 320.
            left += childWidth + horizontalMargin;
        }

        // Height is the top of the last row plus its height and the bottom padding. Two rows of
        // height 40 with verticalMargin 8 and padding 10 on each side give 10 + 40 + 8 + 40 + 10 =
        // 108; with no visible children it is just the padding.
        setMeasuredDimension(sizeWidth, top + lineHeight + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger.debug("WrapLayout", "left: " + left + " top: " + top + " right: " + right
                + " bottom:" + bottom);

        // Uses the actual width here rather than the spec size; the two agree when the parent
        // honours the measured width.
        int maxRight = getWidth() - getPaddingRight();
        int _left = getPaddingLeft(), _top = getPaddingTop();

        int lineHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Same break rule as onMeasure; if the two diverge, children land outside the measured
            // height.
            if (_left + childWidth > maxRight) {
                _top += lineHeight + verticalMargin;
                _left = getPaddingLeft();
                lineHeight = 0;
            }

            // Children keep their measured size with no stretching or centring, so shorter
            // children sit at the top of their row.
            child.layout(_left, _top, _left + childWidth, _top + childHeight);

            lineHeight = Math.max(lineHeight, childHeight);
            _left += childWidth + horizontalMargin;
        }
    }
}
