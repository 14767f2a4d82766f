/*
 * Lists wallpaper templates as swipeable pages for the user to pick from. The template set depends
 * on the orientation and interface_type extras. Each Template from TemplateFactory becomes one
 * inflated preview view tagged with that Template. The views go into a PageScrollView, while a
 * PageControlView tracks the page count and listens for page changes. selectOrientation locks the
 * orientation and records a counter keyed by the popup flag and orientation. onActivityResult
 * passes a child result for request 50 back to this activity's caller.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;
import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.view.PageControlView;
import com.evrotia.gosms.wallpaperplugin.view.PageScrollView;
import com.evrotia.gosms.wallpaperplugin.zone.Template;
import com.evrotia.gosms.wallpaperplugin.zone.TemplateFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TemplateSelectActivity extends Activity {

	
	public static int width = 0; // the width of screen
	public static int height = 0; // the height of screen
	
	/**
	 * pageScroller holds one page per template; pageControl is registered as its page-change
	 * listener and shows the count.
	 */
	PageScrollView pageScroller;
	PageControlView pageControl;
	/**
	 * Views are kept in the same order as templateList.
	 */
	List viewList;
	private List templateList;
	
	int orientation = Configuration.ORIENTATION_PORTRAIT;
	
	private boolean isFirstTime = true;
	/**
	 * Set by loadTemplates, saved across recreation, and read by selectOrientation to pick the
	 * counter.
	 */
	private boolean isPopupInterface = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// get save state
		if (savedInstanceState != null) {
			isFirstTime = savedInstanceState.getBoolean("isFirstTime");
			isPopupInterface = savedInstanceState.getBoolean("isPopupInterface");
		}
		
		// Runs before setContentView so any requested orientation applies before the layout is
		// inflated.
		checkOrientation();
		
		Logger.info("TemplateSelectActivity","Orientation is " + 
                getWindowManager().getDefaultDisplay().getOrientation());
		setContentView(R.layout.template_selector);
		
		initViews();
	}
	
	private void checkOrientation() {
		if (getIntent().hasExtra("orientation")) {
			// Portrait and landscape lock the screen and record their own counters; any other
			// value does neither.
			orientation = getIntent().getIntExtra("orientation", Configuration.ORIENTATION_LANDSCAPE);
			switch (orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				BackgroundDataStore.increment(590082);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				BackgroundDataStore.increment(590081);
				break;
			default:
				break;
			}
		} else {
			// With no extra, the current configuration is used and the tip is shown only on a
			// first start.
			orientation = getResources().getConfiguration().orientation;
			if (isFirstTime) {
				Toast.makeText(
						TemplateSelectActivity.this,
						R.string.orientation_tips, Toast.LENGTH_LONG)
						.show();
				isFirstTime = false;
			}
		}
		
	}
	
	private void initViews() {
		// Both views must be found before loadTemplates, because showTemplates fills the scroller
		// and sets the control's count.
		pageScroller = (PageScrollView) findViewById(R.id.temp_slt_page_scroller);
		pageControl = (PageControlView) findViewById(R.id.temp_slt_page_control);
		
		loadTemplates();
		
		pageScroller.addOnPageChangeListener(pageControl);
		pageScroller.setOnItemClickListener(new TemplateSelectItemClickListener(this));
	}
	
	
	private void loadTemplates() {
		TemplateFactory tf = TemplateFactory.getInstance(this);
		// Types 0 and 1 load templates for the current orientation. Type 2 loads the square set
		// and marks the popup interface, which selectOrientation reads.
		switch (getIntent().getIntExtra("interface_type", 0)) {
		case 0:
		case 1:
			// For types 0 and 1, templates match the orientation chosen in checkOrientation, so it
			// must run first.
			templateList = tf.getTemplates(orientation);
			isPopupInterface = false;
			break;
		case 2:
			templateList = tf.getTemplates(Configuration.ORIENTATION_SQUARE);
			isPopupInterface = true;
			break;
		default:
			break;
		}
		viewList = new ArrayList();
		for (Iterator iterator = templateList.iterator(); iterator.hasNext();) {
			Template temp = (Template) iterator.next();
			View itemView = createItemView(temp);
			viewList.add(itemView);
		}
		showTemplates(viewList);
	}
	
	private void showTemplates(List pages) {
		// Pages are added after reset, and the indicator count equals the number of views passed
		// in.
		pageScroller.reset();
		for (Iterator iterator = pages.iterator(); iterator.hasNext();) {
			View v = (View) iterator.next();
			pageScroller.addView(v);
		}
		pageControl.setCount(pages.size());
	}
	
	
	private View createItemView(Template temp) {
		// Inflated without a parent. The Template is stored as the tag so code holding only the
		// view can recover it.
		View v = View.inflate(this, R.layout.item_titled_image, null);
		ImageView iv = (ImageView)v.findViewById(R.id.item_titled_image_image);
		iv.setImageBitmap(temp.getPreview());
		v.setTag(temp);
		return v;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.info("TemplateSelectActivity","onSaveInstanceState begins");
		// Saved as false so a recreated activity does not repeat the tip.
		outState.putBoolean("isFirstTime", false);
		outState.putBoolean("isPopupInterface", isPopupInterface);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * The settings of different orientation and interface mode
	 */
	final void selectOrientation(int i) {
		if (isPopupInterface) {
			BackgroundDataStore.increment(591105 + i);
		} else {
			switch (orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				BackgroundDataStore.increment(590849 + i);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				BackgroundDataStore.increment(590853 + i);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result of 4097 finishes this screen and still falls through, so request 50 also sets
		// RESULT_OK. A canceled result keeps the screen open, and any other result for request 50
		// is passed back as RESULT_OK with its data.
		if (resultCode == 4097) {
			finish();
		} else if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		if (requestCode == 50) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
	
}
