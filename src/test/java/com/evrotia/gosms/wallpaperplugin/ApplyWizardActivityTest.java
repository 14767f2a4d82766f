/*
 * Drives the apply wizard end to end under Robolectric. setUp puts a 40x60 PNG in each wallpaper
 * folder, and installHost registers the host's page activities and service with the package
 * manager. Helper methods walk the real screens (mode selector, wallpaper grid, creator) to obtain
 * the wizard's start intent. pick and hostAnswers play the two activities the wizard starts for a
 * result, with request codes 21 and 22, and feed their results back through receiveResult. The
 * tests check the page flow, the warnings when no picture is left, the Back dialog, the service
 * request, and the upgrade offer when the host's actions are missing.
 */
package com.evrotia.gosms.wallpaperplugin;

import static com.evrotia.gosms.wallpaperplugin.share.ThemeBrowserActivityTest.entries;
import static com.evrotia.gosms.wallpaperplugin.share.ThemeBrowserActivityTest.read;
import static org.junit.Assert.assertArrayEquals;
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
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.gosms.wallpaperplugin.image.ImageFileHelper;
import com.evrotia.gosms.wallpaperplugin.imageviewer.ImageViewer;
import com.evrotia.gosms.wallpaperplugin.share.ThemeApplyHelper;
import com.evrotia.gosms.wallpaperplugin.share.ThemeBrowserActivity;
import com.evrotia.gosms.wallpaperplugin.share.ThemeBrowserActivityTest;
import com.evrotia.gosms.wallpaperplugin.share.ThemeFileUtil;
import com.evrotia.gosms.wallpaperplugin.share.ThemePacker;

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
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipFile;

/**
 * The apply wizard as the app opens it: from the theme browser's create cell, a creator's finish
 * dialog and the wallpaper grid's theme action. The SMS host app's part is played here: its page
 * activities and apply service are registered with the package manager, its page requests
 * answered.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyWizardActivityTest {
	/**
	 * Action suffixes of the host's three page activities in wizard order; each one is also the
	 * result extra that carries that page's config bytes.
	 */
	static final String[] PAGES = { "conversationlist", "composemessage", "popup" };
	/**
	 * Result extra names of each page's preview file, in the same order as PAGES.
	 */
	static final String[] PREVIEWS = { "conlist_thumail", "compose_thumail", "popup_thumail" };
	/**
	 * The shadow of the application's package manager, where the host's components are registered.
	 */
	ShadowPackageManager pm;

	@Before
	public void setUp() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// A wallpaper in each of the grid's folders.
		for (String folder : new String[] { "portrait/", "landscape/", "popup/" }) {
			// The folders are appended directly to ImageFileHelper.ROOT_DIR, which is expected to
			// end with a slash.
			File dir = new File(ImageFileHelper.ROOT_DIR + folder);
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, "wall.png"));
			Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
	}

	@Test
	public void createFillsEachPageFromTheGridAppliesItInTheHostAndSavesThePack() throws Exception {
		installHost();
		ThemeBrowserActivityTest.clean();
		ThemeBrowserActivity browser = ThemeBrowserActivityTest.browse();
		GridView packs = (GridView) browser.findViewById(R.id.theme_browser_grid_view);
		// The pack count before the wizard runs, compared at the end to show that one pack was
		// added.
		int listed = packs.getAdapter().getCount();
		packs.performItemClick(packs.getAdapter().getView(0, null, packs), 0, 0); // the create cell
		ShadowActivity.IntentForResult create = shadowOf(browser).getNextStartedActivityForResult();
		// The browser starts the wizard for a result with code 32; the same intent is handed back
		// through receiveResult at the end of the test.
		assertEquals(32, create.requestCode);
		ApplyWizardActivity wizard = Robolectric.buildActivity(ApplyWizardActivity.class, create.intent).setup().get();
		Button prev = (Button) wizard.findViewById(R.id.btn_apply_wiz_prev);
		Button next = (Button) wizard.findViewById(R.id.btn_apply_wiz_next);
		// Slot ids per page, portrait first, then landscape; the third page has a single slot.
		int[][] slots = { { R.id.img_wiz_msg_port, R.id.img_wiz_msg_land },
				{ R.id.img_wiz_conv_port, R.id.img_wiz_conv_land }, { R.id.img_wiz_popup } };
		// Only pages 1 and 2 get a preview file back, so the pack's thumb.jpg and thumb1.jpg come
		// from these, the second holding "preview 2".
		String[] previews = { null, preview("preview 1"), preview("preview 2") };
		String port = null;
		for (int page = 0; page < 3; page++) {
			// A first picture goes to the host's page at once; "apply" sends the page's pictures
			// with the config the host gave, and the host answers anew.
			port = pick(wizard, slots[page][0]);
			// The host's first answer carries config {1}, which the apply request below must send
			// back.
			assertEquals(port, hostAnswers(wizard, page, new byte[] { 1 }, previews[page]).getStringExtra("file_port"));
			// The popup page has no landscape slot, so its request carries a null file_land.
			String land = page < 2 ? pick(wizard, slots[page][1]) : null;
			wizard.findViewById(R.id.btn_apply_wiz_apply).performClick();
			// The configs 10, 11 and 12 mark each page's final answer so the pack's config files
			// can be told apart: 10 is expected in msg_config.bin and 12 in popup_config.bin.
			Intent request = hostAnswers(wizard, page, new byte[] { (byte) (10 + page) }, previews[page]);
			assertArrayEquals(new byte[] { 1 }, request.getByteArrayExtra(PAGES[page]));
			assertEquals(port, request.getStringExtra("file_port"));
			assertEquals(land, request.getStringExtra("file_land"));
			// After leaving page 1 the next button reads complete, because page 2 is the last.
			if (page < 2) {
				next.performClick();
				assertEquals(View.VISIBLE, prev.getVisibility());
				assertEquals(wizard.getString(page == 1 ? R.string.apply_wizard_btn_complete
						: R.string.apply_wizard_btn_next), next.getText().toString());
			}
		}
		// Two steps back reach page 0, where prev is gone and next reads next again; three next
		// presses then return to the last page and press complete, which opens the save dialog.
		prev.performClick();
		prev.performClick();
		assertEquals(View.GONE, prev.getVisibility());
		assertEquals(wizard.getString(R.string.apply_wizard_btn_next), next.getText().toString());
		for (int i = 0; i < 3; i++)
			next.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick(); // save

		// The pack: each page's config and pictures, the host's previews numbered as they come.
		assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
		// The result extra names the saved pack; the toast joins the saved message and this path.
		String path = shadowOf(wizard).getResultIntent().getStringExtra("themepack_path");
		assertEquals(wizard.getString(R.string.apply_wizard_toast_saved) + path, ShadowToast.getTextOfLatestToast());
		ZipFile zip = new ZipFile(path);
		Set<String> expected = new HashSet<String>();
		// Each entry sits under .temp/, and the set comparison fails on any extra or missing
		// entry.
		for (String name : new String[] { "msg_config.bin", "conv_config.bin", "popup_config.bin", "msg_port.jpg",
				"msg_land.jpg", "conv_port.jpg", "conv_land.jpg", "popup.jpg", "thumb.jpg", "thumb1.jpg" })
			expected.add(".temp/" + name);
		assertEquals(expected, entries(zip));
		assertArrayEquals(new byte[] { 10 }, read(zip, ".temp/msg_config.bin"));
		assertArrayEquals(new byte[] { 12 }, read(zip, ".temp/popup_config.bin"));
		assertEquals("preview 2", new String(read(zip, ".temp/thumb1.jpg")));
		// port holds the last picture picked, the popup page's, so the pack's popup.jpg must have
		// its bytes.
		assertArrayEquals(Files.readAllBytes(new File(port).toPath()), read(zip, ".temp/popup.jpg"));
		zip.close();
		// The browser lists the new pack.
		shadowOf(browser).receiveResult(create.intent, Activity.RESULT_OK, shadowOf(wizard).getResultIntent());
		assertEquals(listed + 1, packs.getAdapter().getCount());
	}

	@Test
	public void clearingAPictureDropsItWithItsPageConfig() throws Exception {
		installHost();
		ApplyWizardActivity wizard = Robolectric.buildActivity(ApplyWizardActivity.class, fromGrid()).setup().get();
		ImageView slot = (ImageView) wizard.findViewById(R.id.img_wiz_msg_port);
		// When started from the grid's theme action, the first slot already holds that wallpaper.
		assertNotNull(slot.getDrawable());
		wizard.findViewById(R.id.btn_apply_wiz_apply).performClick();
		// Config {5} is now held for page 0 and must disappear together with the picture.
		hostAnswers(wizard, 0, new byte[] { 5 }, null);

		wizard.findViewById(R.id.img_wiz_msg_port_remove).performClick();
		assertNull(slot.getDrawable());
		// With no picture left, "apply" and "complete" only warn.
		String warning = wizard.getString(R.string.apply_wizard_toast_warning);
		// A snapshot of the next pending start; it must be the same object after apply, which
		// shows that nothing new was started.
		Object started = shadowOf(wizard).peekNextStartedActivityForResult();
		wizard.findViewById(R.id.btn_apply_wiz_apply).performClick();
		assertEquals(warning, ShadowToast.getTextOfLatestToast());
		assertSame(started, shadowOf(wizard).peekNextStartedActivityForResult());
		// Cleared so the next check sees only the toast from complete.
		ShadowToast.reset();
		// Three next presses reach the last page and press complete with no picture.
		for (int i = 0; i < 3; i++)
			wizard.findViewById(R.id.btn_apply_wiz_next).performClick();
		assertEquals(warning, ShadowToast.getTextOfLatestToast());
		// A new picture goes to the host without the dropped config.
		wizard.findViewById(R.id.btn_apply_wiz_prev).performClick();
		wizard.findViewById(R.id.btn_apply_wiz_prev).performClick();
		pick(wizard, R.id.img_wiz_msg_port);
		// Picking sends the picture to the host at once, and that request lacks the
		// conversationlist extra, so config {5} was dropped.
		assertNull(hostAnswers(wizard, 0, new byte[] { 6 }, null).getByteArrayExtra("conversationlist"));
	}

	@Test
	public void backAsksToSaveOrToLeaveWithout() throws Exception {
		installHost();
		Intent fromCreator = fromCreator();
		// The creator's saved picture, later compared byte for byte with msg_port.jpg in the pack.
		String picture = fromCreator.getStringExtra("file_port_conversationlist");
		File packs = new File(ThemePacker.THEMEPACKS_DIR);
		packs.mkdirs();
		// The number of packs beforehand, used to show that leaving without saving writes none.
		int saved = packs.list().length;

		ApplyWizardActivity wizard = Robolectric.buildActivity(ApplyWizardActivity.class, fromCreator).setup().get();
		back(wizard);
		assertEquals(wizard.getString(R.string.apply_wizard_warning_dlg_title), dialogTitle());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_neutral).performClick(); // don't save
		assertTrue(wizard.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(wizard).getResultCode());
		assertEquals(saved, packs.list().length);

		// A fresh wizard from the same intent, this time saving from the Back dialog.
		wizard = Robolectric.buildActivity(ApplyWizardActivity.class, fromCreator).setup().get();
		back(wizard);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick(); // save
		assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
		ZipFile zip = new ZipFile(shadowOf(wizard).getResultIntent().getStringExtra("themepack_path"));
		assertArrayEquals(Files.readAllBytes(new File(picture).toPath()), read(zip, ".temp/msg_port.jpg"));
		zip.close();
	}

	@Test
	public void saveAndApplyHandsThePackToTheHostThenOpensItsMainScreen() throws Exception {
		installHost();
		Intent fromGrid = fromGrid();
		ActivityController<ApplyWizardActivity> controller = Robolectric.buildActivity(ApplyWizardActivity.class,
				fromGrid).setup();
		ApplyWizardActivity wizard = controller.get();
		wizard.findViewById(R.id.btn_apply_wiz_apply).performClick();
		// Only page 0 gets a config, so the service request must carry no extras for the other
		// pages.
		hostAnswers(wizard, 0, new byte[] { 7, 7 }, null);
		for (int i = 0; i < 3; i++)
			wizard.findViewById(R.id.btn_apply_wiz_next).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_neutral).performClick(); // save and apply

		Intent service = shadowOf(wizard.getApplication()).getNextStartedService();
		// The apply service is addressed by its action and by the host's package.
		assertEquals("com.jb.gosms.wallpaper.wizard.service", service.getAction());
		assertEquals("com.jb.gosms", service.getPackage());
		assertArrayEquals(new byte[] { 7, 7 }, service.getByteArrayExtra("conversationlist"));
		// The picture is copied into the workplace folder, and the service receives that copy's
		// path rather than the original's.
		assertEquals(ThemeFileUtil.WORKPLACE_DIR + "msg_port.jpg", service.getStringExtra("file_port_conversationlist"));
		assertArrayEquals(Files.readAllBytes(new File(fromGrid.getStringExtra("file_port_conversationlist")).toPath()),
				Files.readAllBytes(new File(ThemeFileUtil.WORKPLACE_DIR + "msg_port.jpg").toPath()));
		for (String key : new String[] { "file_land_conversationlist", "composemessage", "file_port_composemessage",
				"file_land_composemessage", "popup", "file_popup" })
			assertNull(key, service.getExtras().get(key));
		// A shared progress dialog stays up until the host reports back.
		assertTrue(ThemeApplyHelper.getSharedDialog().isShowing());

		// The host reports back through the wizard's own action.
		Intent done = new Intent("com.jb.gosms.wallpaper.servicefinish");
		// The manifest routes the host's finish action to the wizard itself, so it arrives through
		// newIntent.
		assertEquals(ApplyWizardActivity.class.getName(),
				wizard.getPackageManager().resolveActivity(done, 0).activityInfo.name);
		controller.newIntent(done);
		assertFalse(ThemeApplyHelper.getSharedDialog().isShowing());
		Intent main = shadowOf(wizard).getNextStartedActivity();
		// The host's main screen is opened by an explicit component.
		assertEquals(new ComponentName("com.jb.gosms", "com.jb.gosms.ui.mainscreen.GoSmsMainActivity"),
				main.getComponent());
		assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
		// With no preview from the host, the picture's thumbnail is the pack's thumb.jpg, which
		// the browser's grid shows.
		File pack = new File(shadowOf(wizard).getResultIntent().getStringExtra("themepack_path"));
		ZipFile zip = new ZipFile(pack);
		assertTrue(entries(zip).contains(".temp/thumb.jpg"));
		zip.close();
		assertNotNull(ThemeFileUtil.loadThumbnail(pack));

		// The same action starting a new wizard ends it at once, also with the host's main screen.
		ApplyWizardActivity late = Robolectric.buildActivity(ApplyWizardActivity.class, done).setup().get();
		assertTrue(late.isFinishing());
		assertEquals(main.getComponent(), shadowOf(late).getNextStartedActivity().getComponent());
	}

	@Test
	public void withoutTheHostsActionsTheWizardOffersAnUpgrade() throws Exception {
		// installHost is not called here, so the host's actions do not resolve and the wizard
		// shows its not-supported dialog.
		Intent fromCreator = fromCreator();
		// A store app that answers market links and a browser that answers http and https.
		ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
		pm.addActivityIfNotPresent(store);
		pm.addIntentFilterForActivity(store, viewFilter("market"));
		ComponentName web = new ComponentName("org.example.browser", "org.example.browser.Browse");
		pm.addActivityIfNotPresent(web);
		pm.addIntentFilterForActivity(web, viewFilter("http"));
		pm.addIntentFilterForActivity(web, viewFilter("https"));
		// With checkActivities on, starting an intent that nothing resolves fails, so the wizard
		// must choose a target that exists.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		// The upgrade opens the host's page in the store...
		ApplyWizardActivity wizard = Robolectric.buildActivity(ApplyWizardActivity.class, fromCreator).setup().get();
		assertEquals(wizard.getString(R.string.apply_wizard_notsupport_dlg_title), dialogTitle());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_neutral).performClick();
		Intent upgrade = shadowOf(wizard).getNextStartedActivity();
		assertEquals("market://search?q=pname:com.jb.gosms", upgrade.getDataString());
		// The store intent is limited to the store's package.
		assertEquals("com.android.vending", upgrade.getPackage());
		assertTrue(wizard.isFinishing());

		// ... or, with no store, the download link in a browser, over https.
		pm.removeActivity(store);
		wizard = Robolectric.buildActivity(ApplyWizardActivity.class, fromCreator).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_neutral).performClick();
		upgrade = shadowOf(wizard).getNextStartedActivity();
		assertEquals("https://203.0.113.10/soft/gosms//GOSmsPro.apk", upgrade.getDataString());
		assertTrue(wizard.isFinishing());
	}

	/** The SMS host app's three wizard pages and its apply service. */
	private void installHost() {
		// Each page activity answers its own wallpaper.wizard action; addActivityIfNotPresent
		// means a second call adds no duplicate.
		for (String page : PAGES) {
			ComponentName activity = new ComponentName("com.jb.gosms", "com.jb.gosms.wizard." + page);
			pm.addActivityIfNotPresent(activity);
			pm.addIntentFilterForActivity(activity, new IntentFilter("com.jb.gosms.wallpaper.wizard." + page));
		}
		ComponentName service = new ComponentName("com.jb.gosms", "com.jb.gosms.wizard.Service");
		// The service is matched by the action the wizard starts it with.
		pm.addServiceIfNotPresent(service);
		pm.addIntentFilterForService(service, new IntentFilter("com.jb.gosms.wallpaper.wizard.service"));
	}

	private static Activity launcher() {
		// The mode selector, started with ACTION_MAIN, is the first screen of the flows below.
		return Robolectric.buildActivity(TemplateModeSelectActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	/** Launcher -> list region -> the wallpaper grid, where the cell is tapped. */
	private static ImageViewer grid(int cell) {
		Activity mode = launcher();
		// The msg region starts the wallpaper grid, and that started intent is replayed into a new
		// ImageViewer.
		mode.findViewById(R.id.mode_selector_region_msg).performClick();
		ImageViewer grid = Robolectric.buildActivity(ImageViewer.class, shadowOf(mode).getNextStartedActivity())
				.setup().get();
		GridView cells = (GridView) grid.findViewById(R.id.albums);
		// Uses the adapter's own view for the cell, so the click goes through the grid's listener
		// with a real cell.
		cells.performItemClick(cells.getAdapter().getView(cell, null, cells), cell, cell);
		return grid;
	}

	/** The grid's "create free-form" cell -> save -> the finish dialog's "create theme". */
	private static Intent fromCreator() {
		ImageViewer grid = grid(0);
		WallpaperUnlimitedCreatorActivity creator = Robolectric.buildActivity(WallpaperUnlimitedCreatorActivity.class,
				shadowOf(grid).getNextStartedActivityForResult().intent).setup().get();
		shadowOf(creator).clickMenuItem(R.id.unlimited_item_creator_save);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick(); // save as it is
		ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick(); // create theme
		// The intent the creator started is the wizard's start intent; the Back test reads its
		// file_port_conversationlist.
		return shadowOf(creator).getNextStartedActivity();
	}

	/** A wallpaper of the grid -> its "theme" action. */
	private static Intent fromGrid() {
		ImageViewer grid = grid(2);
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_view)).performItemClick(null, 0, 100);
		// The started intent is the wizard's start from the grid, and it already holds
		// file_port_conversationlist.
		return shadowOf(grid).getNextStartedActivity();
	}

	/** Taps a slot: the wizard opens the grid (21), whose first wallpaper comes back; returns its path. */
	private static String pick(ApplyWizardActivity wizard, int slot) {
		wizard.findViewById(slot).performClick();
		ShadowActivity.IntentForResult open = shadowOf(wizard).getNextStartedActivityForResult();
		// 21 is the wizard's request code for picking from the grid.
		assertEquals(21, open.requestCode);
		ImageViewer grid = Robolectric.buildActivity(ImageViewer.class, open.intent).setup().get();
		((GridView) grid.findViewById(R.id.albums)).performItemClick(null, 2, 2);
		// The grid's own result code and intent are passed back, as the system would do after the
		// grid finishes.
		shadowOf(wizard).receiveResult(open.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		// The grid returns the picture's path under file_path.
		return shadowOf(grid).getResultIntent().getStringExtra("file_path");
	}

	/** The host's page (22) answers with its config and, if it made one, a preview file. */
	private static Intent hostAnswers(ApplyWizardActivity wizard, int page, byte[] config, String preview) {
		ShadowActivity.IntentForResult request = shadowOf(wizard).getNextStartedActivityForResult();
		// 22 is the code for every host page request; the action names the page.
		assertEquals(22, request.requestCode);
		assertEquals("com.jb.gosms.wallpaper.wizard." + PAGES[page], request.intent.getAction());
		// A null preview still puts the extra, only without a value, as when the host made no
		// preview.
		shadowOf(wizard).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().putExtra(PAGES[page], config).putExtra(PREVIEWS[page], preview));
		return request.intent;
	}

	private static String preview(String text) throws IOException {
		// Real files, so the wizard can read them into the pack; the text lets the test recognise
		// thumb1.jpg.
		File file = File.createTempFile("preview", ".jpg");
		Files.write(file.toPath(), text.getBytes());
		return file.getPath();
	}

	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static String dialogTitle() {
		// Reads the title view of the latest dialog by R.id.title.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
	}

	private static IntentFilter viewFilter(String scheme) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		// CATEGORY_DEFAULT is needed for an implicit startActivity to resolve to the activity.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		return filter;
	}
}
