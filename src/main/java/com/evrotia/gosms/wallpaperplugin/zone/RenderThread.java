/*
 * Calls PhotoFrame.render off the calling thread, posts the bitmap to the result handler as a
 * Message's obj, then, if a done handler was given, sends it an empty message with what 0.
 */
package com.evrotia.gosms.wallpaperplugin.zone;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class RenderThread extends Thread
{	
	final PhotoFrame frame;
	
	final Handler resultHandler;
	
	final Handler doneHandler;
	
	RenderThread(PhotoFrame frame, Handler resultHandler, Handler doneHandler)
	{
		super();
		this.frame = frame;
		this.resultHandler = resultHandler;
		this.doneHandler = doneHandler;
	}
	
	@Override
	public void run()
	{
		Bitmap bmp = frame.render();
		Message msg = new Message();
		msg.obj = bmp;
		resultHandler.sendMessage(msg);
		if (doneHandler != null) {
			doneHandler.sendEmptyMessage(0);
		}
	}
}
