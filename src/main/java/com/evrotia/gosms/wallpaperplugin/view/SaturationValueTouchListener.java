/*
 * Maps a touch on the hue board to saturation along x and value along y, then moves the marker and
 * updates the current color. Down, move and up events are consumed; others are not.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Saturation and value touch listener.
 */
class SaturationValueTouchListener implements View.OnTouchListener {
    final HsvColorPicker picker;

    SaturationValueTouchListener(HsvColorPicker picker) {
        this.picker = picker;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_UP) {
            int width = picker.hueBoard.getWidth();
            int height = picker.hueBoard.getHeight();

            float x = event.getX();
            float y = event.getY();

            if (x < 0) {
                x = 0;
            }
            if (x > width) {
                x = width;
            }
            if (y < 0) {
                y = 0;
            }
            if (y > height) {
                y = height;
            }

            // Captured before saturation and value change, so the comparison uses the old color.
            int previousColor = picker.getCurrentColor();

            // After clamping to the board, saturation runs from 0 to 1 left to right and value
            // from 1 to 0 top to bottom; e.g. on a 200x100 board a touch at (50, 25) gives
            // saturation 0.25 and value 0.75.
            picker.saturation = x * (1 / (float) width);
            picker.value = 1 - y * (1 / (float) height);

            picker.movePoint(width, height);

            picker.updateCurrentColor(previousColor);

            return true;
        }

        return false;
    }

}
