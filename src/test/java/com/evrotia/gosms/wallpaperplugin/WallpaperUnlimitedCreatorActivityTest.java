/*
 * Robolectric tests that drive the free-form wallpaper creator through the same screens a user
 * passes: mode screen, wallpaper grid, creator, element picker, crop screen and frame editor. Each
 * screen is built from the intent the previous one asked to start, read off its shadow, and each
 * screen's result is handed back with receiveResult. After most steps the main looper is idled so
 * that posted work runs before anything is asserted. The fields viewer, controller and c are set
 * by grid and start, so every test reaches the creator through open, start or modifyOld before it
 * uses any other helper. Work that finishes on other threads is waited for by polling with await.
 */
package com.evrotia.gosms.wallpaperplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.evrotia.gosms.wallpaperplugin.cropimage.CropImageActivity;
import com.evrotia.gosms.wallpaperplugin.image.ImageFileHelper;
import com.evrotia.gosms.wallpaperplugin.imageviewer.ImageViewer;
import com.evrotia.gosms.wallpaperplugin.zone.PhotoFrame;
import com.evrotia.gosms.wallpaperplugin.zone.TransformableZone;
import com.evrotia.gosms.wallpaperplugin.zone.Zone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The free-form path as the user walks it: launcher (mode screen) -> message or popup region ->
 * wallpaper grid -> its "create free-form" cell or "modify" -> the creator, its element picker,
 * the camera, the gallery, the crop screen and the frame editor. The camera and the gallery are
 * played by answering the creator's requests as those apps would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class WallpaperUnlimitedCreatorActivityTest {
	/**
	 * The grid activity built by grid; tests later take the creator's request from it, or feed it
	 * the creator's result.
	 */
	private ImageViewer viewer;
	/**
	 * Kept so that tests can call recreate; start replaces it each time a creator is built.
	 */
	private ActivityController<WallpaperUnlimitedCreatorActivity> controller;
	/**
	 * Set by start and set again after each controller.recreate(), because recreation gives a new
	 * activity instance and every helper that reads views or shadows goes through this field.
	 */
	private WallpaperUnlimitedCreatorActivity c;

	/**
	 * Each test starts with storage reported as mounted and ImageFileHelper.ROOT_DIR removed, so
	 * saved() counts only this test's files and checks for files under crop/ see no leftovers from
	 * earlier tests.
	 */
	@Before
	public void mountCleanStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		delete(new File(ImageFileHelper.ROOT_DIR));
	}

	/**
	 * Deletes children before their folder because File.delete fails on a directory that still has
	 * entries. listFiles returns null for a plain file or a missing path, so a missing root is
	 * skipped without error. Failed deletes are ignored.
	 */
	private static void delete(File f) {
		File[] kids = f.listFiles();
		if (kids != null) {
			for (File k : kids) {
				delete(k);
			}
		}
		f.delete();
	}

	// ---- the way in: launcher -> mode screen -> grid -> creator ----

	private ImageViewer grid(Intent launch, int region) {
		// The region id picks which part of the mode screen is tapped; tests here pass the message
		// region or the popup region. The grid is built from the intent that the tap asked to
		// start, and the looper is idled so the grid's cells exist before a test clicks them.
		Activity mode = Robolectric.buildActivity(TemplateModeSelectActivity.class, launch).setup().get();
		mode.findViewById(region).performClick();
		viewer = Robolectric.buildActivity(ImageViewer.class, next(mode)).setup().get();
		ShadowLooper.idleMainLooper();
		return viewer;
	}

	/** Taps the grid's "create free-form" cell. */
	private WallpaperUnlimitedCreatorActivity open(Intent launch, int region) {
		// The creator is built from the intent the grid asked to start, so extras on the launch
		// intent, such as save_now, interface_type or orientation, reach the creator only through
		// the intents those screens start.
		clickItem((AdapterView) grid(launch, region).findViewById(R.id.albums), 0);
		return start(next(viewer));
	}

	/**
	 * The default route that most tests use: a plain MAIN intent and the message region.
	 */
	private WallpaperUnlimitedCreatorActivity open() {
		return open(new Intent(Intent.ACTION_MAIN), R.id.mode_selector_region_msg);
	}

	/**
	 * setup() takes the activity through create, start and resume. The controller is kept for
	 * recreate, and the looper is idled so work the creator posts while starting has run.
	 */
	private WallpaperUnlimitedCreatorActivity start(Intent intent) {
		controller = Robolectric.buildActivity(WallpaperUnlimitedCreatorActivity.class, intent).setup();
		c = controller.get();
		ShadowLooper.idleMainLooper();
		return c;
	}

	/**
	 * Takes the oldest start request that the shadow recorded, or null if there is none. Each call
	 * consumes one request, which is why a test can assert null to prove that nothing further was
	 * started. insert uses the peek variant so that pick can still consume the same request.
	 */
	private static Intent next(Activity a) {
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		return started == null ? null : started.intent;
	}

	/**
	 * Idling first lets the list create its child views, because performItemClick is passed
	 * getChildAt(i). Idling again afterwards runs whatever the click posted.
	 */
	private static void clickItem(AdapterView list, int i) {
		ShadowLooper.idleMainLooper();
		list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
		ShadowLooper.idleMainLooper();
	}

	private void click(int id) {
		c.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Returns whichever dialog was shown last; tests call it right after the action that shows the
	 * dialog they want.
	 */
	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Taps item i of the creator's list dialog (image source, insert, flip). */
	private static void listItem(int i) {
		// Assumes the list dialog's R.id.custom container holds the AdapterView as its first
		// child; item i is then tapped like any other list row.
		clickItem((AdapterView) ((ViewGroup) dialog().findViewById(R.id.custom)).getChildAt(0), i);
	}

	/**
	 * Delivers a result to the creator's onActivityResult for the given request, as the started
	 * app would. The follow-up idle runs work that the result handler posts.
	 */
	private void answer(Intent request, int code, Intent data) {
		shadowOf(c).receiveResult(request, code, data);
		ShadowLooper.idleMainLooper();
	}

	/** Runs the element picker the creator started and taps its element, or its camera/gallery button. */
	private void pick(int buttonId) {
		// A buttonId of 0 means "tap the picker's first element" rather than a view id. The
		// picker's result code and intent are then passed back unchanged, so a camera or gallery
		// button makes the creator start that app next.
		Intent request = next(c);
		SelectElementActivity picker = Robolectric.buildActivity(SelectElementActivity.class, request).setup().get();
		if (buttonId == 0) {
			clickItem((AdapterView) picker.findViewById(R.id.element), 0);
		} else {
			picker.findViewById(buttonId).performClick();
		}
		answer(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private Zone zone(int i) {
		// The index follows the template's zone list. The tab test ties 0 to the background tab, 1
		// to the top tab and 2 to the text tab. In popup mode there is only zone 0.
		return (Zone) c.template.getZones().get(i);
	}

	/**
	 * Polls up to 200 times, sleeping 20 ms each time, which is about 4 s plus looper time.
	 * Returns the first value that is neither null nor Boolean.FALSE, so a callable may report
	 * either a condition or the object being waited for. Otherwise it throws AssertionError. The
	 * sleep gives background threads time to finish.
	 */
	private static Object await(Callable<Object> ready) throws Exception {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			Object o = ready.call();
			if (o != null && !Boolean.FALSE.equals(o)) {
				return o;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** Insert -> element (0) or photo frame (1) -> the picker's element; returns the new free zone. */
	private TransformableZone insert(int which) throws Exception {
		// The new zone is expected at index before, that is, appended after the existing free
		// zones. await is needed because the zone appears only after asynchronous work. Insert
		// item 0 asks the picker for "free" and item 1 asks for "frame".
		final int before = c.zonesBoard.getFreeZones().size();
		click(R.id.main_toolbar_insert);
		listItem(which);
		assertEquals(which == 0 ? "free" : "frame",
				shadowOf(c).peekNextStartedActivityForResult().intent.getStringExtra("element_type"));
		pick(0);
		await(() -> c.zonesBoard.getFreeZones().size() > before);
		return (TransformableZone) c.zonesBoard.getFreeZones().get(before);
	}

	private View button(Zone zone) {
		// The board's last children are the free zones' buttons, in free-zone order. With 5
		// children and 2 free zones, the second free zone (index 1) maps to child 5 - 2 + 1 = 4.
		return c.zonesBoard.getChildAt(c.zonesBoard.getChildCount() - c.zonesBoard.getFreeZones().size()
				+ c.zonesBoard.getFreeZones().indexOf(zone));
	}

	/** One finger at board coordinates x,y. */
	private static void touch(View v, int action, float x, float y) {
		// obtain sets the raw (screen) coordinates to x,y, and setLocation then rewrites the
		// view-local coordinates by subtracting the view's left and top. For a button at left 128,
		// a touch at 140 is local 12 but raw 140, so code that reads raw coordinates sees board
		// coordinates.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		e.setLocation(x - v.getLeft(), y - v.getTop());
		v.dispatchTouchEvent(e);
		ShadowLooper.idleMainLooper();
	}

	private static void tap(View v) {
		// Five pixels in from the top-left corner keeps both events inside the view.
		touch(v, MotionEvent.ACTION_DOWN, v.getLeft() + 5, v.getTop() + 5);
		touch(v, MotionEvent.ACTION_UP, v.getLeft() + 5, v.getTop() + 5);
	}

	private static void fingers(View v, int action, float... xy) {
		// Reads xy as x,y pairs; an odd trailing value is dropped by the integer division. The
		// pointer ids are 0 to n-1.
		int n = xy.length / 2;
		PointerProperties[] props = new PointerProperties[n];
		PointerCoords[] coords = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new PointerProperties();
			props[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Unlike touch, these coordinates are used as given, with no setLocation. The trailing
		// arguments set metaState and buttonState to 0, x and y precision to 1, and deviceId,
		// edgeFlags, source and flags to 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		ShadowLooper.idleMainLooper();
	}

	private void back() {
		// Sends a full press, key down and then key up, as a hardware back key does.
		c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	/** A picture 200x100: red left quarter, green middle half, blue right quarter. */
	private static byte[] photo() {
		// eraseColor paints the whole picture green first. The loop then paints columns 0 to 49
		// red and columns 150 to 199 blue.
		Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.GREEN);
		for (int y = 0; y < 100; y++) {
			for (int x = 0; x < 50; x++) {
				b.setPixel(x, y, Color.RED);
				b.setPixel(150 + x, y, Color.BLUE);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so a decoded pixel keeps its exact colour, which the pixel assertions
		// depend on. The quality argument does not matter for PNG.
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The camera app writes its shot where the request's EXTRA_OUTPUT points and answers OK. */
	private void shoot(Intent camera) throws Exception {
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes the picture to the file path of the request's EXTRA_OUTPUT Uri. The answer
		// carries an empty intent because the picture travels through that file, not through the
		// result.
		FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.write(photo());
		out.close();
		answer(camera, Activity.RESULT_OK, new Intent());
	}

	/** The gallery answers with a content Uri of the picture (or of unreadable bytes). */
	private void choose(Intent gallery, final byte[] picture) {
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The supplier returns a new stream on each open, so the creator can read the Uri more
		// than once. Passing bytes that are not a picture is how the decode-failure test feeds the
		// creator bad input.
		shadowOf(c.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(picture));
		answer(gallery, Activity.RESULT_OK, new Intent().setData(uri));
	}

	private CropImageActivity crop() {
		Intent request = next(c);
		// The crop screen must be started explicitly by class; the screen is built from that same
		// request.
		assertEquals(CropImageActivity.class.getName(), request.getComponent().getClassName());
		return Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
	}

	/** Presses a button of the crop screen and hands its result back to the creator. */
	private CropImageActivity crop(int button) {
		// crop.getIntent() is the request the creator made, so the answer matches it.
		CropImageActivity crop = crop();
		crop.findViewById(button).performClick();
		answer(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		return crop;
	}

	// ---- template zones ----

	@Test
	public void tabsSelectTemplateZonesAndPickerFillsEachType() {
		open();
		int[] tabs = { R.id.main_toolbar_background, R.id.main_toolbar_top, R.id.main_toolbar_text };
		String[] types = { "background", "top", "bottom" };
		// For each tab: the tab selects its template zone and shows the float toolbar, the element
		// button asks the picker for that zone's type, and pick fills the zone. The text tab asks
		// for "bottom".
		for (int i = 0; i < 3; i++) {
			click(tabs[i]);
			assertSame(zone(i), c.selectedZone);
			assertEquals(View.VISIBLE, c.floatToolbar.getVisibility());
			click(R.id.unlimited_creation_float_toolbar_element);
			assertEquals(types[i], shadowOf(c).peekNextStartedActivityForResult().intent.getStringExtra("element_type"));
			pick(0);
		}
		// Each picked element lands in its zone; the top zone holds a drawable rather than a
		// bitmap.
		assertNotNull(zone(0).getBitmap());
		assertNotNull("a top element is a nine-patch drawable", zone(1).getDrawable());
		assertNotNull(zone(2).getBitmap());
		assertTrue(c.hasChanges);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cameraAndGalleryFillZoneThroughCropScreen() throws Exception {
		// NATIVE graphics mode gives real pixel decoding and scaling, which the colour checks
		// need; the class otherwise runs in LEGACY mode.
		open();
		// Gallery first, so the crop screen makes the crop folder itself.
		click(R.id.main_toolbar_text);
		click(R.id.unlimited_creation_float_toolbar_element);
		pick(R.id.galleryButton);
		choose(next(c), photo());
		crop(R.id.crop_save);
		// The largest centred 320:60 strip of the 200x100 picture, scaled to the zone.
		Bitmap text = zone(2).getBitmap();
		// The 320:60 crop of 200x100 keeps the full width, with height 200*60/320 = 37.5. Scaling
		// by 1.6 to width 320 maps red columns 0-49 to about 0-80, green to 80-240 and blue to
		// 240-320, so pixels 2, 160 and 317 fall in red, green and blue.
		assertEquals(320, text.getWidth());
		assertEquals(60, text.getHeight());
		assertEquals(Color.RED, text.getPixel(2, 30));
		assertEquals(Color.GREEN, text.getPixel(160, 30));
		assertEquals(Color.BLUE, text.getPixel(317, 30));

		click(R.id.main_toolbar_background);
		click(R.id.unlimited_creation_float_toolbar_element);
		pick(R.id.cameraButton);
		shoot(next(c));
		crop(R.id.crop_save);
		// 320:470 keeps only the green middle of the shot.
		Bitmap background = zone(0).getBitmap();
		// The 320:470 crop keeps the full height of 100 and a width of about 100*320/470 = 68,
		// centred at columns 66 to 134. That lies inside the green band 50 to 149, so both corners
		// are green.
		assertEquals(320, background.getWidth());
		assertEquals(470, background.getHeight());
		assertEquals(Color.GREEN, background.getPixel(2, 2));
		assertEquals(Color.GREEN, background.getPixel(317, 467));
		assertFalse("the camera shot is removed", new File(ImageFileHelper.ROOT_DIR + "crop/camera.png").exists());
	}

	@Test
	public void cancelledPickCameraOrCropLeavesZoneAsItWas() throws Exception {
		// First case: the picker request is answered as cancelled without building the picker, and
		// the creator then starts nothing.
		open();
		click(R.id.main_toolbar_background);
		click(R.id.unlimited_creation_float_toolbar_element);
		Intent request = next(c);
		answer(request, Activity.RESULT_CANCELED, null);
		assertNull(next(c));

		// Second case: the camera is cancelled, so no crop screen follows.
		click(R.id.main_toolbar_background);
		click(R.id.unlimited_creation_float_toolbar_element);
		pick(R.id.cameraButton);
		answer(next(c), Activity.RESULT_CANCELED, null);
		assertNull(next(c));

		// Third case: a real shot reaches the crop screen, which is cancelled; the zone stays
		// empty and no crop output file remains.
		click(R.id.main_toolbar_background);
		click(R.id.unlimited_creation_float_toolbar_element);
		pick(R.id.cameraButton);
		shoot(next(c));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop(R.id.crop_cancel)).getResultCode());
		assertTrue(zone(0).isEmpty());
		assertFalse(new File(ImageFileHelper.ROOT_DIR + "crop/crop.png").exists());
	}

	@Test
	public void noCameraOrGalleryAppGivesItsToastAndTheCreatorStays() {
		open();
		// With checkActivities on, the shadow throws ActivityNotFoundException for intents that no
		// known activity resolves, so the camera and gallery starts fail here. Each failure must
		// produce its own toast rather than close the creator.
		shadowOf(c.getApplication()).checkActivities(true);
		click(R.id.main_toolbar_background);
		click(R.id.unlimited_creation_float_toolbar_element);
		pick(R.id.cameraButton);
		assertEquals(c.getString(R.string.camera_not_found), ShadowToast.getTextOfLatestToast());

		click(R.id.main_toolbar_background);
		click(R.id.unlimited_creation_float_toolbar_element);
		pick(R.id.galleryButton);
		assertEquals(c.getString(R.string.garllery_not_found), ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
	}

	@Test
	public void colourPreviewsThenOkKeepsItAndCancelRestores() {
		// The top-right corner of the hue board gives some colour, which is applied to the text
		// zone at once. OK hides the picker and keeps that colour.
		open();
		click(R.id.main_toolbar_text);
		click(R.id.float_toolbar_change_color);
		assertEquals(View.VISIBLE, c.colorPicker.getVisibility());
		View board = c.findViewById(R.id.hue_color_board);
		touch(board, MotionEvent.ACTION_DOWN, board.getLeft() + board.getWidth(), board.getTop());
		int picked = c.colorPicker.getCurrentColor();
		assertEquals("live preview", picked, zone(2).getBgColor());
		click(R.id.color_picker_btn_okey);
		assertEquals(View.GONE, c.colorPicker.getVisibility());
		assertEquals(picked, zone(2).getBgColor());

		// A touch in the middle of the board gives a different colour, which is previewed. Cancel
		// puts back the colour last kept with OK.
		click(R.id.main_toolbar_text);
		click(R.id.float_toolbar_change_color);
		touch(board, MotionEvent.ACTION_DOWN, board.getLeft() + board.getWidth() / 2, board.getTop() + board.getHeight() / 2);
		assertFalse(picked == zone(2).getBgColor());
		click(R.id.color_picker_btn_cancel);
		assertEquals(View.GONE, c.colorPicker.getVisibility());
		assertEquals(picked, zone(2).getBgColor());
	}

	@Test
	public void transparencyPreviewsThenOkKeepsItAndCancelRestores() {
		open();
		click(R.id.main_toolbar_top);
		click(R.id.float_toolbar_change_transparency);
		assertEquals(View.VISIBLE, c.transparencyPicker.getVisibility());
		SeekBar bar = (SeekBar) c.findViewById(R.id.transparency_picker_bar);
		// The middle of the bar gives a value strictly between 0 and 255, which is applied to the
		// top zone at once as its alpha.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getLeft() + bar.getWidth() / 2, bar.getTop() + bar.getHeight() / 2);
		int alpha = bar.getProgress();
		assertTrue(alpha > 0 && alpha < 255);
		assertEquals("live preview", alpha, zone(1).getAlpha());
		click(R.id.transparency_picker_btn_okey);
		assertEquals(View.GONE, c.transparencyPicker.getVisibility());
		assertEquals(alpha, zone(1).getAlpha());

		// A quarter along gives another alpha. Cancel restores the value kept by the earlier OK.
		click(R.id.main_toolbar_top);
		click(R.id.float_toolbar_change_transparency);
		touch(bar, MotionEvent.ACTION_DOWN, bar.getLeft() + bar.getWidth() / 4, bar.getTop() + bar.getHeight() / 2);
		assertFalse(alpha == zone(1).getAlpha());
		click(R.id.transparency_picker_btn_cancel);
		assertEquals(alpha, zone(1).getAlpha());

		// Reset-all while the picker is open leaves no zone selected; OK at 0 still closes it.
		click(R.id.main_toolbar_top);
		click(R.id.float_toolbar_change_transparency);
		// Touching the left end drives the progress to 0, so the later OK runs with a zero value
		// and no selected zone.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getLeft(), bar.getTop() + bar.getHeight() / 2);
		assertEquals(0, bar.getProgress());
		shadowOf(c).clickMenuItem(R.id.unlimited_item_creator_reset_all);
		dialog().findViewById(R.id.button_positive).performClick();
		click(R.id.transparency_picker_btn_okey);
		assertEquals(View.GONE, c.transparencyPicker.getVisibility());
	}

	@Test
	public void resetEmptiesTheSelectedZone() {
		open();
		click(R.id.main_toolbar_background);
		click(R.id.unlimited_creation_float_toolbar_element);
		pick(0);
		// The flag is cleared by hand so that the assertion below proves the reset itself sets it.
		c.hasChanges = false;
		click(R.id.main_toolbar_background);
		click(R.id.float_toolbar_reset);
		assertTrue(zone(0).isEmpty());
		assertFalse(zone(0).isEdited());
		assertTrue(c.hasChanges);
	}

	@Test
	public void resetAllAsksFirstAndCancelKeepsEverything() throws Exception {
		open();
		click(R.id.main_toolbar_background);
		click(R.id.unlimited_creation_float_toolbar_element);
		pick(0);
		insert(0);

		// Negative leaves the background bitmap, the one free element and the unsaved flag as they
		// were.
		shadowOf(c).clickMenuItem(R.id.unlimited_item_creator_reset_all);
		dialog().findViewById(R.id.button_negative).performClick();
		assertNotNull(zone(0).getBitmap());
		assertEquals(1, c.zonesBoard.getFreeZones().size());
		assertTrue("cancel keeps the unsaved flag", c.hasChanges);

		// Positive empties template zones, drops free zones and clears the unsaved flag.
		shadowOf(c).clickMenuItem(R.id.unlimited_item_creator_reset_all);
		dialog().findViewById(R.id.button_positive).performClick();
		assertTrue(zone(0).isEmpty());
		assertTrue(c.zonesBoard.getFreeZones().isEmpty());
		assertFalse(c.hasChanges);
	}

	// ---- free elements ----

	@Test
	public void insertedElementIsCentredAndDragsWithTheFinger() throws Exception {
		open();
		TransformableZone z = insert(0);
		// The asserts fit a 64x64 element centred on a 320x470 board: (320-64)/2 = 128 and
		// (470-64)/2 = 203.
		assertEquals((320 - 64) / 2, z.getAbsX());
		assertEquals((470 - 64) / 2, z.getAbsY());

		View b = button(z);
		// The drag goes from 140,210 to 170,250, which is dx 30 and dy 40, so the element moves to
		// 158,243. The extra move in between must not add to that total.
		touch(b, MotionEvent.ACTION_DOWN, 140, 210);
		touch(b, MotionEvent.ACTION_MOVE, 160, 230);
		touch(b, MotionEvent.ACTION_MOVE, 170, 250);
		touch(b, MotionEvent.ACTION_UP, 170, 250);
		// The image view's left and the button's top follow the element, so both views stay in
		// step with the zone's position.
		assertEquals(128 + 30, z.getAbsX());
		assertEquals(203 + 40, z.getAbsY());
		assertEquals(158, z.getImageView().getLeft());
		assertEquals(243, b.getTop());
	}

	/** Selects the element with a tap, as the user does after inserting it. */
	private TransformableZone insertAndSelect(int which) throws Exception {
		// The tap selects the zone; asserting selectedZone proves the button was hit.
		TransformableZone z = insert(which);
		tap(button(z));
		assertSame(z, c.selectedZone);
		return z;
	}

	@Test
	public void pinchOnZoomPanelScalesElementAboutItsCentre() throws Exception {
		open();
		TransformableZone z = insertAndSelect(0);
		assertEquals(View.VISIBLE, c.zoomPanel.getVisibility());
		// 160,235 is the element's centre, since 128+32 = 160 and 203+32 = 235.
		float cx = 160, cy = 235;
		fingers(c.zoomPanel, MotionEvent.ACTION_DOWN, cx - 20, cy);
		fingers(c.zoomPanel, MotionEvent.ACTION_POINTER_2_DOWN, cx - 20, cy, cx + 20, cy);
		fingers(c.zoomPanel, MotionEvent.ACTION_MOVE, cx - 40, cy, cx + 40, cy);
		fingers(c.zoomPanel, MotionEvent.ACTION_POINTER_2_UP, cx - 40, cy, cx + 40, cy);
		fingers(c.zoomPanel, MotionEvent.ACTION_UP, cx - 40, cy);
		// The fingers start 40 apart and end 80 apart, a scale of 2, so the width goes from 64 to
		// 128. Scaling about the centre at x 160 gives a new left of 160-64 = 96, which is 128-32.
		assertEquals(2f, z.getScale(), 0.01f);
		assertEquals(128, z.getActWidth());
		assertEquals(128 - 32, z.getAbsX());
		assertEquals(128, z.getImageView().getWidth());
		assertEquals(View.VISIBLE, c.zoomHandle.getVisibility());
	}

	/** Drags the handle a quarter turn clockwise about the element's centre, to twice the distance. */
	private void turnHandle(TransformableZone z) {
		// With d = handle minus centre, the target is centre + 2*(-d.y, d.x): d turned a quarter
		// clockwise in screen coordinates, where y points down, and doubled. A handle 40 px left
		// of centre moves to 80 px straight above it.
		View h = c.zoomHandle;
		int hx = h.getLeft() + h.getWidth() / 2;
		int hy = h.getTop() + h.getHeight() / 2;
		int zx = z.getAbsX() + z.getActWidth() / 2;
		int zy = z.getAbsY() + z.getActHeight() / 2;
		touch(h, MotionEvent.ACTION_DOWN, hx, hy);
		// DOWN, MOVE and UP all go to the handle view, so one gesture covers the whole turn.
		touch(h, MotionEvent.ACTION_MOVE, zx - 2 * (hy - zy), zy + 2 * (hx - zx));
		touch(h, MotionEvent.ACTION_UP, zx - 2 * (hy - zy), zy + 2 * (hx - zx));
	}

	@Test
	public void handleRotatesAndScalesElement() throws Exception {
		open();
		TransformableZone z = insertAndSelect(0);
		assertEquals(View.VISIBLE, c.zoomHandle.getVisibility());
		assertTrue("the handle sits left of a centred element", c.zoomHandle.getLeft() < z.getAbsX() + 32);
		turnHandle(z);
		// One quarter turn at twice the distance gives 90 degrees and a scale of 2; the displayed
		// width matches the zone's actual width.
		assertEquals(90f, z.getRotate(), 0.5f);
		assertEquals(2f, z.getScale(), 0.05f);
		assertEquals(128, z.getActWidth(), 3);
		assertEquals(z.getActWidth(), z.getImageView().getWidth());
		// A second gesture builds on the first: half a turn, four times the size.
		turnHandle(z);
		assertEquals(180f, Math.abs(z.getRotate()), 0.5f);
		assertEquals(4f, z.getScale(), 0.1f);
		assertEquals(256, z.getActWidth(), 6);
		// Only the shown size grows; the original width stays at the inserted 64.
		assertEquals(64, z.getOriWidth());
	}

	@Test
	public void layerButtonsMoveElementUpAndDown() throws Exception {
		open();
		// Elements are appended, so lower starts at index 0 and upper at index 1.
		TransformableZone lower = insert(0);
		TransformableZone upper = insert(0);
		tap(button(lower));
		click(R.id.element_float_toolbar_layer_up);
		// Layer up swaps lower to index 1, and its image view moves above upper's on the canvas.
		assertEquals(1, c.zonesBoard.getFreeZones().indexOf(lower));
		ViewGroup canvas = (ViewGroup) c.findViewById(R.id.wallpaper_canvas);
		assertTrue(canvas.indexOfChild(lower.getImageView()) > canvas.indexOfChild(upper.getImageView()));

		tap(button(lower));
		click(R.id.element_float_toolbar_layer_down);
		assertEquals(0, c.zonesBoard.getFreeZones().indexOf(lower));
		assertTrue(canvas.indexOfChild(lower.getImageView()) < canvas.indexOfChild(upper.getImageView()));
	}

	@Test
	public void rolloverFlipsElementBothWays() throws Exception {
		open();
		TransformableZone z = insertAndSelect(0);
		// The turn first makes the angle 90 rather than 0, so the negation checked below changes
		// the value.
		turnHandle(z);
		for (int way = 0; way < 2; way++) {
			// For each flip direction, item 0 and then item 1, a new bitmap replaces the old, the
			// old one is recycled, and its width stays at the unscaled 64.
			Bitmap before = z.getBitmap();
			float angle = z.getRotate();
			tap(button(z));
			click(R.id.element_float_toolbar_rollover);
			listItem(way);
			assertNotSame(before, z.getBitmap());
			assertTrue(before.isRecycled());
			assertEquals(64, z.getBitmap().getWidth());
			assertEquals("a mirror turns the other way", -angle, z.getRotate(), 0.01f);
		}
	}

	@Test
	public void removeTakesElementOffBoardAndCanvas() throws Exception {
		open();
		TransformableZone z = insertAndSelect(0);
		View b = button(z);
		// The zone, its button and its image view all leave the screen, and the handle is hidden.
		click(R.id.element_float_toolbar_remove);
		assertTrue(c.zonesBoard.getFreeZones().isEmpty());
		assertNull(b.getParent());
		assertNull(z.getImageView().getParent());
		assertEquals(View.INVISIBLE, c.zoomHandle.getVisibility());
		assertTrue(c.hasChanges);
	}

	// ---- photo frames ----

	/** Insert -> photo frame; the creator then asks for the photo's source. */
	private PhotoFrame insertFrame(int source) throws Exception {
		// Source 0 leads to the camera and source 1 to the gallery, as the two frame tests show.
		PhotoFrame frame = (PhotoFrame) insert(1);
		assertSame(frame, c.selectedZone);
		listItem(source);
		return frame;
	}

	private Intent awaitEditor() throws Exception {
		// Because next consumes a request on each poll, await returns the first request made once
		// the asynchronous photo work has finished.
		Intent editor = (Intent) await(() -> next(c));
		assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
		return editor;
	}

	@Test
	public void framePhotoFromCameraIsEditedThenRendered() throws Exception {
		open();
		final PhotoFrame frame = insertFrame(0);
		shoot(next(c));
		Intent request = awaitEditor();
		// A photo that has just been taken is sent to the editor with zone_hasEdited set.
		assertTrue(request.getBooleanExtra("zone_hasEdited", false));
		FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, request).setup().get();
		ShadowLooper.idleMainLooper();
		// The auto-zoomed 200x100 shot starts centred in the 120x160 frame.
		assertEquals(-40, editor.srcPosX);
		// At scale 1 a 200x100 photo centred in a 120x160 frame sits at (120-200)/2 = -40 and
		// (160-100)/2 = 30.
		assertEquals(30, editor.srcPosY);

		View photo = editor.handleButton;
		int x = photo.getLeft() + 10, y = photo.getTop() + 10;
		touch(photo, MotionEvent.ACTION_DOWN, x, y);
		touch(photo, MotionEvent.ACTION_MOVE, x + 20, y + 10);
		touch(photo, MotionEvent.ACTION_UP, x + 20, y + 10);
		// Dragging by 20,10 moves the photo's origin by the same amount.
		assertEquals(-20, editor.srcPosX);
		assertEquals(40, editor.srcPosY);
		// Fingers 40 px apart spread to 60: 1.5 times, about the centre; the second finger lifts
		// and the first moves on without effect.
		fingers(photo, MotionEvent.ACTION_DOWN, 10, 10);
		// The photo then spans 200x100 from -20,40, so its centre is at 80,90. At 1.5 it spans
		// 300x150 about that centre: x = 80-150 = -70 and y = 90-75 = 15.
		fingers(photo, MotionEvent.ACTION_POINTER_2_DOWN, 10, 10, 50, 10);
		fingers(photo, MotionEvent.ACTION_MOVE, 0, 10, 60, 10);
		fingers(photo, MotionEvent.ACTION_POINTER_2_UP, 0, 10, 60, 10);
		fingers(photo, MotionEvent.ACTION_MOVE, 5, 5);
		fingers(photo, MotionEvent.ACTION_UP, 5, 5);
		assertEquals(1.5f, editor.srcScale, 0.001f);
		assertEquals(-70, editor.srcPosX);
		assertEquals(15, editor.srcPosY);
		// Zoom out twice and in once: 1.4, still centred where the pinch left it.
		editor.zoomControls.getChildAt(0).performClick();
		// ZoomControls children: 0 zooms out and 1 zooms in.
		editor.zoomControls.getChildAt(0).performClick();
		editor.zoomControls.getChildAt(1).performClick();
		// At 1.4 the photo spans 280x140 about 80,90, which gives -60 and 20, as asserted below.
		// OK returns the editor's state to the creator.
		editor.findViewById(R.id.btn_frame_editor_okey).performClick();

		final Bitmap before = frame.getBitmap();
		answer(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		// Rendering the frame happens off the main thread, so the test waits for a new bitmap
		// object.
		await(() -> frame.getBitmap() != before);
		Bundle state = frame.saveState();
		// The frame's saved state keeps the editor's final scale and offset; the rendered bitmap
		// has the frame's 120x160 size.
		assertEquals(1.4f, state.getFloat("zone_srcScale"), 0.001f);
		assertEquals(-60, state.getInt("zone_srcPosX"));
		assertEquals(20, state.getInt("zone_srcPosY"));
		assertEquals(120, frame.getBitmap().getWidth());
		assertEquals(160, frame.getBitmap().getHeight());
	}

	@Test
	public void framePhotoFromGalleryAndEditorCancelKeepsFrame() throws Exception {
		open();
		PhotoFrame frame = insertFrame(1);
		choose(next(c), photo());
		Intent request = awaitEditor();
		FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, request).setup().get();
		editor.findViewById(R.id.btn_frame_editor_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
		// A cancelled editor leaves the same bitmap object in the frame.
		Bitmap before = frame.getBitmap();
		answer(request, Activity.RESULT_CANCELED, null);
		assertSame(before, frame.getBitmap());

		// The frame's "edit" button opens the editor again on the kept photo.
		tap(button(frame));
		click(R.id.element_float_toolbar_edit_frame);
		Intent again = next(c);
		// Reopening on a kept photo sends zone_hasEdited as false, along with the frame's source
		// path.
		assertFalse(again.getBooleanExtra("zone_hasEdited", true));
		assertEquals(frame.getSrcPath(), again.getStringExtra("zone_srcPath"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void undecodablePhotoOpensNoFrameEditor() throws Exception {
		open();
		insertFrame(1);
		choose(next(c), "not a picture".getBytes());
		// The progress dialog closes even when decoding fails; after that, no editor request is
		// pending.
		await(() -> !c.getProgressDialog().isShowing());
		ShadowLooper.idleMainLooper();
		assertNull(next(c));
	}

	// ---- save, exit and recreation ----

	private static File[] saved(String folder) {
		// listFiles returns null for a missing folder; an empty array lets callers count files
		// without a null check.
		File[] files = new File(ImageFileHelper.ROOT_DIR + folder).listFiles();
		return files == null ? new File[0] : files;
	}

	@Test
	public void saveWritesJpegThenFinishDialogCreatesTheme() {
		open();
		click(R.id.main_toolbar_background);
		click(R.id.unlimited_creation_float_toolbar_element);
		pick(0);
		shadowOf(c).clickMenuItem(R.id.unlimited_item_creator_save);
		// Top and text are still empty, so the creator asks first.
		dialog().findViewById(R.id.button_positive).performClick();
		// The positive button confirmed the save despite the empty zones. One JPEG at the board's
		// 320x470 is written under portrait.
		File[] files = saved("portrait");
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".jpg"));
		Bitmap jpeg = BitmapFactory.decodeFile(files[0].getPath());
		assertEquals(320, jpeg.getWidth());
		assertEquals(470, jpeg.getHeight());
		assertFalse(c.hasChanges);

		// The second positive button, on the dialog shown after saving, starts the apply wizard
		// with the file's path and finishes the creator.
		dialog().findViewById(R.id.button_positive).performClick();
		Intent wizard = next(c);
		assertEquals(ApplyWizardActivity.class.getName(), wizard.getComponent().getClassName());
		assertEquals(files[0].getPath(), wizard.getStringExtra("file_port_conversationlist"));
		assertTrue(c.isFinishing());
	}

	@Test
	public void modifyOverwritesTheEditedWallpaperAndBrowseCloses() throws Exception {
		// A 40x30 JPEG is stored under portrait so the grid lists it for "modify".
		File old = new File(ImageFileHelper.ROOT_DIR + "portrait/old.jpg");
		old.getParentFile().mkdirs();
		Bitmap small = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(old);
		small.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		grid(new Intent(Intent.ACTION_MAIN), R.id.mode_selector_region_msg);
		// Cell 2 of the grid, then item 1 of the dialog's grid, lead to the stored file in these
		// tests; the request names it in wallpaper_source.
		clickItem((AdapterView) viewer.findViewById(R.id.albums), 2);
		clickItem((AdapterView) dialog().findViewById(R.id.grid_view), 1);
		Intent modify = next(viewer);
		assertEquals(old.getPath(), modify.getStringExtra("wallpaper_source"));
		start(modify);
		// The stored picture is loaded into zone 0 at its own 40 px width.
		assertEquals(40, zone(0).getBitmap().getWidth());
		assertTrue("empty zones are locked", zone(1).isReadOnly() && zone(2).isReadOnly());

		// This save asks nothing first. It writes over old.jpg, so there is still one file, now
		// 320 wide. The neutral button then closes the creator.
		shadowOf(c).clickMenuItem(R.id.unlimited_item_creator_save);
		assertEquals(1, saved("portrait").length);
		assertEquals(320, BitmapFactory.decodeFile(old.getPath()).getWidth());
		dialog().findViewById(R.id.button_neutral).performClick();
		assertTrue(c.isFinishing());
	}

	@Test
	public void saveNowHandsTheFileBackThroughTheGrid() {
		// The SMS app starts the plug-in for its inbox list and waits for the grid's result: the
		// grid picks, the creator saves now.
		grid(new Intent(Intent.ACTION_MAIN).putExtra("interface_type", 0), R.id.mode_selector_region_msg);
		// The shadow's calling activity makes the grid see a waiting caller; the creator then gets
		// save_now.
		shadowOf(viewer).setCallingActivity(new ComponentName("com.jb.gosms", "com.jb.gosms.Host"));
		clickItem((AdapterView) viewer.findViewById(R.id.albums), 0);
		start(next(viewer));
		assertTrue(c.getIntent().getBooleanExtra("save_now", false));
		click(R.id.main_toolbar_background);
		click(R.id.unlimited_creation_float_toolbar_element);
		pick(0);
		shadowOf(c).clickMenuItem(R.id.unlimited_item_creator_save);
		dialog().findViewById(R.id.button_positive).performClick();

		// The creator finishes with RESULT_OK and the path under "file". The grid, given that
		// result, passes the path on as file_path and finishes too.
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		String path = shadowOf(c).getResultIntent().getStringExtra("file");
		assertEquals(saved("portrait")[0].getPath(), path);
		shadowOf(viewer).receiveResult(c.getIntent(), Activity.RESULT_OK, shadowOf(c).getResultIntent());
		assertEquals(path, shadowOf(viewer).getResultIntent().getStringExtra("file_path"));
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void withNobodyWaitingSaveNowHandsTheFileToTheSmsApp() {
		// With no caller set on the grid, the creator starts the action asserted below and passes
		// the path in "file".
		open(new Intent(Intent.ACTION_MAIN).putExtra("interface_type", 1).putExtra("save_now", true),
				R.id.mode_selector_region_msg);
		click(R.id.main_toolbar_background);
		click(R.id.unlimited_creation_float_toolbar_element);
		pick(0);
		shadowOf(c).clickMenuItem(R.id.unlimited_item_creator_save);
		dialog().findViewById(R.id.button_positive).performClick();

		Intent host = next(c);
		assertEquals("com.jb.gosms.wallpaper.conversation", host.getAction());
		assertEquals(1, saved("portrait").length);
		assertEquals(saved("portrait")[0].getPath(), host.getStringExtra("file"));
		assertTrue(c.isFinishing());
	}

	@Test
	public void backClosesPickerThenToolbarThenAsksAboutUnsavedEdits() {
		open();
		click(R.id.main_toolbar_text);
		click(R.id.float_toolbar_change_color);
		View board = c.findViewById(R.id.hue_color_board);
		touch(board, MotionEvent.ACTION_DOWN, board.getLeft() + board.getWidth(), board.getTop());
		// Back first closes the colour picker and undoes its preview; the text zone's colour
		// returns to 0.
		back();
		assertEquals(View.GONE, c.colorPicker.getVisibility());
		assertEquals("the colour is put back", 0, zone(2).getBgColor());

		click(R.id.main_toolbar_text);
		click(R.id.float_toolbar_change_transparency);
		SeekBar bar = (SeekBar) c.findViewById(R.id.transparency_picker_bar);
		touch(bar, MotionEvent.ACTION_DOWN, bar.getLeft() + bar.getWidth() / 2, bar.getTop() + 5);
		// Back then closes the transparency picker and undoes its preview; alpha returns to 255.
		back();
		assertEquals(View.GONE, c.transparencyPicker.getVisibility());
		assertEquals(255, zone(2).getAlpha());

		click(R.id.main_toolbar_text);
		back();
		// With no picker open, back hides the toolbar and clears the selection without leaving.
		assertEquals(View.INVISIBLE, c.floatToolbar.getVisibility());
		assertNull(c.selectedZone);
		assertFalse(c.isFinishing());

		// The next back shows a dialog; its neutral button leaves without writing any file.
		back();
		assertTrue(dialog().isShowing());
		dialog().findViewById(R.id.button_neutral).performClick();
		assertTrue(c.isFinishing());
		assertEquals(0, saved("portrait").length);
	}

	@Test
	public void recreationKeepsTemplateZonesFreeZonesAndSelection() throws Exception {
		open();
		// The zones are empty at a first recreation; what they get after it survives the next.
		controller.recreate();
		// The first recreate happens before any zone holds content.
		c = controller.get();
		click(R.id.main_toolbar_background);
		click(R.id.unlimited_creation_float_toolbar_element);
		pick(0);
		// The element is dragged to 158,243 and then selected, and both the position and the
		// selection are checked after recreation.
		TransformableZone z = insert(0);
		View b = button(z);
		touch(b, MotionEvent.ACTION_DOWN, 140, 210);
		touch(b, MotionEvent.ACTION_MOVE, 170, 250);
		touch(b, MotionEvent.ACTION_UP, 170, 250);
		tap(button(z));

		controller.recreate();
		c = controller.get();
		ShadowLooper.idleMainLooper();
		assertNotNull(zone(0).getBitmap());
		assertTrue(c.hasChanges);
		TransformableZone restored = (TransformableZone) c.zonesBoard.getFreeZones().get(0);
		// The restored free zone keeps its position, its 64 px bitmap and its selection, and zone
		// 0 keeps its bitmap.
		assertEquals(158, restored.getAbsX());
		assertEquals(243, restored.getAbsY());
		assertEquals(64, restored.getBitmap().getWidth());
		assertSame(restored, c.selectedZone);

		// A selected template zone survives recreation as well.
		click(R.id.main_toolbar_text);
		controller.recreate();
		c = controller.get();
		assertSame(zone(2), c.selectedZone);
	}

	@Test
	public void popupModeEditsAndSavesItsSingleZone() {
		open(new Intent(Intent.ACTION_MAIN), R.id.mode_selector_region_popup);
		// The popup region reaches the creator as interface_type 2. The template then has a single
		// zone, and the top and text tabs are gone.
		assertEquals(2, c.getIntent().getIntExtra("interface_type", 0));
		assertEquals(1, c.template.getZones().size());
		assertEquals(View.GONE, c.findViewById(R.id.main_toolbar_top).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.main_toolbar_text).getVisibility());
		click(R.id.main_toolbar_background);
		click(R.id.unlimited_creation_float_toolbar_element);
		pick(0);
		// Its one zone is edited, so the save asks nothing and keeps only the zone's rectangle.
		shadowOf(c).clickMenuItem(R.id.unlimited_item_creator_save);
		// The JPEG goes under popup and has the zone's actual size, not the whole board's. The
		// dialog shown after saving is up.
		File[] files = saved("popup");
		assertEquals(1, files.length);
		Bitmap jpeg = BitmapFactory.decodeFile(files[0].getPath());
		assertEquals(zone(0).getActWidth(), jpeg.getWidth());
		assertEquals(zone(0).getActHeight(), jpeg.getHeight());
		assertTrue(dialog().isShowing());
	}

	// ---- zone buttons, board and handle gestures ----

	/** As touch, on a board that stands screenLeft px right of the screen's left edge. */
	private static void touch(View v, int action, float x, float y, int screenLeft) {
		// Only the raw x moves right by screenLeft; the local coordinates are the same as in the
		// plain touch. With screenLeft 50, board x 140 gives raw 190 while a button at left 128
		// still sees local 12.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x + screenLeft, y, 0);
		e.setLocation(x - v.getLeft(), y - v.getTop());
		v.dispatchTouchEvent(e);
		ShadowLooper.idleMainLooper();
	}

	/** Opens a saved portrait wallpaper with "modify": its empty zones are read-only. */
	private void modifyOld() throws Exception {
		// The same stored 40x30 JPEG and grid route as the modify test, ending with the creator
		// started on it.
		File old = new File(ImageFileHelper.ROOT_DIR + "portrait/old.jpg");
		old.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(old);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		grid(new Intent(Intent.ACTION_MAIN), R.id.mode_selector_region_msg);
		clickItem((AdapterView) viewer.findViewById(R.id.albums), 2);
		clickItem((AdapterView) dialog().findViewById(R.id.grid_view), 1);
		start(next(viewer));
	}

	@Test
	public void lockedZoneSelectsNoOtherZonesButton() throws Exception {
		modifyOld();
		// The locked top and text zones got no button; the inserted element's button follows zone 0's.
		insert(0);
		// Neither the top tab nor a board click on zone 1 selects anything, because that zone is
		// locked.
		click(R.id.main_toolbar_top);
		assertNull(c.selectedZone);
		c.zonesBoard.performClick(zone(1));
		assertNull(c.selectedZone);
	}

	@Test
	public void boardAwayFromScreenEdgeDragsAndTurnsAsAtTheEdge() throws Exception {
		open();
		TransformableZone z = insertAndSelect(0);
		View b = button(z);
		// The drag is the one from the centring test; only the raw x is shifted, yet the element
		// must end at the same 158.
		touch(b, MotionEvent.ACTION_DOWN, 140, 210, 50);
		touch(b, MotionEvent.ACTION_MOVE, 170, 250, 50);
		touch(b, MotionEvent.ACTION_UP, 170, 250, 50);
		assertEquals(128 + 30, z.getAbsX());
		tap(button(z));
		View h = c.zoomHandle;
		int hx = h.getLeft() + h.getWidth() / 2, hy = h.getTop() + h.getHeight() / 2;
		// 32 is half the unscaled 64 px width, since the drag changed position but not size.
		int zx = z.getAbsX() + 32, zy = z.getAbsY() + 32;
		touch(h, MotionEvent.ACTION_DOWN, hx, hy, 50);
		touch(h, MotionEvent.ACTION_MOVE, zx - 2 * (hy - zy), zy + 2 * (hx - zx), 50);
		touch(h, MotionEvent.ACTION_UP, zx - 2 * (hy - zy), zy + 2 * (hx - zx), 50);
		assertEquals(90f, z.getRotate(), 0.5f);
		// The quarter turn at twice the distance must give the same angle and scale as at the
		// screen edge.
		assertEquals(2f, z.getScale(), 0.05f);
	}

	@Test
	public void handleTappedOrCancelledLeavesElementAsShown() throws Exception {
		open();
		TransformableZone z = insertAndSelect(0);
		View h = c.zoomHandle;
		// A tap with no movement leaves the size at 64 and the position at 128.
		tap(h);
		assertEquals(64, z.getActWidth());
		assertEquals(128, z.getAbsX());
		int hx = h.getLeft() + h.getWidth() / 2, hy = h.getTop() + h.getHeight() / 2;
		touch(h, MotionEvent.ACTION_DOWN, hx, hy);
		// 160,235 is the element's centre, so this target lies on the handle's own line, twice as
		// far out.
		touch(h, MotionEvent.ACTION_MOVE, 2 * hx - 160, 2 * hy - 235);
		touch(h, MotionEvent.ACTION_CANCEL, 2 * hx - 160, 2 * hy - 235);
		// After the cancel, the element keeps the size last shown, wider than 64 and equal to its
		// image view's width, and its outline background stays set.
		assertEquals(z.getImageView().getWidth(), z.getActWidth());
		assertTrue(z.getActWidth() > 64);
		assertNotNull(button(z).getBackground());
	}

	@Test
	public void oneFingerSlidOffZoomPanelKeepsElementOutline() throws Exception {
		open();
		TransformableZone z = insertAndSelect(0);
		fingers(c.zoomPanel, MotionEvent.ACTION_DOWN, 160, 235);
		// y 2000 lies far outside the panel; the element's button must keep its outline
		// background.
		fingers(c.zoomPanel, MotionEvent.ACTION_MOVE, 160, 2000);
		fingers(c.zoomPanel, MotionEvent.ACTION_UP, 160, 2000);
		assertNotNull(button(z).getBackground());
	}

	@Test
	public void layerUpOnAnEditedWallpaperPutsTheElementAboveTheOtherOnTheCanvas() throws Exception {
		modifyOld();
		// Its empty zones are read-only, so the board has fewer buttons than the canvas has views.
		TransformableZone lower = insert(0);
		TransformableZone upper = insert(0);
		tap(button(lower));
		click(R.id.element_float_toolbar_layer_up);
		ViewGroup canvas = (ViewGroup) c.findViewById(R.id.wallpaper_canvas);
		// The canvas order must follow the layer change even though the board has fewer buttons
		// than the canvas has views.
		assertTrue(canvas.indexOfChild(lower.getImageView()) > canvas.indexOfChild(upper.getImageView()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aTopElementOverAPhotoIsWhatTheZoneKeepsForRecreation() throws Exception {
		// NATIVE mode is used so that the photo's pixels can be checked.
		open();
		click(R.id.main_toolbar_top);
		click(R.id.unlimited_creation_float_toolbar_element);
		pick(R.id.galleryButton);
		choose(next(c), photo());
		crop(R.id.crop_save);
		// The cropped photo's top-left pixel is red, from the photo's left quarter.
		assertEquals(Color.RED, zone(1).getBitmap().getPixel(2, 2));
		click(R.id.main_toolbar_top);
		click(R.id.unlimited_creation_float_toolbar_element);
		// Picking an element for the same zone replaces the photo.
		pick(0);
		// The temp file that a recreation loads for the zone holds the element, not the photo.
		File temp = new File(ImageFileHelper.ROOT_DIR + "crop/temp" + zone(1).saveState().getInt("zone_image"));
		// The temp file is named by the zone's saved zone_image value; its top-left pixel must not
		// be the photo's red.
		byte[] png = Files.readAllBytes(temp.toPath());
		assertFalse(Color.RED == BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(2, 2));
	}

	@Test
	public void landscapeColourPickerReopensWithTheHueMarkerWhereItWasLeft() {
		// The display rotation and the orientation extra together start the creator in landscape.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		open(new Intent(Intent.ACTION_MAIN).putExtra("orientation", 2), R.id.mode_selector_region_msg);
		click(R.id.main_toolbar_text);
		click(R.id.float_toolbar_change_color);
		View board = c.findViewById(R.id.hue_color_board);
		touch(board, MotionEvent.ACTION_DOWN, board.getLeft() + board.getWidth(), board.getTop());
		View bar = c.findViewById(R.id.color_picker_hue_bar);
		// A touch a third of the way along the hue bar moves the buoy; its left margin is recorded
		// before OK.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getLeft() + bar.getWidth() / 3, bar.getTop() + 1);
		View buoy = c.findViewById(R.id.color_picker_buoy);
		int left = ((ViewGroup.MarginLayoutParams) buoy.getLayoutParams()).leftMargin;
		click(R.id.color_picker_btn_okey);
		click(R.id.main_toolbar_text);
		click(R.id.float_toolbar_change_color);
		// After reopening, the buoy must be within 2 px of where it was left.
		assertEquals(left, ((ViewGroup.MarginLayoutParams) buoy.getLayoutParams()).leftMargin, 2);
	}
}
