package com.evrotia.gosms.wallpaperplugin.share;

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
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.database.ThemeDatabaseHelper;
import com.evrotia.gosms.wallpaperplugin.image.FileSearcher;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Share, publish, review status and delete against stubs/ShareServer.java, which the app reaches
 * under its own server names through the JVM's HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
	static final int MAX_PART = 4096;
	static Process server;
	static File data;

	@BeforeClass
	public static void startServer() throws Exception {
		data = Files.createTempDirectory("share-server").toFile();
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/ShareServer.java", "" + port, data.getPath(), "" + MAX_PART)
				.redirectErrorStream(true).redirectOutput(new File(data, "server.log")).start();
		for (int i = 0; ; i++) {
			try {
				new Socket("127.0.0.1", port).close();
				break;
			} catch (java.io.IOException e) {
				if (i == 300) throw e;
				Thread.sleep(100);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.destroy();
	}

	@Before
	public void clearPacks() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		File dir = new File(ThemeBrowserActivity.searchDirectories[0]);
		dir.mkdirs();
		for (File f : dir.listFiles()) f.delete();
	}

	@Test
	public void shareUploadSendsTheReturnedUrl() throws Exception {
		byte[] content = bytes(3000);
		assertArrayEquals(content, share(content));
	}

	@Test
	public void shareUploadResumesFromTheServerOffset() throws Exception {
		byte[] content = bytes(10000); // the server keeps MAX_PART bytes a request
		assertArrayEquals(content, share(content));
	}

	@Test
	public void publishChecksTheFormAndStoresTheServerId() throws Exception {
		File pack = pack();
		PublishThemeActivity form = Robolectric.buildActivity(PublishThemeActivity.class,
				new Intent().putExtra("themepack_path", pack.getPath())).setup().get();
		fill(form, "Ann", "Blue sky", "Calm");
		form.legalCheckBox.performClick();
		form.submitButton.performClick();
		assertEquals(form.getString(R.string.publish_theme_toast_incomplete), ShadowToast.getTextOfLatestToast());

		submit(form, new String[] {"Art", "Dark"});
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		Object[] row = row();
		String id = "" + row[3];
		assertEquals(pack.getPath(), row[0]);
		assertEquals(1, row[1]);
		assertEquals("http://share-host.example/SmsGetFile/themes/" + id, row[2]);
		assertTrue(read("themes/" + id + "/meta.txt")
				.startsWith("tn=Blue sky\r\nintro=Calm\r\nau=Ann\r\nlabel=Art,Dark\r\nvps=1.6#"));
		assertArrayEquals(Files.readAllBytes(pack.toPath()),
				Files.readAllBytes(new File(data, "themes/" + id + "/theme.gotheme").toPath()));
	}

	@Test
	public void reviewStatusQueryFollowsTheServer() throws Exception {
		File pack = pack();
		publish(pack);
		String id = "" + row()[3];
		ThemeBrowserActivity browser = browse();
		assertTrue(browser.themePackAdapter.getItem(1).enabled);
		browser.selectedPosition = 1;
		ThemeBrowserMenuListener menu = new ThemeBrowserMenuListener(browser);

		menu.onMenuClick(104);
		idle();
		assertEquals(browser.getString(R.string.share_theme_dlg_status_censoring), dialogMessage());
		assertEquals(1, row()[1]);

		Files.write(new File(data, "themes/" + id + "/status").toPath(), "0".getBytes());
		menu.onMenuClick(104);
		idle();
		assertEquals(browser.getString(R.string.share_theme_dlg_status_passed), ShadowToast.getTextOfLatestToast());
		Intent search = shadowOf(browser).getNextStartedActivity();
		assertEquals("com.jb.gosms.wallpaper.search", search.getAction());
		assertEquals(Integer.parseInt(id), search.getIntExtra("theme_id", 0));
		assertEquals(0, row()[1]);

		Files.write(new File(data, "themes/" + id + "/status").toPath(), "-1".getBytes());
		menu.onMenuClick(104);
		idle();
		assertEquals(browser.getString(R.string.share_theme_dlg_status_failure), dialogMessage());
		assertEquals(-1, row()[1]);
	}

	@Test
	public void deleteRemovesThePackItsRowsAndItsIndexLine() throws Exception {
		File pack = pack();
		publish(pack);
		ThemeBrowserActivity browser = browse();
		browser.selectedPosition = 1;
		new ThemeBrowserMenuListener(browser).onMenuClick(103);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
		assertFalse(pack.exists());
		assertNull(row());
		assertEquals(1, browser.themePackAdapter.getCount());

		browse(); // the next scan rewrites the index from what it has
		assertFalse(read(ThemeBrowserActivity.INDEX_FILE).contains(pack.getPath()));
	}

	@Test
	public void labelsAreTypedOrPickedOnceAndReturned() {
		SelectLabelsActivity select = Robolectric.buildActivity(SelectLabelsActivity.class,
				new Intent().putExtra("theme_labels", new String[] {"Mine"})).setup().get();
		String candidate = select.getResources().getStringArray(R.array.theme_candidate_labels)[0];
		EditText edit = (EditText) select.findViewById(R.id.select_labels_edit_label);
		edit.setText("  ");
		select.findViewById(R.id.select_labels_btn_add).performClick();
		edit.setText("Mine");
		select.findViewById(R.id.select_labels_btn_add).performClick();
		assertEquals(select.getString(R.string.select_labels_toast_label_exist), ShadowToast.getTextOfLatestToast());
		edit.setText(candidate);
		select.findViewById(R.id.select_labels_btn_add).performClick();
		assertTrue(label(select.candidateLabels, candidate).isChecked());
		assertArrayEquals(new String[] {"Mine", candidate}, select.selectedLabels.getLabels());

		label(select.selectedLabels, candidate).performClick();
		assertFalse(label(select.candidateLabels, candidate).isChecked());
		select.findViewById(R.id.select_labels_btn_confirm).performClick();
		assertArrayEquals(new String[] {"Mine"},
				shadowOf(select).getResultIntent().getStringArrayExtra("theme_labels"));
	}

	/** Shares the pack with a text-only app, which gets the uploaded file's URL; returns what the server holds. */
	private byte[] share(byte[] content) throws Exception {
		Files.write(new File(ThemeBrowserActivity.searchDirectories[0], "shared.gotheme").toPath(), content);
		ThemeBrowserActivity browser = browse();
		ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.SendActivity");
		shadowOf(browser.getPackageManager()).addActivityIfNotPresent(chat);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		shadowOf(browser.getPackageManager()).addIntentFilterForActivity(chat, filter);

		browser.selectedPosition = 1;
		new ThemeBrowserMenuListener(browser).onMenuClick(102);
		((ListView) ((ListDialog) ShadowDialog.getLatestDialog()).getCustomView()).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
		idle();
		Intent sent = shadowOf(browser).getNextStartedActivity();
		assertEquals(chat, sent.getComponent());
		String[] text = sent.getStringExtra(Intent.EXTRA_TEXT).split(" ");
		String url = text[text.length - 1];
		assertTrue(url.startsWith("http://share-host-intl.example/files/"));
		return Files.readAllBytes(new File(data, "files/" + url.split("/")[4]).toPath());
	}

	private void publish(File pack) {
		PublishThemeActivity form = Robolectric.buildActivity(PublishThemeActivity.class,
				new Intent().putExtra("themepack_path", pack.getPath())).setup().get();
		fill(form, "Ann", "Blue sky", "Calm");
		form.legalCheckBox.performClick();
		submit(form, new String[] {"Art"});
	}

	private void fill(PublishThemeActivity form, String author, String name, String intro) {
		((EditText) form.findViewById(R.id.publish_edit_author)).setText(author);
		((EditText) form.findViewById(R.id.publish_edit_name)).setText(name);
		((EditText) form.findViewById(R.id.publish_edit_intro)).setText(intro);
	}

	private void submit(PublishThemeActivity form, String[] labels) {
		form.onActivityResult(41, Activity.RESULT_OK, new Intent().putExtra("theme_labels", labels));
		form.submitButton.performClick();
		idle();
	}

	private ThemeBrowserActivity browse() throws InterruptedException {
		ThemeBrowserActivity browser = Robolectric.buildActivity(ThemeBrowserActivity.class).setup().get();
		while (FileSearcher.getInstance().isSearching()) Thread.sleep(10);
		idle();
		return browser;
	}

	/** path, is_censored, url, server_id of the only row, or null. */
	private Object[] row() {
		ThemeDatabaseHelper db = new ThemeDatabaseHelper(RuntimeEnvironment.getApplication());
		Cursor c = db.getReadableDatabase()
				.rawQuery("SELECT path, is_censored, url, server_id FROM gosms_public_themes", null);
		Object[] row = c.moveToFirst() ? new Object[] {c.getString(0), c.getInt(1), c.getString(2), c.getInt(3)} : null;
		assertFalse(c.moveToNext());
		c.close();
		db.close();
		return row;
	}

	private File pack() throws Exception {
		File pack = new File(ThemeBrowserActivity.searchDirectories[0], "mine.gotheme");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack));
		zip.putNextEntry(new ZipEntry("msg_config.bin"));
		zip.write(bytes(500));
		zip.close();
		return pack;
	}

	private static CompoundButton label(LabelsView labels, String text) {
		for (int i = 0; i < labels.getChildCount(); i++) {
			CompoundButton button = (CompoundButton) labels.getChildAt(i);
			if (button.getText().toString().equals(text)) return button;
		}
		return null;
	}

	private String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
	}

	private static String read(String path) throws Exception {
		File file = path.startsWith("/") ? new File(path) : new File(data, path);
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static byte[] bytes(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) b[i] = (byte) (i * 31 + i / 7);
		return b;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
