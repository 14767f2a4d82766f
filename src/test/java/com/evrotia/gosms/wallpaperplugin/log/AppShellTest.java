/*
 * Covers small shared pieces of the app shell, each case setting up its own activity or package
 * through Robolectric. It checks the custom dialog's button wiring and the usage counters written
 * to a properties file in an installed host package's data folder. It also checks the log file
 * that records a crash on any thread, a layout rectangle turned backwards, and the no-storage
 * dialog.
 */
package com.evrotia.gosms.wallpaperplugin.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.TextView;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.TemplateModeSelectActivity;
import com.evrotia.gosms.wallpaperplugin.constant.Const;
import com.evrotia.gosms.wallpaperplugin.view.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

	@Test
	public void dialogButtonCallsListenerThenDismisses() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		final List<Integer> which = new ArrayList<Integer>();
		CustomDialog dialog = new CustomDialog(activity);
		// The listener receives the which value of the pressed button. It is collected in a list
		// because an anonymous class can only change the contents of a final reference.
		dialog.setPositiveButton(R.string.btn_okey, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int w) {
				which.add(w);
			}
		});
		dialog.show();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.button_positive).performClick();
		assertEquals(DialogInterface.BUTTON_POSITIVE, (int) which.get(0));
		// The dialog closes itself after the listener runs, since the listener here does not
		// dismiss it.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void countersReachTheHostsFileAndAddUpThere() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		// A host package is installed with a real temporary data folder, so the counters have
		// somewhere to write files/funWallPaper.xml.
		PackageInfo host = new PackageInfo();
		host.packageName = "com.jb.gosms";
		host.applicationInfo = new ApplicationInfo();
		host.applicationInfo.packageName = host.packageName;
		host.applicationInfo.dataDir = RuntimeEnvironment.getTempDirectory().create("gosms").toString();
		shadowOf(app.getPackageManager()).installPackage(host);
		// Cleared first so counts from earlier cases do not add in.
		BackgroundDataStore.clear();
		File file = new File(host.applicationInfo.dataDir, "files/funWallPaper.xml");
		// Two rounds prove the counts add up in the file: round 1 expects "1:L:1" and round 2
		// "1:L:2" for the same key.
		for (int round = 1; round <= 2; round++) {
			Activity mode = Robolectric.buildActivity(TemplateModeSelectActivity.class, new Intent(Intent.ACTION_MAIN))
					.setup().get();
			// Pressing the apply-wizard button is the action whose count is read below.
			mode.findViewById(R.id.btn_mode_apply_wizard).performClick();
			// The timer's task: its first run finds keys added since the timer started and only
			// starts it again; the next one writes.
			new DataFlushTask().run();
			new DataFlushTask().run();
			Properties counts = new Properties();
			FileInputStream in = new FileInputStream(file);
			// The file is in Properties XML form, hence loadFromXML rather than load.
			counts.loadFromXML(in);
			in.close();
			assertEquals("1:L:" + round, counts.getProperty("590597"));
		}
	}

	@Test
	public void anUncaughtExceptionIsWrittenToTheLogFile() throws Exception {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("crash in a worker");
			}
		});
		thread.start();
		// Joined so the thread has died, and its uncaught exception been handled, before the log
		// is read.
		thread.join();
		// ISO-8859-1 maps every byte to a character, so any bytes in the log decode without error.
		String log = new String(Files.readAllBytes(new File(Const.IMAGE_FILE_PATH, "wallpapererr.log").toPath()),
				"ISO-8859-1");
		assertTrue(log.contains("java.lang.IllegalStateException: crash in a worker"));
	}

	@Test
	public void aZoneTurnedAQuarterBackwardsKeepsAPositiveSize() {
		// The top edge points down and the left edge right: -90 degrees, -180 with a base of -90.
		LayoutRect quarter = GeometryUtil.computeLayoutRect(100, 50, 0f, 1f, 0, 0, 0, 100, 100, 0);
		assertEquals(-90f, quarter.angle, 0f);
		// A delta of 1 absorbs rounding in the computed size. The quarter turn swaps 100 by 50
		// into 50 by 100, and adding the base angle of -90 swaps it back.
		assertEquals(50, quarter.width, 1);
		assertEquals(100, quarter.height, 1);
		LayoutRect half = GeometryUtil.computeLayoutRect(100, 50, -90f, 1f, 0, 0, 0, 100, 100, 0);
		assertEquals(100, half.width, 1);
		assertEquals(50, half.height, 1);
	}

	@Test
	public void removedStorageShowsNoSdCardDialog() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(SdCardUtil.isSdCardMounted());
		// The dialog is found through ShadowDialog and identified by its title text from
		// resources.
		SdCardUtil.showNoSdCardDialog(activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.dialog_no_sdcard_title),
				((TextView) dialog.findViewById(R.id.title)).getText().toString());
	}
}
