/*
 * Click handler that reports the picker's current color through onCurrentColorSelected, passing
 * the picker as the view.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.view.View;

/**
 * Current color click listener.
 */
class CurrentColorClickListener implements View.OnClickListener {
    final HsvColorPicker picker;

    CurrentColorClickListener(HsvColorPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click is ignored.
        if (picker.listener != null) {
            picker.listener.onCurrentColorSelected(picker, picker.getCurrentColor());
        }
    }

}
