/*
 * Tests the mode screen that starts a template session: which region or button starts which
 * screen, with which extras, and how the host's extras change both the screen and what it
 * forwards. Each test builds the activity with start and presses views with click, which returns
 * the intent the press started. External storage is marked mounted before each test, so the
 * launches go through unless a test removes the storage.
 */
package com.evrotia.gosms.wallpaperplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.view.View;

import com.evrotia.gosms.wallpaperplugin.imageviewer.ImageViewer;
import com.evrotia.gosms.wallpaperplugin.share.ThemeBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplateModeSelectActivityTest {

	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views are laid out and
	 * their listeners set before any click.
	 */
	private static TemplateModeSelectActivity start(Intent launcher) {
		return Robolectric.buildActivity(TemplateModeSelectActivity.class, launcher).setup().get();
	}

	/**
	 * The started intent is taken off the shadow's queue, so consecutive calls each see only their
	 * own launch; null means the press started nothing.
	 */
	private static Intent click(TemplateModeSelectActivity mode, int id) {
		mode.findViewById(id).performClick();
		return shadowOf(mode).getNextStartedActivity();
	}

	@Test
	public void regionsAndWizardButtonLeadOnWithTheForwardedExtras() {
		TemplateModeSelectActivity mode = start(new Intent(Intent.ACTION_MAIN));

		// Without host extras the message region opens the grid for browsing: neither popup nor
		// selectable, with orientation 1. The defaults passed to the getters are the opposite
		// values, so an absent extra fails the check.
		Intent message = click(mode, R.id.mode_selector_region_msg);
		assertEquals(ImageViewer.class.getName(), message.getComponent().getClassName());
		assertFalse(message.getBooleanExtra("ispopup", true));
		assertFalse(message.getBooleanExtra("selectable", true));
		assertEquals(1, message.getIntExtra("orientation", 0));

		// The popup region sends interface_type 2 and no orientation extra at all.
		Intent popup = click(mode, R.id.mode_selector_region_popup);
		assertEquals(ImageViewer.class.getName(), popup.getComponent().getClassName());
		assertTrue(popup.getBooleanExtra("ispopup", false));
		assertEquals(2, popup.getIntExtra("interface_type", 0));
		assertFalse(popup.hasExtra("orientation"));

		assertEquals(ThemeBrowserActivity.class.getName(),
				click(mode, R.id.btn_mode_apply_wizard).getComponent().getClassName());
		// Without save_now the mode screen stays open behind the screens it starts.
		assertFalse(mode.isFinishing());
	}

	@Test
	public void hostExtrasHideRegionsWizardAndOrientationButton() {
		// With interface_type 2 and save_now, the message region, the wizard button and the
		// orientation button are all hidden.
		TemplateModeSelectActivity mode = start(new Intent(Intent.ACTION_MAIN)
				.putExtra("interface_type", 2).putExtra("save_now", true));
		assertEquals(View.GONE, mode.findViewById(R.id.mode_selector_region_msg).getVisibility());
		assertEquals(View.GONE, mode.findViewById(R.id.btn_mode_apply_wizard).getVisibility());
		assertEquals(View.GONE, mode.findViewById(R.id.btn_change_orientation).getVisibility());
		// The host's extras go on, the grid opens in pick mode, and save_now closes the mode screen;
		// the host's wait for a result passes on to the grid.
		Intent popup = click(mode, R.id.mode_selector_region_popup);
		assertTrue((popup.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		assertTrue(popup.getBooleanExtra("selectable", false));
		assertTrue(popup.getBooleanExtra("save_now", false));
		assertTrue(mode.isFinishing());

		// interface_type 1 hides the popup region instead and leaves the message region shown.
		mode = start(new Intent(Intent.ACTION_MAIN).putExtra("interface_type", 1));
		assertEquals(View.GONE, mode.findViewById(R.id.mode_selector_region_popup).getVisibility());
		assertEquals(View.VISIBLE, mode.findViewById(R.id.mode_selector_region_msg).getVisibility());

		// An orientation alone locks the screen and hides only the orientation button.
		mode = start(new Intent(Intent.ACTION_MAIN).putExtra("orientation", 2));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mode.getRequestedOrientation());
		assertEquals(View.GONE, mode.findViewById(R.id.btn_change_orientation).getVisibility());
		assertEquals(View.VISIBLE, mode.findViewById(R.id.btn_mode_apply_wizard).getVisibility());
		// The orientation given by the host, 2 here, is forwarded to the grid in place of the
		// default 1.
		assertEquals(2, click(mode, R.id.mode_selector_region_msg).getIntExtra("orientation", 0));
	}

	@Test
	public void orientationButtonTurnsTheScreen() {
		TemplateModeSelectActivity mode = start(new Intent(Intent.ACTION_MAIN));
		// From the default screen, the orientation button switches the requested orientation to
		// landscape.
		mode.findViewById(R.id.btn_change_orientation).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mode.getRequestedOrientation());
	}

	@Test
	public void noSdCardShowsTheDialogAndStartsNothing() {
		TemplateModeSelectActivity mode = start(new Intent(Intent.ACTION_MAIN));
		// Storage is removed only after setup, so the screen is built normally and the check
		// happens when a view is pressed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(click(mode, R.id.mode_selector_region_msg));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The wizard button makes the same storage check and also starts nothing.
		assertNull(click(mode, R.id.btn_mode_apply_wizard));
	}
}
