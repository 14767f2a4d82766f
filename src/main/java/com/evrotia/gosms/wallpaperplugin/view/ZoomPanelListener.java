/*
 * Callbacks ZoomPanelView sends for a pinch on a transformable zone: when it starts, on each
 * resize step and when it ends, plus a reset callback that carries no zone.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.view.View;

import com.evrotia.gosms.wallpaperplugin.zone.TransformableZone;

/**
 * Listener interface for
 * {@link com.evrotia.gosms.wallpaperplugin.view.ZoomPanelView ZoomPanelView}.
 */
public interface ZoomPanelListener {
    public void onZoomStart(View view, TransformableZone zone);

    public void onZoomProgress(View view, TransformableZone zone);

    public void onZoomEnd(View view, TransformableZone zone);

    public void onZoomReset(View view);
}
