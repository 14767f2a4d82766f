/*
 * Callbacks the HSV color picker sends, each with the view and an int color: on a color change, on
 * value selection, and on current-color selection.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.view.View;

/**
 * Listener interface for
 * {@link com.evrotia.gosms.wallpaperplugin.view.HsvColorPicker HsvColorPicker}.
 */
public interface ColorPickerListener {
    public void onColorChanged(View view, int color);

    public void onValueSelected(View view, int color);

    public void onCurrentColorSelected(View view, int color);
}
