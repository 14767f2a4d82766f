/*
 * Backs the wallpaper grid by listing the folder's files newest first behind two null placeholders
 * for the creator cells. Each cell is rendered with the viewer's mode and inflater. Thumbnails are
 * decoded lazily through BitmapUtil.decodeSampled and cached by position. When the cache holds 30
 * or more, recycleAround frees a few distant entries, and the viewer calls recycleAll before
 * discarding the adapter.
 */
package com.evrotia.gosms.wallpaperplugin.imageviewer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * The image view adapter for scrolling between local images.
 */
public class WallpaperGridAdapter extends BaseAdapter {

    /**
     * Read for isPopup, orientation, inflater and resources, so the viewer's inflater must be set
     * before cells are drawn.
     */
    final ImageViewer viewer;
    private String folderPath;
    /**
     * Index 0 and 1 are null; real files start at index 2.
     */
    private ArrayList files;
    /**
     * Maps an Integer position to its decoded Bitmap, which may be null when decoding failed.
     */
    private HashMap bitmapCache;

	public WallpaperGridAdapter(ImageViewer imageViewer, Context context, String path) {
        viewer = imageViewer;
        folderPath = path;
        File targetFolder = new File(folderPath);
        if (targetFolder.exists()) {
            // Get the sorted file list based on last modified time.
            TreeSet set = new TreeSet(new LastModifiedComparator(this, imageViewer));
            // A file or an unreadable folder lists as null and gives no entries.
            File[] all = targetFolder.listFiles();
            for (File file : all != null ? all : new File[0]) {
                set.add(file);
            }
            files = new ArrayList(set);

        } else {
            Logger.warn("ImageViewer", "Target folder not found! path: " + path);
            files = new ArrayList();
        }
        // Both inserts go to index 0, pushing the sorted files to start at position 2.
        files.add(0, null);
        files.add(0, null);
        bitmapCache = new HashMap();
	}

	/**
	 * The count includes the two pseudo elements in front.
	 */
	public int getCount() {
		return files != null ? files.size() : 0;
	}

	/**
     * The first two positions hold the pseudo elements, which are null.
	 */
	public Object getItem(int position) {
		return files != null ? files.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps the layout it was inflated with; isPopup and orientation are set
        // only in the viewer's onCreate, so one layout serves the whole adapter.
        if (convertView == null) {
        	if (viewer.isPopup) {
        		convertView = viewer.inflater.inflate(R.layout.item_popup, null);
        	} else {
                if (viewer.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    convertView = viewer.inflater.inflate(R.layout.item, null);
                } else {
                    convertView = viewer.inflater.inflate(R.layout.item_land, null);
                }
        	}
        }

        // Each case below sets background, image and text visibility, because a reused view may
        // last have shown the other kind of cell.
        View item_bg = convertView.findViewById(R.id.item_layout);
        ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
        TextView text = (TextView) convertView.findViewById(R.id.item_text);
        try {
        switch (position) {
        case 0:
            // The first pseudo entry is for create mode.
            item_bg.setBackgroundResource(R.drawable.item_create_theme_bg);
            image.setBackgroundDrawable(null);
            image.setImageResource(R.drawable.icon_create_theme);
            text.setText(R.string.btn_mode_unlimited);
            text.setVisibility(View.VISIBLE);
            break;
        case 1:
            // The second pseudo entry is for templates.
            item_bg.setBackgroundResource(R.drawable.item_create_theme_bg);
            image.setBackgroundDrawable(null);
            image.setImageResource(R.drawable.icon_create_theme);
            text.setText(R.string.btn_mode_templates);
            text.setVisibility(View.VISIBLE);
            break;
        default:
            item_bg.setBackgroundResource(R.drawable.theme_bg);
            // The actual entry is for wallpapers of given orientation and popup.
            Bitmap sourceBitmap = loadThumbnail(position);
			// A failed decode yields a null bitmap, which is wrapped as an empty drawable.
			image.setBackgroundDrawable(new BitmapDrawable(sourceBitmap));
            image.setImageDrawable(null);
            text.setVisibility(View.INVISIBLE);
            break;
        }
        } catch(OutOfMemoryError e) {
        	// Visible cells may still draw cached thumbnails, so they are dropped, not recycled.
        	bitmapCache.clear();
        } catch(Exception e) {}

        return convertView;
	}

	/**
	 * Loads the thumbnail of the given index.
	 * 
	 * @param position entry index
	 * @return thumbnail bitmap
	 */
	private Bitmap loadThumbnail(int position) {
		// The lookup boxes position to Integer, matching the put below; a null entry counts as a
		// miss and is decoded again.
		Bitmap bm = (Bitmap) bitmapCache.get(position);
        if (bm == null) {
        	int width = 0, height = 0;
        	if (viewer.isPopup) {
        		// Popup thumbnails are square, with both sides equal to thumbnail_width.
        		width = height = viewer.getResources()
        				.getDimensionPixelSize(R.dimen.thumbnail_width);
        	} else {
        		switch (viewer.orientation) {
        		case Configuration.ORIENTATION_PORTRAIT:
            		width = viewer.getResources()
            				.getDimensionPixelSize(R.dimen.thumbnail_width);
            		height = viewer.getResources()
            				.getDimensionPixelSize(R.dimen.thumbnail_height);
        			break;
        		// Landscape uses the portrait dimensions swapped.
        		case Configuration.ORIENTATION_LANDSCAPE:
            		height = viewer.getResources()
            				.getDimensionPixelSize(R.dimen.thumbnail_width);
            		width = viewer.getResources()
            				.getDimensionPixelSize(R.dimen.thumbnail_height);
        			break;
        		}
        	}
	    	// Example: a 720x1280 file with a 120x200 target gives a width sample of (int)(6 +
	    	// 0.5) = 6 and a height sample of (int)(6.4 + 0.5) = 6, so it is decoded at sample
	    	// size 6.
	    	bm = BitmapUtil.decodeSampled(((File) files.get(position)).getPath(), width, height);
        	// Eviction runs before the put, and its windows never include the current position;
        	// only cached slots inside them are freed, so the cache can stay at 30 or more.
        	if (bitmapCache.size() >= 30) {
        		recycleAround(position);
        	}
	    	bitmapCache.put(position, bm);
        }
        return bm;
	}
	
	/**
     * Recycles all Bitmaps within this wallpaper album.
	 */
	public void recycleAll() {
        // Recycles only bitmaps not yet recycled, then empties the map, so a second call does
        // nothing.
        if (files != null) {
        	for (Iterator i = bitmapCache.keySet().iterator(); i.hasNext();) {
        		Integer key = (Integer) i.next();
        		Bitmap bm = (Bitmap) bitmapCache.get(key);
        		if (bm != null && !bm.isRecycled()) {
        			bm.recycle();
        		}
        	}
        	bitmapCache.clear();
        }
	}
	
	/**
     * Recycles the cached bitmaps about 30 positions before and after the given one.
	 */
	private void recycleAround(int position) {
        if (files != null) {
        	// Example: for position 40 the first window is 10 to 12 and the second is 67 to 69,
        	// cut short at the list end; negative indices are skipped.
        	for (int i = position - 30, bound = i + 3; i < bound; i++) {
        		if (i < 0) {
        			continue;
        		}
        		Bitmap bm = (Bitmap) bitmapCache.get(i);
        		if (bm != null && !bm.isRecycled()) {
        			bm.recycle();
        			bitmapCache.remove(i);
        		}
        	}
        	for (int i = position + 30 - 3, bound = i + 3; i < bound; i++) {
        		if (i >= files.size()) {
        			break;
        		}
        		Bitmap bm = (Bitmap) bitmapCache.get(i);
        		if (bm != null && !bm.isRecycled()) {
        			bm.recycle();
        			bitmapCache.remove(i);
        		}
        	}
        }
	}

}
