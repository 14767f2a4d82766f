/*
 * Walks the template path end to end, from the mode screen through the wallpaper grid and the
 * template picker to the template editor. It also covers the crop screen, the colour picker, the
 * editor's menu, the save dialogs and the results handed back up the chain. The helpers keep each
 * stage in fields, so openPicker must run before openEditor, and zone, toolbar, colour, crop and
 * save need an open editor. Robolectric does not deliver results between activities, so each test
 * passes result codes and intents back by hand with receiveResult, using the intent of the
 * original request. Before each test, storage is marked mounted and the portrait/ and popup/
 * folders are emptied.
 */
package com.evrotia.gosms.wallpaperplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evrotia.gosms.wallpaperplugin.cropimage.CropImageActivity;
import com.evrotia.gosms.wallpaperplugin.image.FileUtil;
import com.evrotia.gosms.wallpaperplugin.image.ImageFileHelper;
import com.evrotia.gosms.wallpaperplugin.imageviewer.ImageViewer;
import com.evrotia.gosms.wallpaperplugin.zone.Template;
import com.evrotia.gosms.wallpaperplugin.zone.Zone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPackageManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

/**
 * The template path from the launcher: mode screen, wallpaper grid's templates cell, template
 * picker, template editor.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperCreatorActivityTest {
	private ImageViewer viewer;
	/**
	 * The for-result requests are kept so that results can later be returned to the viewer and the
	 * picker under the same intents.
	 */
	private ShadowActivity.IntentForResult toPicker, toEditor;
	private TemplateSelectActivity picker;
	/**
	 * The controller is kept so that recreate can rebuild the editor from saved state.
	 */
	private ActivityController<WallpaperCreatorActivity> controller;
	private WallpaperCreatorActivity editor;
	private ViewGroup board;

	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The folders are emptied so that onlyFile finds exactly the file a test wrote, and so
		// that the empty-folder checks mean that nothing was saved.
		FileUtil.clearDirectory(ImageFileHelper.ROOT_DIR + "portrait/");
		FileUtil.clearDirectory(ImageFileHelper.ROOT_DIR + "popup/");
	}

	private void openPicker(int region) {
		openPicker(new Intent(Intent.ACTION_MAIN), region);
	}

	/** Launcher, a region of the mode screen, then the grid's templates cell. */
	private void openPicker(Intent launch, int region) {
		TemplateModeSelectActivity mode = Robolectric.buildActivity(TemplateModeSelectActivity.class,
				launch).setup().get();
		mode.findViewById(region).performClick();
		// The grid gets no caller here, so no activity is waiting for its result.
		openPicker(shadowOf(mode).getNextStartedActivity(), null);
	}

	/** The grid, opened with toViewer by caller, which waits for its result (or by none). */
	private void openPicker(Intent toViewer, Activity caller) {
		viewer = Robolectric.buildActivity(ImageViewer.class, toViewer).setup().get();
		if (caller != null) {
			// Setting a calling activity makes the viewer see a caller waiting for its result,
			// which changes where a saved file goes.
			shadowOf(viewer).setCallingActivity(caller.getComponentName());
		}
		GridView grid = (GridView) viewer.findViewById(R.id.albums);
		// Position 1 of the grid is the templates cell; pressing it starts the picker for a
		// result.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		toPicker = shadowOf(viewer).getNextStartedActivityForResult();
		picker = Robolectric.buildActivity(TemplateSelectActivity.class, toPicker.intent).setup().get();
	}

	/** Taps the picker's current page and starts the editor with the intent it sends. */
	private void openEditor() {
		// Equal start and end points send only a down and an up event, a tap at x 100 that opens
		// the page currently shown.
		drag(picker.pageScroller, 100, 100);
		toEditor = shadowOf(picker).getNextStartedActivityForResult();
		controller = Robolectric.buildActivity(WallpaperCreatorActivity.class, toEditor.intent).setup();
		editor = controller.get();
		board = (ViewGroup) editor.findViewById(R.id.zones_board);
	}

	/**
	 * Sends a down event at fromX, then a move at the midpoint if the points differ, then an up
	 * event at toX, all at y 100 over 40 ms. For example, 300 to 20 moves through 160.
	 */
	private static void drag(View view, int fromX, int toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		if (fromX != toX) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	private Zone zone(int i) {
		// Each child of the board carries its Zone as its tag.
		return (Zone) board.getChildAt(i).getTag();
	}

	/** Taps a zone and a button of its float toolbar. */
	private void toolbar(int zone, int button) {
		board.getChildAt(zone).performClick();
		// Checking that the float toolbar appeared makes a failed zone selection fail here, not
		// later at the button.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.main_float_toolbar).getVisibility());
		editor.findViewById(button).performClick();
	}

	/** Colours a zone through the picker: a drag on its board previews, OK applies. */
	private void colour(int zone) {
		toolbar(zone, R.id.float_toolbar_change_color);
		// A tap at (5, 5) on the hue board picks a colour that is not transparent and previews it
		// on the zone.
		drag(editor.findViewById(R.id.hue_color_board), 5, 5);
		editor.findViewById(R.id.color_picker_btn_okey).performClick();
	}

	/** Plays the crop screen with the intent the editor started and hands its result back. */
	private void crop(int button) {
		ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		// The editor must have started the crop with INTENT_REQUEST_MODE_CROP. The crop screen
		// then runs on that same intent, and its result code and intent go back to the editor.
		assertEquals(WallpaperCreatorActivity.INTENT_REQUEST_MODE_CROP, request.requestCode);
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
		crop.findViewById(button).performClick();
		shadowOf(editor).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	private static void picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// Writes a blank 400 by 600 PNG. Only the file and its size matter to the crop.
		Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private void save() {
		shadowOf(editor).clickMenuItem(R.id.item_creator_save);
	}

	private static void click(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	private static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private void back() {
		// A down and then an up event make one full press of the back key.
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static File onlyFile(String folder) {
		File[] files = new File(ImageFileHelper.ROOT_DIR + folder).listFiles();
		// Fails unless the folder holds exactly one file.
		assertEquals(1, files.length);
		return files[0];
	}

	@Test
	public void swipingAndTappingAPageOpensThatTemplate() {
		openPicker(R.id.mode_selector_region_popup);
		// The popup region's picker opens on the temp1_popup template.
		assertEquals(R.raw.temp1_popup, ((Template) picker.pageScroller.getCurrentPage().getTag()).getId());

		openPicker(R.id.mode_selector_region_msg);
		// The message region offers four templates, each with one page in the scroller and one dot
		// in the page control.
		assertEquals(4, picker.pageScroller.getChildCount());
		assertEquals(4, picker.pageControl.getChildCount());
		// A leftward drag from 300 to 20 turns to the next page, so the tap then opens temp2.
		drag(picker.pageScroller, 300, 20);
		openEditor();
		assertEquals(50, toEditor.requestCode);
		assertEquals(R.raw.temp2, toEditor.intent.getIntExtra("android.intent.extra.TEMPLATE", 0));
		// The board width sent to the editor is the measured width of the grid's root view.
		assertEquals(viewer.findViewById(R.id.root).getWidth(), toEditor.intent.getIntExtra("zonesboard_width", 0));
		assertFalse(toEditor.intent.getBooleanExtra("save_now", true));
		// temp2 has two zones, so the board has two children.
		assertEquals(2, board.getChildCount());
	}

	@Test
	public void galleryAndCameraFillZonesThroughTheCropScreen() throws Exception {
		// The gallery and the camera are outside apps: registered here, answered below.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName gallery = new ComponentName("org.example.gallery", "org.example.gallery.Pick");
		ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Shoot");
		pm.addActivityIfNotPresent(gallery);
		pm.addActivityIfNotPresent(camera);
		IntentFilter pickImage = IntentFilter.create(Intent.ACTION_GET_CONTENT, "image/*");
		pickImage.addCategory(Intent.CATEGORY_OPENABLE);
		pickImage.addCategory(Intent.CATEGORY_DEFAULT);
		IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(gallery, pickImage);
		pm.addIntentFilterForActivity(camera, capture);
		openPicker(R.id.mode_selector_region_msg);
		openEditor();
		shadowOf(editor.getApplication()).checkActivities(true);

		toolbar(0, R.id.float_toolbar_change_image);
		ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
		picture(photo);
		// The gallery answers with the picture's file URI as the intent data.
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		crop(R.id.crop_save);
		Bitmap filled = zone(0).getBitmap();
		// After the crop, the zone holds a bitmap sized to the zone's actual width and height.
		assertEquals(zone(0).getActWidth(), filled.getWidth());
		assertEquals(zone(0).getActHeight(), filled.getHeight());

		toolbar(1, R.id.float_toolbar_shot_image);
		ShadowActivity.IntentForResult shot = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// The camera intent carries the output file in EXTRA_OUTPUT. The test writes the picture
		// there and answers with no data, as a camera does.
		File taken = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		picture(taken);
		shadowOf(editor).receiveResult(shot.intent, Activity.RESULT_OK, null);
		crop(R.id.crop_save);
		assertEquals(zone(1).getActHeight(), zone(1).getBitmap().getHeight());
		// The temporary camera file is deleted once the crop has filled the zone.
		assertFalse(taken.exists());

		// A cancelled crop leaves the zone's picture as it was.
		toolbar(0, R.id.float_toolbar_change_image);
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		crop(R.id.crop_cancel);
		// assertSame checks that the zone still holds the very same bitmap object, not merely an
		// equal picture.
		assertSame(filled, zone(0).getBitmap());
	}

	@Test
	public void colourPickerPreviewsAppliesAndCancelsAndResetClearsTheZone() {
		openPicker(R.id.mode_selector_region_msg);
		openEditor();
		View picker = editor.findViewById(R.id.main_hsv_color_picker);

		toolbar(0, R.id.float_toolbar_change_color);
		assertEquals(View.VISIBLE, picker.getVisibility());
		drag(editor.findViewById(R.id.hue_color_board), 5, 5);
		// The colour is shown on the zone while the picker is still open.
		int preview = zone(0).getBgColor();
		assertTrue(preview != Color.TRANSPARENT);
		editor.findViewById(R.id.color_picker_btn_cancel).performClick();
		assertEquals(View.GONE, picker.getVisibility());
		// Cancel hides the picker and puts back the zone's earlier transparent background.
		assertEquals(Color.TRANSPARENT, zone(0).getBgColor());

		// Back cancels too; OK keeps the previewed colour.
		toolbar(0, R.id.float_toolbar_change_color);
		drag(editor.findViewById(R.id.hue_color_board), 5, 5);
		back();
		assertEquals(Color.TRANSPARENT, zone(0).getBgColor());
		// Back only closes the colour picker; the editor stays open.
		assertFalse(editor.isFinishing());
		colour(0);
		assertEquals(preview, zone(0).getBgColor());
		// OK marks the zone as edited; reset clears both its colour and that mark.
		assertTrue(zone(0).isEdited());

		toolbar(0, R.id.float_toolbar_reset);
		assertEquals(Color.TRANSPARENT, zone(0).getBgColor());
		assertFalse(zone(0).isEdited());
	}

	@Test
	public void menuTogglesBordersAndShowsHelp() {
		openPicker(R.id.mode_selector_region_msg);
		openEditor();
		// The first press hides the borders, and zones fall back to btn_zone_bg; the second press
		// restores the green outline.
		shadowOf(editor).clickMenuItem(R.id.item_creator_show_border);
		assertFalse(editor.zonesBoard.isZoneBorderVisible());
		assertEquals(R.drawable.btn_zone_bg,
				shadowOf(board.getChildAt(0).getBackground()).getCreatedFromResId());
		shadowOf(editor).clickMenuItem(R.id.item_creator_show_border);
		assertEquals(R.drawable.zone_selected_outline_green,
				shadowOf(board.getChildAt(0).getBackground()).getCreatedFromResId());

		shadowOf(editor).clickMenuItem(R.id.item_creator_help);
		assertEquals(string(R.string.help_content_creation_templated), dialogMessage());
	}

	@Test
	public void saveWritesTheBoardSizedJpegThenCreateOpensTheWizardAndBrowseGoesBack() throws Exception {
		openPicker(R.id.mode_selector_region_msg);
		openEditor();
		// Colouring both zones keeps the untouched-zones dialog from appearing before the save.
		colour(0);
		colour(1);
		save();
		File saved = onlyFile("portrait");
		BufferedImage image = ImageIO.read(saved);
		// The saved JPEG has the board size the picker sent in its extras.
		assertEquals(toEditor.intent.getIntExtra("zonesboard_width", 0), image.getWidth());
		assertEquals(toEditor.intent.getIntExtra("zonesboard_height", 0), image.getHeight());
		assertEquals(string(R.string.wallpaper_finish_dlg_message), dialogMessage());

		// The positive button opens the apply wizard with the saved path and sets result 4097 on
		// the editor. The picker finishes when it receives that code.
		click(R.id.button_positive);
		Intent wizard = shadowOf(editor).getNextStartedActivity();
		assertEquals(ApplyWizardActivity.class.getName(), wizard.getComponent().getClassName());
		assertEquals(saved.getPath(), wizard.getStringExtra("file_port_conversationlist"));
		assertEquals(4097, shadowOf(editor).getResultCode());
		shadowOf(picker).receiveResult(toEditor.intent, 4097, null);
		assertTrue(picker.isFinishing());

		// Popup: only zone 0, the popup window, is saved, into popup/. Browse goes back to the grid.
		openPicker(R.id.mode_selector_region_popup);
		openEditor();
		colour(0);
		save();
		image = ImageIO.read(onlyFile("popup"));
		assertEquals(zone(0).getActWidth(), image.getWidth());
		assertEquals(zone(0).getActHeight(), image.getHeight());
		// The neutral button finishes the editor. Its result travels back through the picker to
		// the grid, which stays open.
		click(R.id.button_neutral);
		assertTrue(editor.isFinishing());
		shadowOf(picker).receiveResult(toEditor.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		shadowOf(viewer).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertFalse(viewer.isFinishing());
	}

	@Test
	public void withSaveNowTheFileGoesBackToTheWizard() {
		ApplyWizardActivity wizard = Robolectric.buildActivity(ApplyWizardActivity.class).setup().get();
		wizard.findViewById(R.id.img_wiz_msg_port).performClick();
		ShadowActivity.IntentForResult toViewer = shadowOf(wizard).getNextStartedActivityForResult();
		// The wizard's portrait image starts the grid for a result, and the wizard is set as the
		// grid's caller.
		openPicker(toViewer.intent, wizard);
		openEditor();
		colour(0);
		colour(1);
		save();
		String path = onlyFile("portrait").getPath();
		assertTrue(editor.isFinishing());
		// With a caller waiting, saving finishes the editor at once and puts the path in the
		// result's file extra.
		assertEquals(path, shadowOf(editor).getResultIntent().getStringExtra("file"));

		shadowOf(picker).receiveResult(toEditor.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		shadowOf(viewer).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The grid finishes once it gets the file, and passes it on to the wizard.
		assertTrue(viewer.isFinishing());
		shadowOf(wizard).receiveResult(toViewer.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		// The wizard goes on with the file to its page in the SMS host app.
		assertEquals(path, shadowOf(wizard).getNextStartedActivityForResult().intent.getStringExtra("file_port"));
	}

	@Test
	public void withSaveNowAndNobodyWaitingTheFileGoesToTheSmsApp() {
		// save_now with no caller waiting: after saving, the editor starts the host's conversation
		// action itself, with the file path as an extra.
		openPicker(new Intent(Intent.ACTION_MAIN).putExtra("interface_type", 1).putExtra("save_now", true),
				R.id.mode_selector_region_msg);
		openEditor();
		colour(0);
		colour(1);
		save();
		Intent host = shadowOf(editor).getNextStartedActivity();
		assertEquals("com.jb.gosms.wallpaper.conversation", host.getAction());
		assertEquals(onlyFile("portrait").getPath(), host.getStringExtra("file"));
		assertTrue(editor.isFinishing());
	}

	@Test
	public void backWithUnsavedEditsAsksFirst() {
		openPicker(R.id.mode_selector_region_msg);
		openEditor();
		colour(0);
		back();
		// Back with unsaved edits asks first. Negative keeps the editor open; neutral leaves with
		// RESULT_CANCELED and writes no file.
		assertEquals(string(R.string.keydown_warn_text), dialogMessage());
		click(R.id.button_negative);
		assertFalse(editor.isFinishing());
		back();
		click(R.id.button_neutral);
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
		assertEquals(0, new File(ImageFileHelper.ROOT_DIR + "portrait").list().length);

		// Without edits back leaves at once.
		openEditor();
		back();
		assertTrue(editor.isFinishing());
	}

	private void recreate() {
		// recreate destroys and rebuilds the activity with its saved state, so the editor and
		// board fields are read again from the new instance.
		controller.recreate();
		editor = controller.get();
		board = (ViewGroup) editor.findViewById(R.id.zones_board);
	}

	@Test
	public void recreationKeepsTheZones() throws Exception {
		openPicker(R.id.mode_selector_region_msg);
		openEditor();
		// The zones are empty at a first recreation; what they get after it survives the next.
		recreate();
		toolbar(0, R.id.float_toolbar_change_image);
		File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
		picture(photo);
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		crop(R.id.crop_save);
		colour(1);
		int colour = zone(1).getBgColor();

		recreate();
		// The cropped picture and the colour both survive the second recreation, and saveFlag is
		// still set.
		assertNotNull(zone(0).getBitmap());
		assertEquals(colour, zone(1).getBgColor());
		assertTrue(editor.saveFlag);
	}

	@Test
	public void untouchedZonesAskBeforeSaving() {
		openPicker(R.id.mode_selector_region_msg);
		openEditor();
		colour(0);
		save();
		// Only zone 0 was coloured, so saving first asks about the untouched zone. Negative writes
		// nothing; positive saves anyway and then shows the finish dialog.
		assertEquals(string(R.string.dlg_check_zones_message), dialogMessage());
		click(R.id.button_negative);
		assertEquals(0, new File(ImageFileHelper.ROOT_DIR + "portrait").list().length);
		save();
		click(R.id.button_positive);
		onlyFile("portrait");
		assertEquals(string(R.string.wallpaper_finish_dlg_message), dialogMessage());
	}

	@Test
	public void noSdCardStopsTheSave() {
		openPicker(R.id.mode_selector_region_msg);
		openEditor();
		colour(0);
		colour(1);
		// Storage is removed only after editing, so the save itself runs into the missing card.
		// The editor stays open and saveFlag stays set.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		save();
		assertEquals(string(R.string.dialog_no_sdcard_message), dialogMessage());
		assertFalse(editor.isFinishing());
		assertTrue(editor.saveFlag);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(0, new File(ImageFileHelper.ROOT_DIR + "portrait").list().length);
	}

	@Test
	public void aSaveGivesAPathOnlyForAWrittenFileAndScansThatFile() {
		Activity context = Robolectric.buildActivity(Activity.class).get();
		// A null bitmap gives a null path. A written bitmap gives the path of the one file in
		// portrait/, and that path is passed to the media scanner.
		assertNull(ImageFileHelper.saveBitmap(null, Bitmap.CompressFormat.JPEG, 1, context));
		String path = ImageFileHelper.saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
				Bitmap.CompressFormat.JPEG, 1, context);
		assertEquals(onlyFile("portrait").getPath(), path);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
	}
}
