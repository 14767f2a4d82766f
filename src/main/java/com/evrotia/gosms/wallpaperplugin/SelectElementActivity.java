/*
 * Shows a grid of selectable wallpaper elements of one type, parsed from the bundled element_list
 * XML resource. When an element is tapped, it returns a result intent and finishes. onCreate reads
 * the element_type extra, picks the title, column count and typeIndex, then builds the adapter
 * once. onItemClick reads the tapped entry from that same adapter. For a bundled element the
 * result carries drawable resource ids; otherwise it carries a file path under elementDirectory. A
 * back key press ends the screen with RESULT_CANCELED.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.gosms.wallpaperplugin.image2.ElementAdapter;
import com.evrotia.gosms.wallpaperplugin.image2.ImageInfo;
import com.evrotia.gosms.wallpaperplugin.image.ImageFileHelper;
import com.evrotia.gosms.wallpaperplugin.image.WallpaperXmlParser;
import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SelectElementActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Prefix joined in onItemClick with the last segment of a non-bundled element's url to form
	 * the returned element_path.
	 */
	static final String elementDirectory = ImageFileHelper.ROOT_DIR + "elements/";
	private GridView gridView = null;
	private String elementType;
	private ElementAdapter adapter;
	
	public static final String ELEMENT_BACKGROUND_TYPE = "background";
	public static final String ELEMENT_TOP_TYPE = "top";
	public static final String ELEMENT_BOTTOM_TYPE = "bottom";
	public static final String ELEMENT_FREE_TYPE = "free";
	public static final String ELEMENT_FRAME_TYPE = "frame";
	public static final int ELEMENT_BACKGROUND_TYPE_INT = 0;
	public static final int ELEMENT_TOP_TYPE_INT = 1;
	public static final int ELEMENT_BOTTOM_TYPE_INT = 2;
	public static final int ELEMENT_FREE_TYPE_INT = 3;
	
	/**
	 * Set in onCreate from the element type and multiplied by 256 in onItemClick to form the
	 * counter key.
	 */
	int typeIndex = ELEMENT_BACKGROUND_TYPE_INT; 
	private TextView titleView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloaded_element);
		
		Intent intent = getIntent();
		// With no extra, the screen acts as the free type: the picture bar is hidden and
		// element_type is left out of the result.
		if (intent.hasExtra("element_type")) {
			elementType = intent.getStringExtra("element_type");
		}else {
			elementType = ELEMENT_FREE_TYPE;
		}
		titleView = (TextView) findViewById(R.id.element_type_title);
		gridView = (GridView) findViewById(R.id.element);
		// Top elements use a single column with vertical spacing from resources; frame uses index
		// 4, which has no named constant.
		if (elementType.equals(ELEMENT_TOP_TYPE)) {
			titleView.setText(R.string.element_top_title);
			gridView.setNumColumns(1);
			int space = (int)getResources().getDimension(R.dimen.elements_top_vertical_spacing);
			gridView.setVerticalSpacing(space);
			typeIndex = ELEMENT_TOP_TYPE_INT;
		}else if (elementType.equals(ELEMENT_BOTTOM_TYPE)){
			
			titleView.setText(R.string.element_bottom_title);
            gridView.setNumColumns(3);
			typeIndex = ELEMENT_BOTTOM_TYPE_INT;
        } else if (elementType.equals(ELEMENT_BACKGROUND_TYPE)) {
			titleView.setText(R.string.element_background_title);
            gridView.setNumColumns(3);
			typeIndex = ELEMENT_BACKGROUND_TYPE_INT;
        } else if (elementType.equals(ELEMENT_FRAME_TYPE)) {
        	titleView.setText(R.string.element_frame_title);
            gridView.setNumColumns(3);
            typeIndex = 4;
        } else {
            titleView.setText(R.string.element_free_title);
            gridView.setNumColumns(3);
            typeIndex = ELEMENT_FREE_TYPE_INT;
        }
		gridView.setAdapter(getAdapter(elementType));
		gridView.setOnItemClickListener(this);
		
		// The camera and gallery buttons get listeners only when the picture bar stays visible,
		// which excludes the frame and free types.
		if (elementType.equals(ELEMENT_FRAME_TYPE) || elementType.equals(ELEMENT_FREE_TYPE)) {
			findViewById(R.id.pictureBar).setVisibility(View.GONE);
		} else {
			findViewById(R.id.cameraButton).setOnClickListener(new SelectElementCameraClickListener(this));
			findViewById(R.id.galleryButton).setOnClickListener(new SelectElementGalleryClickListener(this));
		}
	}
	
	/**
	 * The adapter is built lazily: once the field is set, later calls return it and ignore type.
	 * If parsing throws, the error is logged and the field stays null.
	 */
	private ElementAdapter getAdapter(String type) {
		if (adapter == null) {
			try {
				adapter = new ElementAdapter(this, readXmlforInfo(type));
				adapter.setType(type);
			} catch (Exception e) {
				Log.e("SelectElementActivity", "GetAdapter Exception");
			}
		}
		
		return adapter;
	}
	
	/**
	 * Delegates to the parser with the raw element_list resource, passing type so only that kind
	 * of entry is returned.
	 */
	public List readXmlforInfo(String type) throws IOException,
    XmlPullParserException {	
		return WallpaperXmlParser.parseImageInfos(this, R.raw.element_list, type);	
	}
 
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		if (null != elementType) {
			Intent intent = new Intent();
			// An entry whose name equals its url is treated as a bundled drawable named by that
			// url and is looked up as "package:drawable/url".
			String name = ((ImageInfo) adapter.getItem(position)).getName();
			String path = ((ImageInfo) adapter.getItem(position)).getUrl();
			if (name.equals(path)) {
				Resources res = getResources();
				int resourceId = res.getIdentifier(this.getPackageName()+":drawable/"+path, "", "");
				intent.putExtra("element_resource_id",resourceId);
				if (elementType.equals(ELEMENT_FRAME_TYPE)) {
					// Frames also return a companion drawable named url plus "_mask", e.g. "f1"
					// gives "f1_mask".
					resourceId = res.getIdentifier(this.getPackageName()+":drawable/"+path+"_mask", "", "");
					intent.putExtra("element_resource_mask_id",resourceId);
				}
			} else {
				// Only the last path segment is kept, e.g. "a/b/c.png" gives elementDirectory +
				// "c.png". A url made only of slashes splits to an empty array, so "temp.jpg" is
				// used.
				String[] paths = path.split("/");
				if (paths.length > 0) {
					path = paths[paths.length - 1];
				} else {
					path = "temp.jpg";
				}
				intent.putExtra("element_path", elementDirectory + path);
			}
			if (!elementType.equals(ELEMENT_FREE_TYPE)) {
				intent.putExtra("element_type", elementType);
			}
			// Counter key example: bottom (index 2) gives 592130 + 512 = 592642; frame (index 4)
			// gives 593154.
			BackgroundDataStore.increment(592130 + typeIndex * 256);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Back is finished here on key-up with RESULT_CANCELED; onKeyDown consumes the matching
	 * key-down so the default back handling does not also run.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
        	setResult(Activity.RESULT_CANCELED);
			finish();
        	return true;
        } 

		return super.onKeyUp(keyCode, event);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
        return super.onKeyDown(keyCode, event);
    }
	
	public void onNothingSelected(AdapterView arg0) {
	}


	/**
	 * Shows s as a long toast with this activity as context.
	 */
	final void showToast(String s) {
		Toast toast = Toast.makeText(this, s, Toast.LENGTH_LONG);
		toast.show();
	}
}
