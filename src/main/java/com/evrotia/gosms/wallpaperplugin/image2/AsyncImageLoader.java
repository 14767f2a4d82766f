/*
 * Loads drawables for ImageInfo entries away from the calling thread and caches them by URL behind
 * soft references. loadImage returns a cached drawable at once if it is still reachable. Otherwise
 * it starts an ImageLoadThread and returns null, and the result later reaches the callback through
 * ImageLoadHandler. The worker either reads a packaged drawable resource or downloads from the
 * network, and a successful download is also written to external storage. The cache map is written
 * by worker threads and read by loadImage.
 */
package com.evrotia.gosms.wallpaperplugin.image2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;

import com.evrotia.gosms.wallpaperplugin.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {
	/**
	 * Maps a URL to a SoftReference of a Drawable; the garbage collector may clear these under
	 * memory pressure, which leaves entries that point at nothing.
	 */
	Map cache=new HashMap();
	public Drawable loadImage(final Context context,final ImageInfo imageInfo, final ImageCallback callback) 
	{
		final String url=imageInfo.getUrl();
		if (cache.containsKey(url)) {	
			SoftReference softReference = (SoftReference) cache.get(url);
			// A cleared reference, or a null stored after a failed load, falls through to a fresh
			// load.
			if (softReference.get() != null) {
				return (Drawable) softReference.get();
			}
		}
		// The handler binds to the Looper of the calling thread, so the callback runs there and
		// that thread must have a Looper.
		final Handler handler=new ImageLoadHandler(this,callback,url);
		Thread thread=new ImageLoadThread(this,imageInfo,context,url,handler);
		thread.start();
		// Null means the load is still pending and the callback will deliver the result.
		return null;
	}

	protected Drawable loadImageFromResource(Context context, String url)
	{
		Drawable d = null;
		try
		{	
			Resources resources=context.getResources();
			// For example, a url of "bg1" becomes "<package>:drawable/bg1", a fully qualified
			// name, so the type and package arguments can be empty.
			url=context.getPackageName()+":drawable/"+url;	
			// An unknown name gives id 0, so openRawResource throws; the exception is caught below
			// and null is returned.
			int dId = resources.getIdentifier(url, "", "");
			InputStream is = resources.openRawResource(dId);
			d = Drawable.createFromStream(is, "src");
		}
		catch (OutOfMemoryError error)
		{
			Logger.error("AsyncImageLoader: OutOfMemoryError on loadImageFromResource()");
		}
		catch (Exception e)
		{
			Logger.error("AsyncImageLoader: Exception on loadImageFromResource() " + e.getMessage());
		}
		return d;
	}

	protected Drawable loadImageFromUrl(ImageInfo imageInfo)
	{
		Drawable d = null;

		String url = imageInfo.getUrl();
		try
		{
			URL myURL = new URL(url);
			// 打开一个到 URL 之间的连接并获得其输入流：
			InputStream is = myURL.openStream();
			d = Drawable.createFromStream(is, "src");
			is.close();
			if (d != null)
			{
				// saveImage opens its own connection to the same URL and does not reuse the stream
				// read above.
				saveImage(imageInfo);
			}		
		}
		catch (OutOfMemoryError error)
		{
			Logger.error("AsyncImageLoader: OutOfMemoryError on loadImageFromUrl()");
		}
		catch (Exception e)
		{
			Logger.error("AsyncImageLoader: Exception on loadImageFromUrl() " + e.getMessage());
		}
		return d;
	}
	
	protected boolean saveImage(ImageInfo imageInfo)
	{
		boolean ret = false;      
        String url = imageInfo.getUrl();
        String baseDir = Environment.getExternalStorageDirectory() + "/" + "GOSms/wallpaper/elements/";
        int count = url.split("/").length;
        String name = (count > 0) && (count < 2) ? "temp.jpg" : url.split("/")[count - 1];
        String path = baseDir + name;
        File dir = new File(baseDir);
        try 
        {
        	if (!dir.exists()) 
        	{
        		dir.mkdirs();
        	}
        } 
        catch (Exception e) 
        {
        	Logger.error("Save_Download_File_Exception","The SD card doesn't exist!");
        	return false;
        } 
        File pic = new File(path);
        
        try 
        {
        	// A file already saved under this name is kept as it is, and the method then returns
        	// false.
        	if(pic.exists())
        	{
        		Logger.debug("AsyncImageLoader","No need to save this file !");
        	}
        	else
        	{
    	    	InputStream in = new URL(url).openStream();
    	    	pic.createNewFile();
    	        FileOutputStream out = new FileOutputStream(path);
    	        Bitmap b = BitmapFactory.decodeStream(in);
    	        in.close();
    	        // The image is always re-encoded as PNG whatever the file extension; PNG is
    	        // lossless, so the quality value 80 has no effect.
    	        ret = b != null && b.compress(Bitmap.CompressFormat.PNG, 80, out);
    	        out.flush();
    	        out.close();
    	        // A download that fails or does not decode leaves no file, so a later save tries again.
    	        if (!ret)
    	        {
    	        	pic.delete();
    	        }
        	}
        } 
        catch (IOException e) 
        {
        	Logger.error("AsyncImageLoader","error on compressing and saving image",e);
        }
		return ret;
	}
}
