/*
 * Receives the result of an asynchronous load with its URL; the drawable may be null.
 */
package com.evrotia.gosms.wallpaperplugin.image2;

import android.graphics.drawable.Drawable;

public interface ImageCallback
{
	public void onImageLoaded(Drawable drawable, String url);
}
