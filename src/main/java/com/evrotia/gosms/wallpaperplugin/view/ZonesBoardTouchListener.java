/*
 * Drags a zone button and its image view together with the finger, using raw screen coordinates.
 * DOWN records the grab offset and the zone. MOVE lays both views out at the new position and
 * declares a drag once the finger has moved more than 5 pixels. UP writes the final position into
 * the zone and into both views' layout params. Drag state is shared with the board through
 * ignoreFrom, fromZone and ignoreNextClick.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.zone.TransformableZone;
import com.evrotia.gosms.wallpaperplugin.zone.Zone;

class ZonesBoardTouchListener implements View.OnTouchListener {

	final ZonesBoard board;
	
	/**
	 * Finger position minus the view's left and top at DOWN, kept so the view does not jump its
	 * corner under the finger.
	 */
	int[] touchOffset = new int[] {0, 0};
	/**
	 * Left, top, right and bottom of the dragged view. DOWN sets only left and top, so an UP with
	 * no MOVE in between commits the view's DOWN position.
	 */
	int[] bounds = new int[] {0, 0, 0, 0};
	
	float downRawX, downRawY;

	Zone touchedZone = null;
	View touchedView = null;

	ZonesBoardTouchListener(ZonesBoard board) {
		this.board = board;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchOffset[0] = x - v.getLeft();
			touchOffset[1] = y - v.getTop();

			bounds[0] = v.getLeft();
			bounds[1] = v.getTop();

			board.ignoreFrom = false;
			downRawX = event.getRawX();
			downRawY = event.getRawY();

			touchedZone = (Zone) v.getTag();
			touchedView = touchedZone.getImageView();
			v.setBackgroundDrawable(null);
			break;
		case MotionEvent.ACTION_MOVE:
			bounds[0] = x - touchOffset[0];
			bounds[1] = y - touchOffset[1];
			// The right edge is the left edge plus the width: finger x 300, offset 20 and width 80
			// give left 280 and right 360.
			bounds[2] = x + v.getWidth() - touchOffset[0];
			bounds[3] = y - touchOffset[1] + v.getHeight();

			if(!board.ignoreFrom) {
				float offsetX = Math.abs(event.getRawX() - downRawX);
				float offsetY = Math.abs(event.getRawY() - downRawY);
				// A move of more than 5 raw pixels on either axis counts as a drag. From a DOWN at
				// (100,200), a MOVE to (104,206) starts one because 6 > 5. ignoreFrom then blocks
				// repeat notifications until the next DOWN.
				if(offsetX > 5 || offsetY > 5) {
					board.fromZone = touchedZone;
					board.ignoreFrom = true;					
					notifyDragStart(v);
				}
			}

			// 1st layer
			v.layout(bounds[0], bounds[1], bounds[2], bounds[3]);
			v.invalidate();

			// 2nd layer
			touchedView.layout(bounds[0], bounds[1], bounds[2], bounds[3]);
			touchedView.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// update coordinates
			TransformableZone zone = (TransformableZone) v.getTag();
			Logger.debug("ZonesBoard", "originX=" + zone.getAbsX() + " originY=" + zone.getAbsY()
					+ " newX=" + bounds[0] + " newY=" + bounds[1]);
			zone.setAbsX(bounds[0]);
			zone.setAbsY(bounds[1]);

			// change view positions
			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) touchedView.getLayoutParams();
			// The right and bottom margins absorb the move, so the left+right and top+bottom sums
			// stay constant: old left 50 and right 100 with a new left of 80 give right 70.
			params2.setMargins(bounds[0], bounds[1], params2.leftMargin - bounds[0] + params2.rightMargin, params2.topMargin - bounds[1]
						+ params2.bottomMargin);
			touchedView.setLayoutParams(params2);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
			// The button copies the image view's margins, so both stay stacked after the next
			// layout pass.
			params.setMargins(params2.leftMargin, params2.topMargin, params2.rightMargin, params2.bottomMargin);
			v.setLayoutParams(params);
			
			board.ignoreNextClick = false;
			// A real drag consumes the UP; a plain tap falls through to return false, so the
			// view's click can still fire.
			if(board.ignoreFrom) {
				notifyDragEnd(v);
				return true;
			}
			break;
		}

		return false;
	}
	
	private void notifyDragStart(View v) {
		if(board.zoneSelectListener != null) {
			board.zoneSelectListener.onZoneDragStart(board, v, touchedZone);
		}
	}

	private void notifyDragEnd(View v) {
		if(board.zoneSelectListener != null) {
			board.zoneSelectListener.onZoneDragEnd(board, v, touchedZone);
		}
	}

}
