/*
 * Robolectric tests drive ThemeBrowserActivity along the paths a user takes: opened from
 * TemplateModeSelectActivity's wizard button through browse(), or started by a VIEW of a pack file
 * through view(). Helpers build .gotheme zip packs from fixed config bytes and a generated PNG,
 * add published rows to the database, and register the host's components with the shadow package
 * manager. clean() runs before each test because the search directories and index file are static
 * paths that outlive a single test. After each launch, waitForScan polls FileSearcher's singleton
 * and then drains the main looper, so list results posted from the scan are in the adapter before
 * any assertion.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.gosms.wallpaperplugin.ApplyWizardActivity;
import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.TemplateModeSelectActivity;
import com.evrotia.gosms.wallpaperplugin.database.PublicThemeDao;
import com.evrotia.gosms.wallpaperplugin.image.FileSearcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The theme browser as the launcher's wizard button or a VIEW of a .gotheme file opens it. The
 * SMS host app's actions are registered with the package manager where a job needs them.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeBrowserActivityTest {
	/**
	 * Every pack carries these bytes as its config entry, and tests compare them with the service
	 * extra and the saved zip to prove the bytes pass through unchanged.
	 */
	static final byte[] CONFIG = { 4, 2 };

	@Before
	public void setUp() {
		// Leftover packs or index lines from an earlier test would add rows to the adapter and
		// break the counts asserted below.
		clean();
	}

	@Test
	public void listsThePacksOfItsIndexAndItsScanAndMarksThePublished() throws Exception {
		File scanned = pack(new File(ThemeBrowserActivity.searchDirectories[0], "scanned.gotheme"));
		// This pack sits under ROOT_DIR rather than in a search directory, and the index line
		// written below is what points the browser at it.
		File indexed = pack(new File(ThemeFileUtil.ROOT_DIR + "kept", "indexed.gotheme"));
		// This path is never created, so its index line names a missing file that must drop out of
		// both the list and the rewritten index.
		String gone = ThemeBrowserActivity.searchDirectories[0] + "gone.gotheme";
		// Each index line is a name, "@@@@@", then the full path, ended by a newline.
		Files.write(new File(ThemeBrowserActivity.INDEX_FILE).toPath(), ("indexed.gotheme@@@@@" + indexed
				+ "\ngone.gotheme@@@@@" + gone + "\n").getBytes());
		published(indexed);

		ThemeBrowserActivity browser = browse();
		Map<String, Boolean> shown = new HashMap<String, Boolean>();
		// Position 0 is skipped because the adapter keeps a non-pack first item, which is also why
		// one pack gives a count of 2 in later tests.
		for (int i = 1; i < browser.themePackAdapter.getCount(); i++)
			shown.put(browser.themePackAdapter.getItem(i).file.getPath(), browser.themePackAdapter.getItem(i).published);
		Map<String, Boolean> expected = new HashMap<String, Boolean>();
		expected.put(scanned.getPath(), false);
		expected.put(indexed.getPath(), true);
		// Comparing whole maps checks that exactly these two packs are listed and that only the
		// one with a database row is marked published.
		assertEquals(expected, shown);
		// The scan rewrites the index with what it holds.
		String index = new String(Files.readAllBytes(new File(ThemeBrowserActivity.INDEX_FILE).toPath()));
		assertTrue(index, index.contains(scanned.getPath()) && index.contains(indexed.getPath()));
		assertFalse(index.contains(gone));
	}

	@Test
	public void viewOfAGothemeFileAppliesItAndThePackMenuNeedsTheHostsService() throws Exception {
		File file = pack(new File(ThemeBrowserActivity.searchDirectories[1], "from-mail.gotheme"));
		ThemeBrowserActivity browser = view(file);
		Dialog open = ShadowDialog.getLatestDialog();
		assertEquals(browser.getString(R.string.theme_browser_dlg_open_title),
				((TextView) open.findViewById(R.id.title)).getText().toString());
		// This path applies the pack without installHost, while the menu's apply below checks for
		// the host first.
		open.findViewById(R.id.button_positive).performClick();
		Application app = RuntimeEnvironment.getApplication();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("com.jb.gosms.wallpaper.wizard.service", service.getAction());
		assertEquals("com.jb.gosms", service.getPackage());
		assertArrayEquals(CONFIG, service.getByteArrayExtra("conversationlist"));
		// The popup picture is written out to a file whose path travels in the extra, and its
		// bytes must equal those packed.
		assertArrayEquals(png(), Files.readAllBytes(new File(service.getStringExtra("file_popup")).toPath()));

		// The pack menu's apply asks whether the host has the service first.
		menu(browser, 1, 100);
		assertEquals(browser.getString(R.string.apply_wizard_notsupport_dlg_title),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
		assertFalse(browser.isFinishing());
		installHost(true);
		menu(browser, 1, 100);
		// Once the service filter is registered, the same item starts the service with the pack's
		// config.
		assertArrayEquals(CONFIG, shadowOf(app).getNextStartedService().getByteArrayExtra("conversationlist"));
	}

	@Test
	public void modifyOpensThePackInTheWizardAndSavesItInPlace() throws Exception {
		// Registers the host's popup activity, which the wizard probes for, rather than the
		// service.
		installHost(false);
		File file = pack(new File(ThemeBrowserActivity.searchDirectories[0], "mine.gotheme"));
		published(file);
		ThemeBrowserActivity browser = browse();
		menu(browser, 1, 101);
		ShadowActivity.IntentForResult modify = shadowOf(browser).getNextStartedActivityForResult();
		// Item 101 opens the wizard for a result, and the browser must use request code 31 so it
		// can recognise the reply.
		assertEquals(31, modify.requestCode);
		// The recorded intent is fed to a real wizard so the flow goes on as it would on a device.
		ApplyWizardActivity wizard = Robolectric.buildActivity(ApplyWizardActivity.class, modify.intent).setup().get();
		// The pack's pictures fill their slots; drop the popup one and save.
		assertNotNull(((ImageView) wizard.findViewById(R.id.img_wiz_msg_port)).getDrawable());
		assertNotNull(((ImageView) wizard.findViewById(R.id.img_wiz_popup)).getDrawable());
		wizard.findViewById(R.id.img_wiz_popup_remove).performClick();
		// Three Next clicks walk the wizard's pages, and the dialog that follows is confirmed to
		// save.
		for (int i = 0; i < 3; i++)
			wizard.findViewById(R.id.btn_apply_wiz_next).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();

		Intent result = shadowOf(wizard).getResultIntent();
		// The result names the same path, which shows the pack was rewritten in place rather than
		// saved under a new name.
		assertEquals(file.getPath(), result.getStringExtra("themepack_path"));
		ZipFile zip = new ZipFile(file);
		// The popup entry is gone and a thumbnail has been added; the config and list picture keep
		// their bytes.
		assertEquals(new HashSet<String>(Arrays.asList(".temp/msg_config.bin", ".temp/msg_port.jpg", ".temp/thumb.jpg")),
				entries(zip));
		assertArrayEquals(CONFIG, read(zip, ".temp/msg_config.bin"));
		assertArrayEquals(png(), read(zip, ".temp/msg_port.jpg"));
		zip.close();
		// What was published is no longer this pack: its row goes, and the reloaded list shows it so.
		assertFalse(new PublicThemeDao(browser).existsByPath(file.getPath()));
		// Passing the result back makes the browser reload, so the scan has to finish before the
		// adapter is read.
		shadowOf(browser).receiveResult(modify.intent, Activity.RESULT_OK, result);
		waitForScan();
		assertEquals(2, browser.themePackAdapter.getCount());
		assertFalse(browser.themePackAdapter.getItem(1).published);
	}

	@Test
	public void aMissingPackFileGivesItsToasts() throws Exception {
		// The file is never created, so the VIEW gets the path error toast.
		ThemeBrowserActivity browser = view(new File(ThemeBrowserActivity.searchDirectories[1], "lost.gotheme"));
		assertEquals(browser.getString(R.string.share_theme_upload_file_path_error), ShadowToast.getTextOfLatestToast());

		// A listed pack deleted behind the browser's back can be neither shared nor applied.
		installHost(true);
		File file = pack(new File(ThemeBrowserActivity.searchDirectories[0], "mine.gotheme"));
		browser = browse();
		// The file is deleted only after the scan listed it, so the adapter still holds a pack
		// whose file is gone.
		assertTrue(file.delete());
		// Item 102 shares and reports the path error; the apply below fails with a different toast
		// and starts no service, even though the host is installed.
		menu(browser, 1, 102);
		assertEquals(browser.getString(R.string.share_theme_upload_file_path_error), ShadowToast.getTextOfLatestToast());
		menu(browser, 1, 100);
		assertEquals(browser.getString(R.string.open_theme_packer_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().isEmpty());
	}

	@Test
	public void copiesIntoThePackFolderReportSuccess() throws Exception {
		File file = pack(new File(ThemeBrowserActivity.searchDirectories[0], "mine.gotheme"));
		new File(ThemeFileUtil.TEMP_DIR).mkdirs();
		// TEMP_DIR is created first; both helpers must return true when writing into the pack's
		// own file.
		assertTrue(ThemeFileUtil.copyImageFile(file.getPath(), 2, 3, true));
		assertTrue(ThemeFileUtil.saveExternalFile(file.getPath(), "thumb.jpg", true));
	}

	@Test
	public void theListTakesEqualTimesAsTiesAndRemovesAnEntryWithoutAFile() throws Exception {
		ThemeFile a = new ThemeFile(pack(new File(ThemeBrowserActivity.searchDirectories[0], "a.gotheme")));
		// A null argument to the comparator still gives 0 for an entry compared with itself.
		assertEquals(0, new ThemeEntryComparator(null).compare(a, a));
		ThemePackAdapter adapter = new ThemePackAdapter(RuntimeEnvironment.getApplication(),
				new java.util.LinkedList<Object>(Collections.singletonList(null)));
		ThemeFile noFile = new ThemeFile(null);
		adapter.addTheme(noFile);
		// Adding and then removing a ThemeFile with no file brings the count back to the leading
		// item alone.
		adapter.removeTheme(noFile);
		assertEquals(1, adapter.getCount());
	}

	/**
	 * Mounted storage, synchronous tasks, no packs or index left from other tests, and the app's
	 * pack folder, which holds the index's folder.
	 */
	public static void clean() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// AsyncTasks run inline on the calling thread, so the scan's tasks finish during the call
		// that starts them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		for (String dir : ThemeBrowserActivity.searchDirectories) {
			File[] files = new File(dir).listFiles();
			// listFiles returns null for a directory that does not exist, so the loop then deletes
			// nothing.
			for (int i = 0; files != null && i < files.length; i++)
				files[i].delete();
		}
		new File(ThemeBrowserActivity.INDEX_FILE).delete();
		new File(ThemeBrowserActivity.searchDirectories[0]).mkdirs();
	}

	/** The SMS host app: its wizard page activity the wizard probes for, or its apply service. */
	static void installHost(boolean service) {
		org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName host = new ComponentName("com.jb.gosms", "com.jb.gosms.Wizard");
		// The service flag picks both the action suffix and whether a service or an activity gets
		// the filter.
		String action = "com.jb.gosms.wallpaper.wizard." + (service ? "service" : "popup");
		if (service) {
			pm.addServiceIfNotPresent(host);
			pm.addIntentFilterForService(host, new IntentFilter(action));
		} else {
			pm.addActivityIfNotPresent(host);
			pm.addIntentFilterForActivity(host, new IntentFilter(action));
		}
	}

	/** Launcher -> wizard button -> the browser, once its scan is over. */
	public static ThemeBrowserActivity browse() throws Exception {
		Activity mode = Robolectric.buildActivity(TemplateModeSelectActivity.class, new Intent(Intent.ACTION_MAIN))
				.setup().get();
		mode.findViewById(R.id.btn_mode_apply_wizard).performClick();
		ThemeBrowserActivity browser = Robolectric.buildActivity(ThemeBrowserActivity.class,
				shadowOf(mode).getNextStartedActivity()).setup().get();
		waitForScan();
		return browser;
	}

	/** The browser as the system starts it for a VIEW of the file. */
	static ThemeBrowserActivity view(File file) throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		// The component is resolved through the package manager, so the manifest's VIEW filter
		// must match the file or resolveActivity finds nothing.
		view.setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name));
		ThemeBrowserActivity browser = Robolectric.buildActivity(ThemeBrowserActivity.class, view).setup().get();
		waitForScan();
		return browser;
	}

	static void waitForScan() throws InterruptedException {
		while (FileSearcher.getInstance().isSearching())
			Thread.sleep(10);
		// Work the scan posted back to the main thread runs only when the paused looper is idled.
		idle();
	}

	/** Taps the grid cell, then the popup menu's item of that id. */
	static void menu(ThemeBrowserActivity browser, int position, int id) {
		GridView grid = (GridView) browser.findViewById(R.id.theme_browser_grid_view);
		// The cell's view comes straight from the adapter, and the position doubles as the row id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		idle();
		// The popup menu is a dialog holding a grid, and its items are matched by id rather than
		// position, so their order does not matter.
		GridView items = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			if (items.getAdapter().getItemId(i) == id)
				items.performItemClick(null, i, id);
	}

	/** A .gotheme as the packer writes it: the list page's config and the popup picture. */
	static File pack(File file) throws IOException {
		// Parent folders are created so callers can name a directory that does not yet exist.
		file.getParentFile().mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		// A pack holds three entries: the config, the list page picture and the popup picture; the
		// .jpg entries hold PNG bytes because tests compare only the bytes.
		zip.putNextEntry(new ZipEntry(".temp/msg_config.bin"));
		zip.write(CONFIG);
		zip.putNextEntry(new ZipEntry(".temp/msg_port.jpg"));
		zip.write(png());
		zip.putNextEntry(new ZipEntry(".temp/popup.jpg"));
		zip.write(png());
		zip.close();
		return file;
	}

	static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An 8x8 blank bitmap is encoded anew on each call, and tests compare the result with
		// stored bytes, so they rely on the encoding being repeatable.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The pack's row in the database, as a publish leaves it. */
	static void published(File file) {
		ThemeInfo info = new ThemeInfo(RuntimeEnvironment.getApplication());
		// The source URL holds the file path, which is what existsByPath and the published flag
		// are matched against.
		info.setSourceUrl(file.getPath());
		info.setServerId(3);
		new PublicThemeDao(RuntimeEnvironment.getApplication()).insert(info);
	}

	public static Set<String> entries(ZipFile zip) {
		Set<String> names = new HashSet<String>();
		// Collections.list turns the zip's Enumeration into a list that the loop can walk.
		for (ZipEntry e : Collections.list(zip.entries()))
			names.add(e.getName());
		return names;
	}

	public static byte[] read(ZipFile zip, String name) throws IOException {
		java.io.InputStream in = zip.getInputStream(zip.getEntry(name));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads one byte at a time until read returns -1 at the end of the entry.
		for (int b; (b = in.read()) != -1;)
			out.write(b);
		return out.toByteArray();
	}

	static void idle() {
		// Runs every task queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
