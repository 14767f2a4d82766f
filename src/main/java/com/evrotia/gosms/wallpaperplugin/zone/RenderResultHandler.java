/*
 * Receives the bitmap from RenderThread on the Looper thread it was created on, sets it on the
 * photo frame and dismisses the progress dialog.
 */
package com.evrotia.gosms.wallpaperplugin.zone;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class RenderResultHandler extends Handler
{	
	final PhotoFrame frame;
	
	final ProgressDialog dialog;
	
	RenderResultHandler(PhotoFrame frame, ProgressDialog dialog)
	{
		super();
		this.frame = frame;
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg)
	{
		Bitmap result = (Bitmap)msg.obj;
		frame.setBitmap(result);
		dialog.dismiss();
	}
}
