/*
 * Runs the callback on the thread that created the handler. It passes the message object as the
 * drawable, together with the URL captured at construction.
 */
package com.evrotia.gosms.wallpaperplugin.image2;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class ImageLoadHandler extends Handler
{    
   final AsyncImageLoader loader;
   final ImageCallback callback;
   final String url;

   ImageLoadHandler(AsyncImageLoader loader,ImageCallback callback,String url)
   {
	   this.loader=loader;
	   this.callback=callback;
	   this.url=url;
   }

   @Override
   public void handleMessage(Message message)
   {
	   // message.obj is null when the load failed.
	   callback.onImageLoaded((Drawable)message.obj,url);
   }
}
