/*
 * Turns a click on a zone view into a zone selection on the board; the zone comes from the clicked
 * view's tag.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.view.View;

import com.evrotia.gosms.wallpaperplugin.zone.Zone;
import com.evrotia.gosms.wallpaperplugin.log.Logger;

/**
 * Zone on click listener assigned to zones' OnClickListener.
 */
class ZoneClickListener implements View.OnClickListener {
    final ZonesBoard board;

    ZoneClickListener(ZonesBoard board) {
        this.board = board;
    }

    @Override
    public void onClick(View v) {
        Logger.debug("ZonesBoard",
                "clicked mIsCurrentZoneMoved=" + this.board.ignoreFrom);

        Zone zone = (Zone) v.getTag();

        // Clicks on fromZone are dropped while ignoreFrom is set. Otherwise a pending
        // ignoreNextClick swallows one click and is then cleared, but only when a select listener
        // exists.
        if (this.board.zoneSelectListener != null
                && !(this.board.ignoreFrom && zone == this.board.fromZone)) {
            if (this.board.ignoreNextClick) {
                this.board.ignoreNextClick = false;
            } else {
                Logger.info("ZonesBoard", "selected: " + zone.toString());

                this.board.zoneSelectListener.onZoneSelected(this.board, v, zone);
            }
        }
    }

}
