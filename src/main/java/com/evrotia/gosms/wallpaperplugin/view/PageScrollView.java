/*
 * Measures every child to exactly this view's size and lays the children side by side, so page i
 * starts at i times the width and showing a page is a horizontal scrollTo. Every touch event first
 * goes to a GestureDetector whose listener holds this view. On each up or cancel the view snaps to
 * the nearest page, unless pendingSnap says a page was already chosen. scrollToPage clamps the
 * index, updates currentPage and notifies the PageChangeListeners in the order they were added.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager whose direct children are the pages, laid side by side, each the size of this view.
 * Horizontal drags move the pages, a fling or the release snaps to one, and a tap reports the
 * current page to the item click listener.
 */
public class PageScrollView extends ViewGroup {
    /**
     * The index of the page shown; onLayout scrolls back to it, so a size change keeps the same
     * page.
     */
    int currentPage = 0;
    /**
     * If true at the next up or cancel, the release snap is skipped once and the flag is cleared.
     */
    boolean pendingSnap = false;
    /**
     * A quarter of the width, recomputed at each layout; nothing in this class reads it.
     */
    int edgeThreshold = 0;
    AdapterView.OnItemClickListener onItemClickListener = null;

    private final List<PageChangeListener> pageChangeListeners = new ArrayList<PageChangeListener>();
    private GestureDetector gestureDetector;
    private float downX, downY;
    private int touchSlop;

    public PageScrollView(Context context) {
        this(context, null);
    }

    public PageScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new PageScrollGestureListener(this, context));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void addOnPageChangeListener(PageChangeListener listener) {
        pageChangeListeners.add(listener);
    }

    /**
     * Clears the pages and the scroll without notifying the page change listeners.
     */
    public void reset() {
        removeAllViews();
        currentPage = 0;
        scrollTo(0, 0);
    }

    public View getCurrentPage() {
        return getChildAt(currentPage);
    }

    public int getCurrentPageIndex() {
        return currentPage;
    }

    public void scrollToPage(int page) {
        // The index is clamped into range. Example: with 3 pages, 5 becomes 2 and -1 becomes 0.
        // With no children the clamp still yields 0, and the listeners then receive a null page
        // view.
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        currentPage = page;
        scrollTo(page * getWidth(), 0);
        for (PageChangeListener listener : pageChangeListeners) {
            listener.onPageChange(page, getChildAt(page));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The view takes whatever size its parent offers; each page is then forced to exactly that
        // size.
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Each page sits one width to the right of the previous one and fills the height.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        edgeThreshold = width / 4;
        // Keeps the current page in view after a resize.
        scrollTo(currentPage * width, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, whether a page's child or this view handles it.
        gestureDetector.onTouchEvent(ev);
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A fling has already chosen its page.
            if (!pendingSnap && getWidth() > 0) {
                // Adding half a width before dividing rounds to the nearest page, so a drag past
                // halfway moves on. Example: with width 480, scrollX 250 gives (250+240)/480 = 1
                // and scrollX 200 gives 0. The width check avoids dividing by zero before the
                // first layout.
                scrollToPage((getScrollX() + getWidth() / 2) / getWidth());
            }
            // Cleared on every release, so a fling affects only its own gesture.
            pendingSnap = false;
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a horizontal drag is taken from the children, so their taps still reach them.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepts once the horizontal movement passes the touch slop and exceeds the
                // vertical movement; from then on the gesture's events come to this view's
                // onTouchEvent.
                float dx = Math.abs(ev.getX() - downX);
                return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Claims every event that reaches it so the rest of the gesture keeps arriving here;
        // dispatchTouchEvent has already fed each one to the gesture detector.
        return true;
    }
}
