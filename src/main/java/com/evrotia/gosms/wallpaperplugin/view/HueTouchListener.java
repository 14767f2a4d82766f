/*
 * Maps a touch on the hue bar to a hue in degrees, then updates the hue board, the buoy and the
 * current color. In landscape the bar runs along x, otherwise along y. Down, move and up events
 * are consumed; other actions pass through.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hue touch listener assigned to a hsv hue view.
 */
class HueTouchListener implements View.OnTouchListener {
    final HsvColorPicker picker;

    HueTouchListener(HsvColorPicker picker) {
        this.picker = picker;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_UP) {
            int dimension;
            float position;

            if (picker.landscape) {
                dimension = picker.hueBar.getWidth();

                position = event.getX();
            } else {
                dimension = picker.hueBar.getHeight();

                position = event.getY();
            }

            if (position < 0) {
                position = 0;
            }

            if (position > dimension) {
                position = dimension - 0.001f;
            }

            // Read before the hue changes, so updateCurrentColor compares against the old color.
            int previousColor = picker.getCurrentColor();

            // The top or left edge gives 360, which is folded to 0 below; e.g. a 200-pixel bar
            // touched at 50 gives 360 - 50 * 1.8 = 270.
            picker.hue = 360f - (position * (360f / dimension));

            if (picker.hue == 360.f) {
                picker.hue = 0.f;
            }

            picker.hueBoard.setHue(picker.hue);

            picker.moveBuoy(dimension);

            picker.updateCurrentColor(previousColor);

            return true;
        }

        return false;
    }

}
