/*
 * Builds a zone image from a source photo placed under a frame bitmap with a mask. The photo file
 * is moved to a crop path named by the zone id, and the frame and mask are saved as temp crop
 * files under the same id. render loads the photo and passes it, with its scale and offset, to
 * ImageUtil.mergeBitmaps. renderAsync runs render on a RenderThread, and RenderResultHandler then
 * sets the result and closes the dialog. The saved state keeps the photo path and placement, and
 * restoring reloads the frame and mask through loadTempImage.
 */
package com.evrotia.gosms.wallpaperplugin.zone;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.evrotia.gosms.wallpaperplugin.image.FileUtil;
import com.evrotia.gosms.wallpaperplugin.image.ImageFileHelper;
import com.evrotia.gosms.wallpaperplugin.image.ImageUtil;
import com.evrotia.gosms.wallpaperplugin.log.Logger;

import java.io.File;
import java.io.IOException;

public class PhotoFrame extends TransformableZone
{	
	private String 			srcPath;
	
	private Bitmap 			frame;
	
	private Bitmap 			mask;
	
	/**
	 * Scale and pixel offset of the photo, passed unchanged to mergeBitmaps; they start at 1, 0
	 * and 0.
	 */
	private float 			srcScale;
	
	private int 			srcPosX;
	
	private int 			srcPosY;
	
	
	public PhotoFrame()
	{
		super();
		srcScale =  1;
		srcPosX = 0;
		srcPosY = 0;
		free = true;
		readOnly = false;
	}

	public Bitmap getFrame()
	{
		return frame;
	}

	public void setFrame(Bitmap frame)
	{
		this.frame = frame;
		// The file name includes the current id, and getFramePath and loadTempImage build the same
		// name to find it again.
		ImageFileHelper.saveCropBitmap(frame, "temp" + this.id + "frame");
	}
	
	public String getFramePath()
	{
		// Only builds the path string from the same name setFrame saves under; it does not check
		// that the file exists.
		return (ImageFileHelper.ROOT_DIR + "crop/") + "temp" + this.id + "frame";
	}

	public void setMask(Bitmap mask)
	{
		this.mask = mask;
		ImageFileHelper.saveCropBitmap(mask, "temp" + this.id + "mask");
	}

	public String getSrcPath()
	{
		return srcPath;
	}
	
	public void setSrcPath(String srcPath)
	{
		// The source file is moved to a path named by this zone's id, so srcPath must not be null.
		// A rename fails across storage volumes; the file is then copied and the source deleted.
		String newPath = ImageFileHelper.ROOT_DIR + "crop/" + this.id;
		// When srcPath already equals the target path, nothing is moved.
		if (!srcPath.equals(newPath) && !new File(srcPath).renameTo(new File(newPath))) {
			try {
				FileUtil.copyFile(new File(srcPath), new File(newPath));
				new File(srcPath).delete();
			} catch (IOException e) {
				// The photo stays where it is rather than being lost.
				Logger.error("PhotoFrame", "Cannot move the photo " + srcPath, e);
				newPath = srcPath;
			}
		}
		this.srcPath = newPath;
	}

	public void setSrcScale(float srcScale)
	{
		this.srcScale = srcScale;
	}

	public void setSrcPosX(int srcPosX)
	{
		this.srcPosX = srcPosX;
	}

	public void setSrcPosY(int srcPosY)
	{
		this.srcPosY = srcPosY;
	}
	
	public void refresh()
	{
		// setBitmap recycles the previous bitmap only when it is given null, so the old one is
		// recycled here before the new render replaces it; rendering runs on the calling thread.
		Bitmap bmp = bitmap;
		if (bmp != null)
			bmp.recycle();
		
		setBitmap(render());
	}
	
	public void renderAsync(ProgressDialog dialog, Handler doneHandler)
	{
		// A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
		// with a Looper for the result to arrive there; the dialog is shown before the thread
		// starts.
		Handler handler = new RenderResultHandler(this, dialog);
		Thread thread = new RenderThread(this, handler, doneHandler);
		dialog.show();
		
		thread.start();
	}
	
	final Bitmap render()
	{
		// Also called from RenderThread, off the UI thread; the photo is recycled once merged
		// because only the merged result is kept.
		Bitmap srcBmp = ImageFileHelper.loadBitmap(srcPath);
		Bitmap result = null;
		if (srcBmp != null)
		{
			result = ImageUtil.mergeBitmaps(srcBmp, srcScale, srcPosX, srcPosY, frame, mask);
			srcBmp.recycle();
		}
		else
		{
			// With no readable photo the result is an immutable ARGB_8888 copy of the frame, so
			// the zone never holds the frame bitmap itself.
			result = frame.copy(Bitmap.Config.ARGB_8888, false);
		}
		return result;
	}
	
	@Override
	public Bundle saveState()
	{
		Bundle bundle = super.saveState();
		
		// Marks the bundle as a photo frame's state, in addition to the keys the superclasses
		// write.
		bundle.putBoolean("zone_isPhotoFrame", true);
		bundle.putString("zone_srcPath", srcPath);
		bundle.putFloat("zone_srcScale", srcScale);
		bundle.putInt("zone_srcPosX", srcPosX);
		bundle.putInt("zone_srcPosY", srcPosY);
		
		return bundle;
	}

	@Override
	public void restoreState(Bundle bundle)
	{
		super.restoreState(bundle);
		
		srcPath = bundle.getString("zone_srcPath");
		// Missing keys fall back to the same defaults the constructor uses.
		srcScale = bundle.getFloat("zone_srcScale", 1);
		srcPosX = bundle.getInt("zone_srcPosX", 0);
		srcPosY = bundle.getInt("zone_srcPosY", 0);
	}
	
	@Override
	protected void loadTempImage(int oldId)
	{
		super.loadTempImage(oldId);
		
		// Zone.restoreState passes -1 when no image was saved; in that case the frame and mask are
		// left as they are.
		if (oldId != -1) {
			frame = ImageFileHelper.loadCropBitmap("temp" + oldId + "frame");
			mask = ImageFileHelper.loadCropBitmap("temp" + oldId + "mask");
		}
	}
	
	@Override
	public String toString()
	{
		return super.toString() + "(PhotoFrame)";
	}
}
