/*
 * Performs one image load in the background, records the result in the loader's cache, then posts
 * it to the handler. The network is used when the url differs from the name and is not empty;
 * otherwise the url is treated as a packaged drawable name.
 */
package com.evrotia.gosms.wallpaperplugin.image2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.lang.ref.SoftReference;

class ImageLoadThread extends Thread
{
	final AsyncImageLoader loader;
	final ImageInfo imageInfo;
	final Context context;
	final String url;
	final Handler handler;

	ImageLoadThread(AsyncImageLoader loader,final ImageInfo imageInfo, final Context context,final String url,final Handler handler)
	{
		this.loader=loader;
		this.imageInfo=imageInfo;
		this.context=context;
		this.url=url;
		this.handler=handler;
	}

	@Override
	public void run()
	{
		final Drawable drawable;
		if (!imageInfo.getName().equals(imageInfo.getUrl()) && !imageInfo.getUrl().equals(""))
		{
			// 从网络加载图片
			drawable = loader.loadImageFromUrl(imageInfo);
		}
		else
		{
			// 从资源加载图片
			drawable = loader.loadImageFromResource(context, url);
		}
		// A failed load stores a reference to null, so the next loadImage call for this URL tries
		// again.
		loader.cache.put(url, new SoftReference(drawable));
		// The message carries what 0 and the drawable, which may be null, as its object.
		handler.sendMessage(handler.obtainMessage(0, drawable));
	}
}
