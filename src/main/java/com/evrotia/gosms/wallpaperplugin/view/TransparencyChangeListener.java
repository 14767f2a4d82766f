/*
 * Callbacks TransparencyPicker sends with an int transparency: while it changes, when a change
 * ends, and when the picker is clicked.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.view.View;

/**
 * Listener interface for
 * {@link com.evrotia.gosms.wallpaperplugin.view.TransparencyPicker TransparencyPicker}.
 */
public interface TransparencyChangeListener {
    public void onAlphaChanged(View view, int transparency);

    public void onAlphaEnd(View view, int transparency);

    public void onAlphaClicked(View view, int transparency);
}
