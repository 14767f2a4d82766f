/*
 * Click handler that reports the picker's stored previousColor, not its current color, through
 * onValueSelected; with no listener it does nothing.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.view.View;

/**
 * Previous color click listener.
 */
class ValueClickListener implements View.OnClickListener {
    final HsvColorPicker picker;

    ValueClickListener(HsvColorPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        if (picker.listener != null) {
            picker.listener.onValueSelected(picker, picker.previousColor);
        }
    }

}
