package com.evrotia.gosms.wallpaperplugin.view;

import android.view.View;

class ZoomPanelClickListener implements View.OnClickListener {

	final ZoomPanelView panel;
	
	ZoomPanelClickListener(ZoomPanelView panel) {
		this.panel = panel;
	}
	
	@Override
	public void onClick(View view) {
		// Swallows exactly one click and clears the flag. Otherwise the click resets the zoom
		// panel through the listener, if one is set.
		if(panel.suppressClick) {
			panel.suppressClick = false;
		} else {
			if(panel.zoomPanelListener != null)
				panel.zoomPanelListener.onZoomReset(view);
		}
	}

}
