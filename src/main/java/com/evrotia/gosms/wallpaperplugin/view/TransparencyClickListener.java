package com.evrotia.gosms.wallpaperplugin.view;

import android.view.View;

/**
 * Click listener that reports the picker's current transparency.
 * 
 */
class TransparencyClickListener implements View.OnClickListener {

    final TransparencyPicker picker;

    TransparencyClickListener(TransparencyPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        // Sends the live value from getCurrentTransparency, unlike the cancel listener, which
        // sends the stored field.
        if (picker.onTransparencyChangedListener != null) {
            picker.onTransparencyChangedListener.onAlphaClicked(picker,
                    picker.getCurrentTransparency());
        }
    }

}
