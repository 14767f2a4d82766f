/*
 * Runs on the handler's thread once a frame is ready. It refreshes the frame and centers it on the
 * board, wraps it in a button, and records it in the board's free-zone lists and canvas. It then
 * notifies the listener, dismisses the progress dialog and signals the optional callback.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.evrotia.gosms.wallpaperplugin.zone.PhotoFrame;

class ZoneAddHandler extends Handler {

	final ZonesBoard board;
	final PhotoFrame frame;
	final ProgressDialog progressDialog;
	final Handler callback;

	ZoneAddHandler(ZonesBoard board, PhotoFrame frame, 
			ProgressDialog progressDialog, Handler callback) {
		this.board = board;
		this.frame = frame;
		this.progressDialog = progressDialog;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		// refresh frame
		frame.refresh();

		// center the frame
		int x = (board.getWidth() - frame.getActWidth()) / 2;
		// Centering uses the frame's actual size: a 480x800 board and a 200x100 frame give x=140
		// and y=350. A frame larger than the board gets a negative offset.
		int y = (board.getHeight() - frame.getActHeight()) / 2;
		frame.setAbsX(x);
		frame.setAbsY(y);

		// convert to button
		Button button = board.createButton(frame);
		board.addView(button);
		board.freeZones.add(frame);
		board.freeZoneButtons.add(button);
		
		// add to zone store
		board.wallpaperCanvas.addZone(frame);

		board.zoneSelectListener.onZoneAdded(board, button, frame);

		// progress
		progressDialog.dismiss();
		// A null callback is skipped; otherwise it receives an empty message with what 0, only
		// after the progress dialog has been dismissed.
		if (callback != null) callback.sendEmptyMessage(0);
	}
}
