package com.evrotia.gosms.wallpaperplugin.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.TextView;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.view.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

	@Test
	public void dialogButtonCallsListenerThenDismisses() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		final List<Integer> which = new ArrayList<Integer>();
		CustomDialog dialog = new CustomDialog(activity);
		dialog.setPositiveButton(R.string.btn_okey, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int w) {
				which.add(w);
			}
		});
		dialog.show();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.button_positive).performClick();
		assertEquals(DialogInterface.BUTTON_POSITIVE, (int) which.get(0));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void countersAddUpPerKey() {
		BackgroundDataStore.clear();
		BackgroundDataStore.increment(590337);
		BackgroundDataStore.increment(590337);
		BackgroundDataStore.increment(590338);
		assertEquals(2L, ((VersionedValue) BackgroundDataStore.snapshot().get(590337)).value);
		assertEquals(1L, ((VersionedValue) BackgroundDataStore.snapshot().get(590338)).value);
		BackgroundDataStore.clear();
	}

	@Test
	public void removedStorageShowsNoSdCardDialog() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(SdCardUtil.isSdCardMounted());
		SdCardUtil.showNoSdCardDialog(activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.dialog_no_sdcard_title),
				((TextView) dialog.findViewById(R.id.title)).getText().toString());
	}
}
