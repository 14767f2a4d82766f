/*
 * Exercises theme-pack jobs started from the theme browser's menu: sharing the pack file or an
 * uploaded link, publishing with author, name, intro and labels, polling review status, and
 * deleting. A child JVM runs the stub server on a free port for the whole class, and the JVM's
 * HTTP proxy points at it, so every request the app makes lands there. The server keeps its state
 * under data, which cases read and change directly. Before each case the browser state is cleaned
 * and the busy marker removed. Helpers at the end drive the share chooser, the publish form and
 * the label screen, and read back the database row.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import static com.evrotia.gosms.wallpaperplugin.share.ThemeBrowserActivityTest.browse;
import static com.evrotia.gosms.wallpaperplugin.share.ThemeBrowserActivityTest.idle;
import static com.evrotia.gosms.wallpaperplugin.share.ThemeBrowserActivityTest.menu;
import static com.evrotia.gosms.wallpaperplugin.share.ThemeBrowserActivityTest.pack;
import static com.evrotia.gosms.wallpaperplugin.share.ThemeBrowserActivityTest.waitForScan;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.database.ThemeDatabaseHelper;
import com.evrotia.gosms.wallpaperplugin.image.FileUtil;
import com.evrotia.gosms.wallpaperplugin.view.LabelsView;
import com.evrotia.gosms.wallpaperplugin.view.ListDialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Share, publish, review status and delete from the theme browser, against stubs/ShareServer.java,
 * which the app reaches under its own server names through the JVM's HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
	/**
	 * Passed to the server as the most bytes it keeps from one request, so larger uploads must
	 * resume over several requests.
	 */
	static final int MAX_PART = 4096;
	/**
	 * The child server process, destroyed once all cases have run.
	 */
	static Process server;
	/**
	 * The server's storage folder. files/ holds shared uploads, and themes/<id>/ holds published
	 * themes with meta.txt, theme.gotheme and a status file. A file named busy here makes the
	 * server answer as busy.
	 */
	static File data;

	@BeforeClass
	public static void startServer() throws Exception {
		data = Files.createTempDirectory("share-server").toFile();
		// Binding to port 0 gets a free port from the system; it is released at once so the server
		// can bind it.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		// Starts the stub through the java launcher's single-file source mode, relative to the
		// working directory, passing port, storage folder and part size. Its output goes to
		// server.log in the storage folder.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/ShareServer.java", "" + port, data.getPath(), "" + MAX_PART)
				.redirectErrorStream(true).redirectOutput(new File(data, "server.log")).start();
		// Tries up to 301 connects 100 ms apart, about 30 seconds, until the server accepts; the
		// last failure is rethrown.
		for (int i = 0; ; i++) {
			try {
				new Socket("127.0.0.1", port).close();
				break;
			} catch (java.io.IOException e) {
				if (i == 300) throw e;
				Thread.sleep(100);
			}
		}
		// The proxy properties are set only after the server answers, so no request goes out
		// before it can be served.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	@AfterClass
	public static void stopServer() {
		// Cleared so later classes in the same JVM connect directly again.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.destroy();
	}

	@Before
	public void setUp() {
		ThemeBrowserActivityTest.clean();
		// Removing the busy marker lets each case start with a server that accepts uploads.
		new File(data, "busy").delete();
	}

	@Test
	public void shareToAFileTargetSendsThePackItself() throws Exception {
		File pack = pack(packFile());
		ThemeBrowserActivity browser = browse();
		ComponentName mail = target("org.example.mail.ComposeActivity");
		// Menu item 102 on list position 1 opens the share chooser in these cases.
		menu(browser, 1, 102);
		chooseTarget();
		Intent sent = shadowOf(browser).getNextStartedActivity();
		assertEquals(mail, sent.getComponent());
		// The mail target gets the pack file itself as the stream, not a link.
		assertEquals(Uri.fromFile(pack), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(browser.getString(R.string.share_theme_subject), sent.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void shareThroughTheServerResumesTheUploadThenSendsTheUrlText() throws Exception {
		// 10000 bytes arrive as 4096 + 4096 + 1808, so the upload must resume twice to complete.
		byte[] content = bytes(10000); // the server keeps MAX_PART bytes a request
		Files.write(packFile().toPath(), content);
		Intent sent = shareWithChat(browse());
		String url = url(sent);
		assertTrue(url, url.startsWith("http://share-host-intl.example/files/"));
		// The sent text is the trimmed share phrase, a space, the link, then a trailing space.
		assertEquals(string(R.string.share_theme_text).trim() + " " + url + " ", sent.getStringExtra(Intent.EXTRA_TEXT));
		// Byte equality proves the parts were joined in order. bytes() shifts by 585 or 586
		// between positions 4096 apart, so a part stored at the wrong offset would not match.
		assertArrayEquals(content, held(url));
	}

	@Test
	public void aSecondShareOffersTheAppsInstalledSince() throws Exception {
		pack(packFile());
		ThemeBrowserActivity browser = browse();
		target("org.example.chat.SendActivity");
		menu(browser, 1, 102);
		// Dismissed so that reopening the menu builds a fresh chooser from the apps installed by
		// then.
		ShadowDialog.getLatestDialog().dismiss();
		target("org.example.mail.ComposeActivity");
		menu(browser, 1, 102);
		// Both text targets are now offered.
		assertEquals(2, ((ListView) ((ListDialog) ShadowDialog.getLatestDialog()).getCustomView()).getCount());
	}

	@Test
	public void publishTakesEveryFieldUploadsAndKeepsTheServersId() throws Exception {
		File pack = pack(packFile());
		ThemeBrowserActivity browser = browse();
		menu(browser, 1, 105);
		ShadowActivity.IntentForResult toForm = shadowOf(browser).getNextStartedActivityForResult();
		// The browser opens the form with request code 42, and the form opens the label screen
		// with 41, the code that submit() below feeds back directly.
		assertEquals(42, toForm.requestCode);
		PublishThemeActivity form = Robolectric.buildActivity(PublishThemeActivity.class, toForm.intent).setup().get();
		fill(form, "Ann", "Blue sky", "Calm\nand clear");

		// Labels: a candidate picked, another typed.
		form.findViewById(R.id.publish_button_add_label).performClick();
		ShadowActivity.IntentForResult toLabels = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(41, toLabels.requestCode);
		SelectLabelsActivity select = Robolectric.buildActivity(SelectLabelsActivity.class, toLabels.intent).setup().get();
		// Art is a bundled candidate; Mine is typed and added, and the resulting order follows the
		// order of selection.
		label(select.candidateLabels, "Art").performClick();
		((EditText) select.findViewById(R.id.select_labels_edit_label)).setText("Mine");
		select.findViewById(R.id.select_labels_btn_add).performClick();
		select.findViewById(R.id.select_labels_btn_confirm).performClick();
		// Replays the label screen's result into the form, as the framework would on return.
		shadowOf(form).receiveResult(toLabels.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertArrayEquals(new String[] {"Art", "Mine"}, form.labelsView.getLabels());

		// The disclaimer opens in the host's web page, or in a browser when the host has none.
		ShadowPackageManager pm = shadowOf(form.getPackageManager());
		ComponentName web = new ComponentName("com.jb.gosms", "com.jb.gosms.webapp.GoSmsWebAppActivity");
		// While the web page activity is installed, the link goes to it with the disclaimer
		// address as the url extra.
		pm.addActivityIfNotPresent(web);
		TextView agreement = (TextView) form.findViewById(R.id.diytheme_agreement);
		ClickableSpan link = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0];
		link.onClick(agreement);
		Intent page = shadowOf(form).getNextStartedActivity();
		assertEquals(web, page.getComponent());
		assertEquals(PublishThemeActivity.diytheme_disclamer_url_en, page.getStringExtra("url"));
		pm.removeActivity(web);
		ComponentName browserApp = new ComponentName("org.example", "org.example.Browser");
		pm.addActivityIfNotPresent(browserApp);
		IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
		http.addCategory(Intent.CATEGORY_DEFAULT);
		http.addDataScheme("http");
		pm.addIntentFilterForActivity(browserApp, http);
		// With checkActivities on, Robolectric starts only an activity that resolves, so the
		// second click must reach the browser through its http VIEW filter.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		link.onClick(agreement);
		assertEquals(PublishThemeActivity.diytheme_disclamer_url_en, shadowOf(form).getNextStartedActivity().getDataString());

		// Submit waits for the terms; then the theme goes up and its server id is kept.
		assertFalse(form.submitButton.isEnabled());
		form.legalCheckBox.performClick();
		form.submitButton.performClick();
		// idle() lets the submit work finish before its toast and result are read.
		idle();
		assertEquals(string(R.string.publish_theme_toast_succeed), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		Object[] row = row();
		// The server's id, kept in the row, names the theme's folder on the server and ends its
		// url.
		String id = "" + row[3];
		assertEquals(pack.getPath(), row[0]);
		// A new publication is stored with is_censored 1, which the status case below shows as
		// still under review.
		assertEquals(1, row[1]);
		assertEquals("http://share-host.example/SmsGetFile/themes/" + id, row[2]);
		// The intro's line break arrives as a space, and the fields go in the order name, intro,
		// author, labels, then vps.
		assertTrue(read("themes/" + id + "/meta.txt")
				.startsWith("tn=Blue sky\r\nintro=Calm and clear\r\nau=Ann\r\nlabel=Art,Mine\r\nvps=1.6#"));
		// Publishing also writes the theme name as the pack's zip comment, and the server's copy
		// matches the pack as it is after that change.
		assertEquals("Blue sky", FileUtil.readZipComment(pack.getPath()));
		assertArrayEquals(Files.readAllBytes(pack.toPath()),
				Files.readAllBytes(new File(data, "themes/" + id + "/theme.gotheme").toPath()));
		// Back in the browser, the pack shows as published.
		shadowOf(browser).receiveResult(toForm.intent, Activity.RESULT_OK, null);
		waitForScan();
		// Item 1 is the pack, as in the menu calls.
		assertTrue(browser.themePackAdapter.getItem(1).published);
	}

	@Test
	public void reviewStatusFollowsTheServer() throws Exception {
		File pack = pack(packFile());
		publish(pack);
		String id = "" + row()[3];
		// The cases below change the review result by writing 0 or -1 to this file, or by deleting
		// it.
		File status = new File(data, "themes/" + id + "/status");
		ThemeBrowserActivity browser = browse();

		menu(browser, 1, 104);
		idle();
		assertEquals(browser.getString(R.string.share_theme_dlg_status_censoring), dialogMessage());
		// While the theme is still under review, the dialog says so and the row keeps 1.
		assertEquals(1, row()[1]);

		Files.write(status.toPath(), "0".getBytes());
		menu(browser, 1, 104);
		idle();
		assertEquals(browser.getString(R.string.share_theme_dlg_status_passed), ShadowToast.getTextOfLatestToast());
		// A passed review also opens a search for the theme by its server id.
		Intent search = shadowOf(browser).getNextStartedActivity();
		assertEquals("com.jb.gosms.wallpaper.search", search.getAction());
		assertEquals(Integer.parseInt(id), search.getIntExtra("theme_id", 0));
		assertEquals(0, row()[1]);

		Files.write(status.toPath(), "-1".getBytes());
		menu(browser, 1, 104);
		idle();
		assertEquals(browser.getString(R.string.share_theme_dlg_status_failure), dialogMessage());
		assertEquals(-1, row()[1]);

		assertTrue(status.delete()); // the server no longer knows the theme
		menu(browser, 1, 104);
		idle();
		assertEquals(browser.getString(R.string.share_theme_dlg_status_error), dialogMessage());
		// An unknown theme shows the error dialog but leaves the stored status at -1.
		assertEquals(-1, row()[1]);
	}

	@Test
	public void deleteRemovesThePackItsRowsAndItsIndexLine() throws Exception {
		File pack = pack(packFile());
		publish(pack);
		ThemeBrowserActivity browser = browse();
		menu(browser, 1, 103);
		// Delete asks first, and the positive button confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
		assertFalse(pack.exists());
		assertNull(row());
		// One entry is left in the browser's list once the pack is removed.
		assertEquals(1, browser.themePackAdapter.getCount());

		browse(); // the next scan rewrites the index from what it has
		// The index is read by its absolute path, through read's first branch.
		assertFalse(read(ThemeBrowserActivity.INDEX_FILE).contains(pack.getPath()));
	}

	@Test
	public void publishRefusesAnEmptyField() throws Exception {
		File pack = pack(packFile());
		// Each of the first three rows lacks one field; the fourth has every field but, below,
		// gets no label.
		String[][] fields = { {"", "Blue sky", "Calm"}, {"Ann", "", "Calm"}, {"Ann", "Blue sky", ""},
				{"Ann", "Blue sky", "Calm"} };
		for (int i = 0; i < fields.length; i++) {
			PublishThemeActivity form = form(pack);
			fill(form, fields[i][0], fields[i][1], fields[i][2]);
			form.legalCheckBox.performClick();
			// Only the first three get a label, so each submission misses exactly one required
			// value.
			submit(form, i < 3 ? new String[] {"Art"} : new String[0]); // the last has no label
			assertEquals(form.getString(R.string.publish_theme_toast_incomplete), ShadowToast.getTextOfLatestToast());
			// A refused form stays open for correction, and after all four no row has been
			// written.
			assertFalse(form.isFinishing());
		}
		assertNull(row());
	}

	@Test
	public void labelsRefuseAnEmptyOrATwiceGivenLabel() {
		SelectLabelsActivity select = Robolectric.buildActivity(SelectLabelsActivity.class,
				new Intent().putExtra("theme_labels", new String[] {"Mine"})).setup().get();
		// The screen opens with Mine already selected.
		EditText edit = (EditText) select.findViewById(R.id.select_labels_edit_label);
		// Blank text is not added, as the final selection shows.
		edit.setText("  ");
		select.findViewById(R.id.select_labels_btn_add).performClick();
		edit.setText("Mine");
		select.findViewById(R.id.select_labels_btn_add).performClick();
		assertEquals(select.getString(R.string.select_labels_toast_label_exist), ShadowToast.getTextOfLatestToast());
		edit.setText("Art");
		select.findViewById(R.id.select_labels_btn_add).performClick();
		// Typing a name that matches a candidate checks that candidate, and Art appears only once
		// among the selected labels.
		assertTrue(label(select.candidateLabels, "Art").isChecked());
		assertArrayEquals(new String[] {"Mine", "Art"}, select.selectedLabels.getLabels());

		// Tapping a chosen label takes it back.
		label(select.selectedLabels, "Art").performClick();
		assertFalse(label(select.candidateLabels, "Art").isChecked());
		select.findViewById(R.id.select_labels_btn_confirm).performClick();
		assertArrayEquals(new String[] {"Mine"},
				shadowOf(select).getResultIntent().getStringArrayExtra("theme_labels"));
	}

	@Test
	public void anUploadFailsWhenItsRetriesRunOutOrTheServerIsBusy() throws Exception {
		// 6 × 4096 = 24576 bytes need six requests.
		Files.write(packFile().toPath(), bytes(6 * MAX_PART)); // more than five requests carry
		assertNull(shareWithChat(browse()));
		assertEquals(string(R.string.share_theme_upload_fail), ShadowToast.getTextOfLatestToast());

		File pack = pack(packFile());
		// Published before the busy marker exists, so a server id is on record for the status
		// query below.
		publish(pack);
		assertTrue(new File(data, "busy").createNewFile());
		String busy = string(R.string.share_theme_upload_server_busy);
		ThemeBrowserActivity browser = browse();
		assertNull(shareWithChat(browser));
		assertEquals(busy, ShadowToast.getTextOfLatestToast());
		menu(browser, 1, 104);
		idle();
		// A busy server makes the status query show the general error dialog.
		assertEquals(browser.getString(R.string.share_theme_dlg_status_error), dialogMessage());
		PublishThemeActivity form = form(pack);
		fill(form, "Ann", "Blue sky", "Calm");
		form.legalCheckBox.performClick();
		submit(form, new String[] {"Art"});
		assertEquals(busy, ShadowToast.getTextOfLatestToast());
		// After a busy answer the form enables submit again and stays open for another try.
		assertTrue(form.submitButton.isEnabled());
		assertFalse(form.isFinishing());
	}

	private static File packFile() {
		// Placed in the first search directory so that the browser's scan finds it.
		return new File(ThemeBrowserActivity.searchDirectories[0], "mine.gotheme");
	}

	/** An app that takes ACTION_SEND of text; a class name with "mail" in it gets the file itself. */
	private static ComponentName target(String className) throws Exception {
		ComponentName target = new ComponentName("org.example", className);
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(target);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// A text/plain ACTION_SEND filter is what puts an app in the share chooser.
		filter.addDataType("text/plain");
		pm.addIntentFilterForActivity(target, filter);
		return target;
	}

	/**
	 * Clicks row 0 of the chooser list, which each calling case relies on being its target.
	 */
	private static void chooseTarget() {
		((ListView) ((ListDialog) ShadowDialog.getLatestDialog()).getCustomView()).performItemClick(null, 0, 0);
	}

	/** Shares the listed pack with a text-only app, which needs the upload; returns what it got, or null. */
	private static Intent shareWithChat(ThemeBrowserActivity browser) throws Exception {
		ComponentName chat = target("org.example.chat.SendActivity");
		menu(browser, 1, 102);
		chooseTarget();
		// A text-only target needs a link, so a confirm dialog asks to upload first.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick(); // upload first
		idle();
		Intent sent = shadowOf(browser).getNextStartedActivity();
		// Returns null when nothing was started or the start went elsewhere, as after a failed
		// upload.
		return sent != null && chat.equals(sent.getComponent()) ? sent : null;
	}

	private static String url(Intent sent) {
		String[] text = sent.getStringExtra(Intent.EXTRA_TEXT).split(" ");
		// split drops trailing empty strings, so despite the trailing space the link is the last
		// token.
		return text[text.length - 1];
	}

	/** What the server holds of the shared file at that URL. */
	private static byte[] held(String url) throws Exception {
		return Files.readAllBytes(new File(data, "files/" + url.split("/")[4]).toPath());
	}

	/** The publish form, with the intent the browser's publish action gives it. */
	private static PublishThemeActivity form(File pack) {
		return Robolectric.buildActivity(PublishThemeActivity.class,
				new Intent().putExtra("themepack_path", pack.getPath())).setup().get();
	}

	private static void publish(File pack) {
		PublishThemeActivity form = form(pack);
		fill(form, "Ann", "Blue sky", "Calm");
		form.legalCheckBox.performClick();
		// A complete form with one label, a submission that passes the form's checks.
		submit(form, new String[] {"Art"});
	}

	private static void fill(PublishThemeActivity form, String author, String name, String intro) {
		((EditText) form.findViewById(R.id.publish_edit_author)).setText(author);
		((EditText) form.findViewById(R.id.publish_edit_name)).setText(name);
		((EditText) form.findViewById(R.id.publish_edit_intro)).setText(intro);
	}

	private static void submit(PublishThemeActivity form, String[] labels) {
		// Feeds the label result straight into the form with request code 41, skipping the label
		// screen.
		form.onActivityResult(41, Activity.RESULT_OK, new Intent().putExtra("theme_labels", labels));
		form.submitButton.performClick();
		idle();
	}

	/** path, is_censored, url, server_id of the only row, or null. */
	private static Object[] row() {
		ThemeDatabaseHelper db = new ThemeDatabaseHelper(RuntimeEnvironment.getApplication());
		Cursor c = db.getReadableDatabase()
				.rawQuery("SELECT path, is_censored, url, server_id FROM gosms_public_themes", null);
		Object[] row = c.moveToFirst() ? new Object[] {c.getString(0), c.getInt(1), c.getString(2), c.getInt(3)} : null;
		// Fails if the table holds more than one row, so callers can treat the result as the only
		// publication.
		assertFalse(c.moveToNext());
		c.close();
		db.close();
		return row;
	}

	private static CompoundButton label(LabelsView labels, String text) {
		for (int i = 0; i < labels.getChildCount(); i++) {
			CompoundButton button = (CompoundButton) labels.getChildAt(i);
			// Matches on the visible text and returns null if no child has it.
			if (button.getText().toString().equals(text)) return button;
		}
		return null;
	}

	private static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static String read(String path) throws Exception {
		// A leading slash means an absolute path; any other path is taken as relative to the
		// server's data folder.
		File file = path.startsWith("/") ? new File(path) : new File(data, path);
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static byte[] bytes(int n) {
		byte[] b = new byte[n];
		// For i = 7 this gives 217 + 1 = 218, stored as -38. The i / 7 term keeps the sequence
		// from repeating every 256 or every 4096 bytes.
		for (int i = 0; i < n; i++) b[i] = (byte) (i * 31 + i / 7);
		return b;
	}
}
