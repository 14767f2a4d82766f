/*
 * Supplies grid cells for a list of ImageInfo, building the cell for each position once and
 * caching it, so convertView is never reused. setType must be called before the first getView,
 * because it picks between two row layouts. Each new cell starts an asynchronous load whose
 * callback fills that cell's ImageView.
 */
package com.evrotia.gosms.wallpaperplugin.image2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.evrotia.gosms.wallpaperplugin.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElementAdapter extends ArrayAdapter {
	/**
	 * ElementImageCallback reads this field; it holds the layout of the most recently built cell.
	 */
	int layoutRes = 0;
	private Context context = null;
	private AsyncImageLoader imageLoader=new AsyncImageLoader();
	/**
	 * Maps position to view and keeps every built cell for the adapter's lifetime; if the data
	 * changes, cells already built are not rebuilt.
	 */
	private Map viewCache=new HashMap();
	private String type;
	
    public ElementAdapter(Context context,  List imageList) {
    	super(context, 0, imageList);
    	this.context = context;
    }
    
    public void setType(String type) {
    	this.type = type;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
	{
    	// load layout
		View itemView = (View)viewCache.get(position);
		if(itemView==null)
		{		
			int imageId;
			// Calling this before setType throws a NullPointerException; any type other than "top"
			// uses the plain layout.
			if (type.equals("top")) {
				layoutRes = R.layout.gridview_top_element_list_row;
				imageId = R.id.top_element_image;
			} else {
				layoutRes = R.layout.gridview_element_list_row;
				imageId = R.id.element_image;
			}
			// The context must be an Activity, or this cast fails.
			itemView=((Activity)getContext()).getLayoutInflater().inflate(layoutRes, null);
			ImageInfo imageInfo=(ImageInfo)getItem(position);
			final ImageView imageView = (ImageView) itemView.findViewById(imageId);
			imageLoader.loadImage(context, imageInfo, new ElementImageCallback(this, imageView));
			itemView.setTag(imageView);
			viewCache.put(position, itemView);
		}
		return itemView;
	}
}
