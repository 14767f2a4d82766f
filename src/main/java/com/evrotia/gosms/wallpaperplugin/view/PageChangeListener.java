package com.evrotia.gosms.wallpaperplugin.view;

import android.view.View;

/**
 * Listener interface for
 * {@link com.evrotia.gosms.wallpaperplugin.view.PageScrollView PageScrollView}
 * 's page change event.
 */
public interface PageChangeListener {
    /**
     * Receives the new page index together with its view.
     */
    public void onPageChange(int page, View pageView);
}
