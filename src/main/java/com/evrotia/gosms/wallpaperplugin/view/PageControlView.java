/*
 * Builds one square dot per page, sized by page_dot_size and spaced by half that size on each
 * side. It recolours every dot on each page change so that only the dot at the given index uses
 * the on colour; the page view argument is not used.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evrotia.gosms.wallpaperplugin.R;

/**
 * A row of dots, one per page of a PageScrollView; the current page's dot is highlighted.
 */
public class PageControlView extends LinearLayout implements PageChangeListener {

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.page_dot_size);
        for (int i = 0; i < count; i++) {
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(new View(getContext()), lp);
        }
        // Highlights the first dot, which matches a freshly reset pager; with a count of 0 there
        // is nothing to colour.
        onPageChange(0, null);
    }

    @Override
    public void onPageChange(int page, View pageView) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(i == page ? R.color.page_dot_on : R.color.page_dot_off);
        }
    }
}
