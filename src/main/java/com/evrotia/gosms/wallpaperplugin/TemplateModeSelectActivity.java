/*
 * Shows the template mode selector. Depending on intent extras, it locks the screen orientation,
 * hides some regions and records usage counters. onCreate has a fixed order: restore saved flags,
 * apply orientation before the layout is inflated, attach one shared click listener to the three
 * mode views, then apply the interface type. The orientation button is hidden when the intent
 * carried an orientation or interface_type extra. Otherwise it is wired to its listener and a
 * one-time tip is shown.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;
import com.evrotia.gosms.wallpaperplugin.log.Logger;

public class TemplateModeSelectActivity extends Activity {
	
	public static int width = 0; // the width of screen
	public static int height = 0; // the height of screen
	
	private Button orientationButton = null;
	private boolean changeOrientationButtonFlag = false;
	boolean hasInterfaceType = false;
	/**
	 * Holds a Configuration orientation constant, taken from the orientation extra or else from
	 * the current configuration.
	 */
	int orientation = Configuration.ORIENTATION_PORTRAIT;
	
	/**
	 * Gates the orientation tip so it appears at most once; a recreated activity restores it as
	 * false.
	 */
	private boolean isFirstTime = true;
	
	
	/**
	 * A single listener instance receives clicks from the message region, the popup region and the
	 * wizard button.
	 */
	private View.OnClickListener modeClickListener = new TemplateModeSelectClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// get save state
		if (savedInstanceState != null) {
			isFirstTime = savedInstanceState.getBoolean("isFirstTime");
			changeOrientationButtonFlag = savedInstanceState.getBoolean("mChangOrientationButtonFlag");
		}
		
		// setupOrientation assigns changeOrientationButtonFlag in both branches, so from here on
		// its value depends on the intent, not the restored state.
		setupOrientation();

		Logger.info("TemplateModeSelectActivity","Orientation is " + 
                getWindowManager().getDefaultDisplay().getOrientation());
		
		setContentView(R.layout.mode_selector_new);
		orientationButton = (Button) this.findViewById(R.id.btn_change_orientation);
		
		setupClickListeners();
		setupInterfaceType();

		// The flag is true when either the orientation extra or the interface_type extra was
		// present.
		if (changeOrientationButtonFlag) {
			orientationButton.setVisibility(View.GONE);
		} else {
			orientationButton.setVisibility(View.VISIBLE);
			setButtonListener();
			showOrientationTips();
		}
		
	}

	private void showOrientationTips() {

		if (isFirstTime) {
			Toast.makeText(
					TemplateModeSelectActivity.this,
					R.string.orientation_tips, Toast.LENGTH_LONG)
					.show();
			isFirstTime = false;
		}
	}

	private void setButtonListener() {
		orientationButton.setOnClickListener(new TemplateModeOrientationClickListener(this));

	}

	
	private void setupClickListeners() {
		this.findViewById(R.id.mode_selector_region_msg).setOnClickListener(modeClickListener);
		this.findViewById(R.id.mode_selector_region_popup).setOnClickListener(modeClickListener);
		this.findViewById(R.id.btn_mode_apply_wizard).setOnClickListener(modeClickListener);		
	}
	

	/**
	 * set visibility for both button
	 */
	private void setupInterfaceType() {
		// With an interface type, the wizard button is always hidden. Types 0 and 1 hide the popup
		// region and type 2 hides the message region. Any other value hides only the wizard and
		// records no counter.
		if (getIntent().hasExtra("interface_type")) {
			hasInterfaceType = true;
			changeOrientationButtonFlag = true;
			View messageView = this.findViewById(R.id.mode_selector_region_msg);
			View popupView = this.findViewById(R.id.mode_selector_region_popup);

			View wizardView = this.findViewById(R.id.btn_mode_apply_wizard);
			wizardView.setVisibility(View.GONE);
			// set visibility
			switch (getIntent().getIntExtra("interface_type", 0)) {
			case 0:
				popupView.setVisibility(View.GONE);
				BackgroundDataStore.increment(590338);
				break;
			case 1:
				popupView.setVisibility(View.GONE);
				BackgroundDataStore.increment(590337);
				break;
			case 2:
				messageView.setVisibility(View.GONE);
				BackgroundDataStore.increment(590339);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * set orientation
	 */
	private void setupOrientation() {
		if (getIntent().hasExtra("orientation")) {
			changeOrientationButtonFlag = true;
			// The landscape default applies only if the extra is present but not an int. Values
			// other than portrait or landscape request no orientation but still increment the
			// counter.
			orientation = getIntent().getIntExtra("orientation", Configuration.ORIENTATION_LANDSCAPE);
			switch (orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			default:
				break;
			}
			BackgroundDataStore.increment(589826);
		} else {
			changeOrientationButtonFlag = false;
			// With no extra, the screen follows its current configuration and the orientation
			// button stays available.
			orientation = getResources().getConfiguration().orientation;
			BackgroundDataStore.increment(589827);
		}
		
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.info("TemplateModeSelectActivity","onSaveInstanceState begins");
		// Both keys are saved as constant false, so after recreation the tip is not repeated.
		outState.putBoolean("isFirstTime", false);
		outState.putBoolean("mChangOrientationButtonFlag", false);
		super.onSaveInstanceState(outState);
	}

}
