package com.evrotia.gosms.wallpaperplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;

import com.evrotia.gosms.wallpaperplugin.share.ThemePack;
import com.evrotia.gosms.wallpaperplugin.share.ThemePacker;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ApplyWizardActivityTest {

	@Test
	public void pickApplySaveAndApplyThenServiceFinishReturnsThePack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The SMS host app only declares the wizard's popup page, which the wizard probes at start.
		ComponentName popup = new ComponentName("com.jb.gosms", "com.jb.gosms.Popup");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(popup);
		pm.addIntentFilterForActivity(popup, new IntentFilter("com.jb.gosms.wallpaper.wizard.popup"));
		File image = new File(Environment.getExternalStorageDirectory(), "wall.png");
		FileOutputStream out = new FileOutputStream(image);
		Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		ActivityController<ApplyWizardActivity> controller = Robolectric.buildActivity(ApplyWizardActivity.class).setup();
		ApplyWizardActivity wizard = controller.get();
		ShadowActivity shadow = shadowOf(wizard);

		// Pick the list portrait picture: the image viewer (21) returns it, which starts the page's apply (22).
		wizard.findViewById(R.id.img_wiz_msg_port).performClick();
		ShadowActivity.IntentForResult viewer = shadow.getNextStartedActivityForResult();
		assertEquals(21, viewer.requestCode);
		shadow.receiveResult(viewer.intent, Activity.RESULT_OK,
				new Intent().putExtra("file_path", image.getAbsolutePath()).putExtra("image_index", 0));
		ShadowActivity.IntentForResult page = shadow.getNextStartedActivityForResult();
		assertEquals(22, page.requestCode);
		assertEquals("com.jb.gosms.wallpaper.wizard.conversationlist", page.intent.getAction());
		assertEquals(image.getAbsolutePath(), page.intent.getStringExtra("file_port"));
		shadow.receiveResult(page.intent, Activity.RESULT_OK,
				new Intent().putExtra("conversationlist", new byte[] { 7, 7 }));

		// Next, next, complete, then "save and apply".
		for (int i = 0; i < 3; i++)
			wizard.findViewById(R.id.btn_apply_wiz_next).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_neutral).performClick();
		Intent service = shadowOf(wizard.getApplication()).getNextStartedService();
		assertArrayEquals(new byte[] { 7, 7 }, service.getByteArrayExtra("conversationlist"));

		controller.newIntent(new Intent("com.jb.gosms.wallpaper.servicefinish"));
		assertEquals("com.jb.gosms", shadow.getNextStartedActivity().getComponent().getPackageName());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		String path = shadow.getResultIntent().getStringExtra("themepack_path");
		// With no preview from the host, the picture's thumbnail goes to thumb.jpg, not over the config.
		ZipFile zip = new ZipFile(path);
		assertNotNull(zip.getEntry(".temp/thumb.jpg"));
		zip.close();
		ThemePack pack = ThemePacker.unpack(path);
		assertArrayEquals(new byte[] { 7, 7 }, pack.getMessageBytes());
		assertNotNull(pack.getMessagePortPath());
	}
}
