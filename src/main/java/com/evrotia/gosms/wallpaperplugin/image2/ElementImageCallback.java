/*
 * Puts a loaded drawable into one grid cell's ImageView. For the top layout it sets the drawable
 * as the background, otherwise as the foreground image.
 */
package com.evrotia.gosms.wallpaperplugin.image2;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evrotia.gosms.wallpaperplugin.R;

class ElementImageCallback implements ImageCallback {
	final ElementAdapter adapter;
	final ImageView imageView;
	
	ElementImageCallback(ElementAdapter adapter, ImageView imageView)
	{
		this.adapter = adapter;
		this.imageView = imageView;
	}
	
	@Override
	public void onImageLoaded(Drawable image, String url)
	{
		// This reads the adapter's layout when the load finishes, not the layout in use when the
		// cell was built.
		if (adapter.layoutRes == R.layout.gridview_top_element_list_row) {
			imageView.setBackgroundDrawable(image);
			imageView.setImageDrawable(null);
		} else {
			imageView.setImageDrawable(image);
		}
	}

}
