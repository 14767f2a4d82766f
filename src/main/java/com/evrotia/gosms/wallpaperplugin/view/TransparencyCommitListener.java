package com.evrotia.gosms.wallpaperplugin.view;

import android.view.View;

/**
 * Click listener that reports the picker's stored transparency as the end
 * of a change.
 * 
 */
class TransparencyCommitListener implements View.OnClickListener {

    final TransparencyPicker picker;

    TransparencyCommitListener(TransparencyPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        if (picker.onTransparencyChangedListener != null) {
            // Sends the stored previousTransparency as the end of a change, not
            // getCurrentTransparency.
            picker.onTransparencyChangedListener.onAlphaEnd(picker, picker.previousTransparency);
        }

    }

}
