/*
 * Forwards long clicks on zone buttons to the board's listener, skipping the zone currently being
 * dragged, and consumes every long click.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.view.View;

import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.zone.Zone;

class ZonesBoardLongClickListener implements View.OnLongClickListener {

	final ZonesBoard board;
	
	ZonesBoardLongClickListener(ZonesBoard board) {
		this.board = board;
	}

	@Override
	public boolean onLongClick(View v) {
		// The view's tag must hold its Zone.
		Zone zone = (Zone) v.getTag();
		if (board.zoneSelectListener != null
				&& (!board.ignoreFrom || zone != board.fromZone)) {

			board.ignoreNextClick = true;
			Logger.info("ZonesBoard", "long click: " + zone.toString()); 

			board.zoneSelectListener.onZoneLongClick(board, v, zone);
		}
		// Returning true consumes the long press even when no listener ran, so Android performs no
		// click on release.
		return true;
	}
 
}
