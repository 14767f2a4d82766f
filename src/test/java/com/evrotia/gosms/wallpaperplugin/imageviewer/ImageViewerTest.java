/*
 * Drives the wallpaper grid as the mode screen and the apply wizard open it. Before each case,
 * three small image files are written to the portrait and popup folders under
 * ImageFileHelper.ROOT_DIR. The grid starts with two creator cells whose items are null, then
 * lists the folder's files newest first. Tapping a file either returns it to the wizard or opens
 * an action menu that applies, modifies, shares or deletes it, and deleting rebuilds the grid.
 */
package com.evrotia.gosms.wallpaperplugin.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import com.evrotia.gosms.wallpaperplugin.ApplyWizardActivity;
import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.TemplateModeSelectActivity;
import com.evrotia.gosms.wallpaperplugin.WallpaperUnlimitedCreatorActivity;
import com.evrotia.gosms.wallpaperplugin.image.FileUtil;
import com.evrotia.gosms.wallpaperplugin.image.ImageFileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
	/**
	 * older and newer share the portrait folder, while popup sits alone in the popup folder.
	 */
	private File older, newer, popup;

	@Before
	public void saveWallpapers() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Both folders are emptied first so files left by earlier cases do not change the counts.
		FileUtil.clearDirectory(ImageFileHelper.ROOT_DIR + "portrait/");
		FileUtil.clearDirectory(ImageFileHelper.ROOT_DIR + "popup/");
		// The two portrait files differ in modification time by 100000000000 ms, which fixes their
		// order in the grid.
		older = wallpaper("portrait/a.jpg", 1000000000000L);
		newer = wallpaper("portrait/b.jpg", 1100000000000L);
		popup = wallpaper("popup/c.jpg", 1100000000000L);
	}

	private static File wallpaper(String name, long modified) throws Exception {
		File file = new File(ImageFileHelper.ROOT_DIR + name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		// The timestamp is set after the stream is closed, so the write cannot move it again.
		file.setLastModified(modified);
		return file;
	}

	/** The grid as the mode screen opens it for one of its regions. */
	private static ImageViewer openFromModeScreen(int region) {
		TemplateModeSelectActivity mode = Robolectric.buildActivity(TemplateModeSelectActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup().get();
		// Clicking a region makes the mode screen start the viewer; that started intent is
		// replayed into a fresh ImageViewer so it sees the same extras.
		mode.findViewById(region).performClick();
		return Robolectric.buildActivity(ImageViewer.class, shadowOf(mode).getNextStartedActivity()).setup().get();
	}

	private static GridView grid(Activity viewer) {
		return (GridView) viewer.findViewById(R.id.albums);
	}

	private static void tap(GridView grid, int position) {
		// The item id comes from the adapter so the click reaches the grid's listener just as a
		// real tap would.
		grid.performItemClick(grid.getChildAt(position), position, grid.getAdapter().getItemId(position));
	}

	@Test
	public void listsTheSavedWallpapersNewestFirstAfterTheTwoCreatorCells() {
		GridView grid = grid(openFromModeScreen(R.id.mode_selector_region_msg));
		// Two creator cells plus two portrait files give 4; below, the popup folder gives 2 + 1 =
		// 3.
		assertEquals(4, grid.getCount());
		assertNull(grid.getItemAtPosition(0));
		assertNull(grid.getItemAtPosition(1));
		assertEquals(newer, grid.getItemAtPosition(2));
		assertEquals(older, grid.getItemAtPosition(3));

		grid = grid(openFromModeScreen(R.id.mode_selector_region_popup));
		assertEquals(3, grid.getCount());
		assertEquals(popup, grid.getItemAtPosition(2));
	}

	@Test
	public void pickModeReturnsTheTappedFileToTheWizard() {
		ApplyWizardActivity wizard = Robolectric.buildActivity(ApplyWizardActivity.class).setup().get();
		wizard.findViewById(R.id.img_wiz_msg_port).performClick();
		ShadowActivity.IntentForResult request = shadowOf(wizard).getNextStartedActivityForResult();
		ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, request.intent).setup().get();

		// Position 3 is the older file, since the newest sits at 2 right after the two creator
		// cells.
		tap(grid(viewer), 3);
		assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
		assertEquals(older.getPath(), shadowOf(viewer).getResultIntent().getStringExtra("file_path"));
		assertEquals(0, shadowOf(viewer).getResultIntent().getIntExtra("image_index", -1));
		// The wizard asked with request code 21, checked here so that a change to that code on
		// either side shows up.
		assertEquals(21, request.requestCode);
	}

	@Test
	public void actionMenuAppliesModifiesSharesAndDeletes() {
		ImageViewer viewer = openFromModeScreen(R.id.mode_selector_region_msg);
		GridView grid = grid(viewer);
		ShadowActivity shadow = shadowOf(viewer);

		Intent[] started = new Intent[3];
		// Each round reopens the menu on position 2 and taps the next menu row. Rows 0 to 2 start
		// an activity and row 3 deletes, which is why delete comes last and only three intents are
		// kept.
		for (int item = 0; item < 4; item++) {
			tap(grid, 2);
			Dialog menu = ShadowDialog.getLatestDialog();
			tap((GridView) menu.findViewById(R.id.grid_view), item);
			// Every menu choice closes the menu before acting.
			assertFalse(menu.isShowing());
			if (item < 3) {
				started[item] = shadow.getNextStartedActivity();
			}
		}
		assertEquals(ApplyWizardActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals(newer.getAbsolutePath(), started[0].getStringExtra("file_port_conversationlist"));
		assertEquals(WallpaperUnlimitedCreatorActivity.class.getName(), started[1].getComponent().getClassName());
		assertEquals(newer.getAbsolutePath(), started[1].getStringExtra("wallpaper_source"));
		// The share row wraps an ACTION_SEND in a chooser, so the file stream is read from the
		// wrapped intent.
		Intent send = started[2].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, started[2].getAction());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(newer), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Delete removes the file and the grid is rebuilt without it.
		assertFalse(newer.exists());
		// Two creator cells plus the one remaining file give 3, and position 2 now holds older.
		assertEquals(3, grid.getCount());
		assertEquals(older, grid.getItemAtPosition(2));
	}

	@Test
	public void aWallpaperPathThatIsAFileGivesOnlyTheCreatorCells() {
		ImageViewer viewer = openFromModeScreen(R.id.mode_selector_region_msg);
		// A path to a file instead of a folder lists no files, leaving only the two creator cells.
		assertEquals(2, new WallpaperGridAdapter(viewer, viewer, older.getPath()).getCount());
	}
}
