/*
 * Shows the button's pressed background while a finger is down and clears the background on
 * release or cancel; a disabled button is left unchanged.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Toolbar button touch listener assigned to a toolbar button's onTouchListener.
 * 
 */
class ToolbarButtonTouchListener implements View.OnTouchListener {
    final ToolbarButton button;

    ToolbarButtonTouchListener(ToolbarButton button) {
        this.button = button;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (button.isEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                button.setBackgroundDrawable(button.pressedBackground);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                button.setBackgroundDrawable(null);
            }
        }

        // Returns false, so the button still gets its own touch and click handling.
        return false;
    }

}
