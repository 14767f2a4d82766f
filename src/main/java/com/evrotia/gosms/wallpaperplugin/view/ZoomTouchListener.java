/*
 * Resizes the panel's target view and its button by pinching, growing or shrinking them around the
 * centre of their starting frame. The first down records the frame, the scale and the button
 * background, and a second finger far enough away starts the zoom. Each move recomputes the frame
 * from the ratio of finger distances and lays the views out directly. The final up restores the
 * background and, unless the state is still ZOOM_START, writes the frame into layout params and
 * the target zone.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.graphics.drawable.Drawable;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.log.MultiTouchCompat;

/**
 * Multi touch listener to zoom layers.
 */
class ZoomTouchListener implements View.OnTouchListener {
    /**
     * ZOOM_START means no pinch yet, ZOOM_ACTION means moves resize, and ZOOM_RESPONSE means a
     * pointer lifted: moves stop resizing, but the final up still commits.
     */
    private static final int ZOOM_START = 0;
    private static final int ZOOM_RESPONSE = 1;
    private static final int ZOOM_ACTION = 2;

    final ZoomPanelView zoomPanelView;

    /**
     * The frame at the first down; every move scales from these values rather than from the
     * previous step.
     */
    int originalLeft;
    int originalTop;
    int originalWidth;
    int originalHeight;

    /**
     * pinchStartDistance is the finger spacing when the second pointer went down and is the
     * divisor for each ratio.
     */
    float initialScale;
    float pinchStartDistance;

    /**
     * Left, top, right and bottom of the target in parent coordinates, updated on each move and
     * written to the layout params on release.
     */
    int[] bounds;

    Drawable originalBackground;

    int state;

    ZoomTouchListener(ZoomPanelView zoomPanelView) {
        this.zoomPanelView = zoomPanelView;

        bounds = new int[] { 0, 0, 0, 0 };

        originalLeft = 0;
        originalTop = 0;

        state = ZOOM_START;

        pinchStartDistance = 1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no target view, nothing is recorded or changed.
        if (zoomPanelView.targetView == null) {
            return false;
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_POINTER_2_DOWN:
            // The distance between the first two pointers becomes the baseline for every later
            // ratio. Where multi-touch is unsupported, spacing returns 0, so no zoom starts unless
            // minGap is negative.
            pinchStartDistance = spacing(event);

            // At or below minGap the state is left as it was, so moves do not resize.
            if (pinchStartDistance > zoomPanelView.minGap) {
                state = ZOOM_ACTION;

                Logger.info("ZoomPanelView", "Multi-touch responded.");

                if (zoomPanelView.zoomPanelListener != null) {
                    zoomPanelView.zoomPanelListener.onZoomStart(v, zoomPanelView.targetZone);
                }
            }

            break;

        case MotionEvent.ACTION_DOWN:
            bounds[0] = zoomPanelView.targetView.getLeft();
            bounds[1] = zoomPanelView.targetView.getTop();
            bounds[2] = bounds[0] + zoomPanelView.targetView.getWidth();
            bounds[3] = bounds[1] + zoomPanelView.targetView.getHeight();

            originalLeft = bounds[0];
            originalTop = bounds[1];
            originalWidth = zoomPanelView.targetView.getWidth();
            originalHeight = zoomPanelView.targetView.getHeight();

            initialScale = zoomPanelView.targetView.getScaleTime();

            // Saved here and put back at the final up.
            originalBackground = zoomPanelView.targetButton.getBackground();
            // The background is cleared for the gesture and restored on release.
            zoomPanelView.targetButton.setBackgroundDrawable(null);

            state = ZOOM_START;

            break;

        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_POINTER_2_UP:
            // A pointer lifting ends resizing for this gesture.
            state = ZOOM_RESPONSE;

            Logger.info("ZoomPanelView", "Multi-touch finished.");

            break;

        case MotionEvent.ACTION_UP:
            zoomPanelView.targetButton.setBackgroundDrawable(originalBackground);
            // A plain tap only restores the background.
            if (state != ZOOM_START) {
                initialScale = zoomPanelView.targetView.getScaleTime();

                RelativeLayout.LayoutParams zoomedViewLayoutParams = (RelativeLayout.LayoutParams) zoomPanelView.targetView
                        .getLayoutParams();

                // The right and bottom margins are originX minus the right bound and originY minus
                // the bottom bound; e.g. originX 480 with a right bound of 300 gives 180.
                zoomedViewLayoutParams.setMargins(bounds[0], bounds[1], zoomPanelView.originX - bounds[2],
                        zoomPanelView.originY - bounds[3]);
                zoomedViewLayoutParams.width = bounds[2] - bounds[0];
                zoomedViewLayoutParams.height = bounds[3] - bounds[1];

                zoomPanelView.targetView.setLayoutParams(zoomedViewLayoutParams);

                // The button gets a copy of the target's margins and size, so the two stay
                // aligned.
                RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
                        (ViewGroup.MarginLayoutParams) zoomedViewLayoutParams);
                zoomPanelView.targetButton.setLayoutParams(containerLayoutParams);

                zoomPanelView.targetZone.setAbsX(bounds[0]);
                zoomPanelView.targetZone.setAbsY(bounds[1]);
                zoomPanelView.targetZone.setActWidth(zoomedViewLayoutParams.width);
                zoomPanelView.targetZone.setActHeight(zoomedViewLayoutParams.height);

                if (zoomPanelView.zoomPanelListener != null) {
                    zoomPanelView.zoomPanelListener.onZoomEnd(v, zoomPanelView.targetZone);
                }

                zoomPanelView.suppressClick = true;
            }

            break;

        case MotionEvent.ACTION_MOVE:
            if (state == ZOOM_ACTION) {
                // If the distance drops to minGap or below, this move is skipped and the last
                // frame stays.
                float distance = spacing(event);

                if (distance > zoomPanelView.minGap) {
                    // Each side moves out by half the size change, truncated to whole pixels; e.g.
                    // spacing going from 100 to 150 gives a ratio of 1.5, and a 200x100 view at
                    // (40, 60) gets deltas of 50 and 25 and bounds (-10, 35, 290, 185).
                    float ratio = distance / pinchStartDistance;

                    float deltaXLeft = originalWidth * (ratio - 1) * 0.5f;
                    deltaXLeft = (int) deltaXLeft;
                    float deltaYTop = originalHeight * (ratio - 1) * 0.5f;
                    deltaYTop = (int) deltaYTop;

                    bounds[0] = (int) (originalLeft - deltaXLeft);
                    bounds[1] = (int) (originalTop - deltaYTop);
                    bounds[2] = (int) (originalLeft + originalWidth + deltaXLeft);
                    bounds[3] = (int) (originalTop + originalHeight + deltaYTop);

                    // The scale at the down times the ratio, e.g. 2.0 * 1.5 = 3.0, set on both the
                    // view and the zone.
                    float scale = initialScale * ratio;

                    zoomPanelView.targetView.scale(scale);
                    zoomPanelView.targetZone.setScale(scale);

                    // layout() places the views directly; their layout params are only updated on
                    // release.
                    zoomPanelView.targetView.layout(bounds[0], bounds[1], bounds[2], bounds[3]);
                    zoomPanelView.targetView.invalidate();
                    zoomPanelView.targetButton.layout(bounds[0], bounds[1], bounds[2], bounds[3]);
                    zoomPanelView.targetButton.invalidate();

                    if (zoomPanelView.zoomPanelListener != null) {
                        zoomPanelView.zoomPanelListener.onZoomProgress(v, zoomPanelView.targetZone);
                    }
                }
            }

            break;

        default:
            break;
        }

        // Returning false means the view's own touch handling still runs for every event.
        return false;
    }

    /**
     * Distance between pointers 0 and 1, for example 50 for points (0,0) and (30,40). It is 0 when
     * multi-touch is unsupported or only one pointer is down.
     */
    private float spacing(MotionEvent event) {
        float x;
        float y;
        if (MultiTouchCompat.isSupported() && event.getPointerCount() > 1) {
            x = MultiTouchCompat.getX(event, 0) - MultiTouchCompat.getX(event, 1);
            y = MultiTouchCompat.getY(event, 0) - MultiTouchCompat.getY(event, 1);
            return FloatMath.sqrt(x * x + y * y);
        } else {
            return 0;
        }
    }

}
