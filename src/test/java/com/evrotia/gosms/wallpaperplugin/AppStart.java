package com.evrotia.gosms.wallpaperplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app as the system would on a phone, with Robolectric as the Android host:
 * resolves the manifest's MAIN/LAUNCHER activity, starts it with a launcher intent and saves a
 * picture of its window under target/. The extras that the SMS host app may pass are read from
 * system properties: -Dinterface_type=0|1|2 -Dorientation=1|2 -Dsave_now=true.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
		ResolveInfo info = found.get(0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		for (String key : new String[] { "interface_type", "orientation" }) {
			if (System.getProperty(key) != null) {
				launcher.putExtra(key, Integer.parseInt(System.getProperty(key)));
			}
		}
		if (System.getProperty("save_now") != null) {
			launcher.putExtra("save_now", Boolean.parseBoolean(System.getProperty("save_now")));
		}
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
		ShadowLooper.idleMainLooper();

		View root = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(picture));
		File out = new File("target/launcher.png").getAbsoluteFile();
		FileOutputStream stream = new FileOutputStream(out);
		picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Started " + info.activityInfo.name + "; picture of its window: " + out);
	}
}
