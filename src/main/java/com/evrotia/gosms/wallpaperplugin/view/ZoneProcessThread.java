package com.evrotia.gosms.wallpaperplugin.view;

import android.graphics.Bitmap;
import android.os.Handler;

import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.zone.PhotoFrame;

/**
 * A thread to process the PhotoFrame
 * */
class ZoneProcessThread extends Thread {

	// the zones board
	final ZonesBoard board;

	// bitmap of the frame
	final Bitmap frameBitmap;

	// bitmap of the overlay image
	final Bitmap overlayBitmap;

	// the frame
	final PhotoFrame frame;

	// a hander
	final Handler handler;

	ZoneProcessThread(ZonesBoard board, Bitmap frameBitmap, PhotoFrame frame,
			Bitmap overlayBitmap, Handler handler) {
		this.board = board;
		this.frameBitmap = frameBitmap;
		this.frame = frame;
		this.overlayBitmap = overlayBitmap;
		this.handler = handler;
	}

	@Override
	public void run() {
		// A null bitmap sends no message, so the handler never runs.
		if (frameBitmap != null) {
			// set source and overlay images of the frame
			frame.setFrame(frameBitmap);
			frame.setMask(overlayBitmap);
			// The size is set before the message is sent, so the receiver reads the final frame
			// size.
			frame.setActWidth(frameBitmap.getWidth());
			frame.setActHeight(frameBitmap.getHeight());

			// send message
			handler.sendEmptyMessage(0);
		} else {
			Logger.warn("ZonesBoard", "frameBitmap not found in thread 'processThread'");
		}
	}
}
