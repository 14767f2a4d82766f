/*
 * Turns gestures on PageScrollView into page navigation. A fast enough horizontal fling moves one
 * page, a drag scrolls the view by the finger's movement, and a tap reports the current page as an
 * item click. Fling paging sets pendingSnap before calling scrollToPage.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Gesture listener for the page scroll view
 * {@link com.evrotia.gosms.wallpaperplugin.view.PageScrollView PageScrollView}.
 */
class PageScrollGestureListener implements GestureDetector.OnGestureListener {

    final PageScrollView pageScrollView;
    final Context context;

    PageScrollGestureListener(PageScrollView pageScrollView, Context context) {
        this.pageScrollView = pageScrollView;
        this.context = context;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The threshold is the platform's scaled minimum fling velocity for this context; slower
        // flings change no page.
        if (Math.abs(velocityX) > ViewConfiguration.get(context).getScaledMinimumFlingVelocity()) {
            // Positive velocity is a rightward swipe, which goes back a page, and a leftward swipe
            // goes forward; neither goes past the first or last child.
            if (velocityX > 0 && pageScrollView.currentPage > 0) {
                pageScrollView.pendingSnap = true;
                pageScrollView.scrollToPage(pageScrollView.currentPage - 1);
            } else if (velocityX < 0
                    && pageScrollView.currentPage < pageScrollView.getChildCount() - 1) {
                pageScrollView.pendingSnap = true;
                pageScrollView.scrollToPage(pageScrollView.currentPage + 1);
            }
        }

        // Every fling is reported as consumed, even one that changes no page.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Limit scrolling past the first and last pages to the edge threshold.

        if (distanceX > 0 && pageScrollView.currentPage < pageScrollView.getChildCount() - 1
                || distanceX < 0 && pageScrollView.currentPage > 0
                || pageScrollView.currentPage == 0
                && e2.getX() - e1.getX() < pageScrollView.edgeThreshold
                || pageScrollView.currentPage == pageScrollView.getChildCount() - 1
                && e1.getX() - e2.getX() < pageScrollView.edgeThreshold) {
            // distanceX is the last step's movement and is positive when the finger moves left.
            // Between the ends it always scrolls. On the first page a rightward pull is followed
            // only while the total drag from e1 stays under edgeThreshold, and on the last page a
            // leftward pull is handled the same way; e.g. with a threshold of 40, a 30-pixel pull
            // scrolls and a 50-pixel one stops.
            pageScrollView.scrollBy((int) (distanceX), 0);
        }

        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Perform item click on tap.
        if (pageScrollView.onItemClickListener != null) {
            // The parent is null, and the current page number serves as both position and id; the
            // view comes from getCurrentPage.
            pageScrollView.onItemClickListener.onItemClick(null, pageScrollView.getCurrentPage(),
                    pageScrollView.currentPage, pageScrollView.currentPage);
        }

        // Returns false, so the tap is reported as not consumed.
        return false;
    }

}
