package com.evrotia.gosms.wallpaperplugin.cropimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.evrotia.gosms.wallpaperplugin.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A 200x100 picture: red left quarter, green middle half, blue right quarter. */
	private Intent cropIntent(File out) throws Exception {
		Bitmap src = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.GREEN);
		for (int y = 0; y < 100; y++) {
			for (int x = 0; x < 50; x++) {
				src.setPixel(x, y, Color.RED);
				src.setPixel(150 + x, y, Color.BLUE);
			}
		}
		File in = tmp.newFile("in.png");
		FileOutputStream os = new FileOutputStream(in);
		src.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		Intent intent = new Intent().setData(Uri.fromFile(in));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		intent.putExtra("aspectX", Integer.valueOf(1));
		intent.putExtra("aspectY", Integer.valueOf(1));
		intent.putExtra("outputX", Integer.valueOf(30));
		intent.putExtra("outputY", Integer.valueOf(30));
		return intent;
	}

	@Test
	public void saveWritesCentredCropOfAskedSizeIntoNewFolder() throws Exception {
		File out = new File(tmp.getRoot(), "crop/crop.png");
		CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, cropIntent(out)).setup().get();
		activity.findViewById(R.id.crop_save).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// decodeFile needs java.io opened to Robolectric's native graphics; a byte stream does not.
		Bitmap saved = BitmapFactory.decodeStream(new ByteArrayInputStream(Files.readAllBytes(out.toPath())));
		assertEquals(30, saved.getWidth());
		assertEquals(30, saved.getHeight());
		// The largest centred square of the 200x100 picture is the green middle.
		assertEquals(Color.GREEN, saved.getPixel(1, 15));
		assertEquals(Color.GREEN, saved.getPixel(28, 15));
	}

	@Test
	public void cancelReturnsCanceledAndWritesNothing() throws Exception {
		File out = new File(tmp.getRoot(), "crop/crop.png");
		CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, cropIntent(out)).setup().get();
		activity.findViewById(R.id.crop_cancel).performClick();

		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertFalse(out.exists());
	}
}
