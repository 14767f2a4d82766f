/*
 * Decodes the intent's picture scaled toward the screen size, hands it to CropImageView with the
 * requested aspect, and on Save draws the view's crop rectangle into a new bitmap written as PNG.
 * A failed decode finishes at once with no result set, so the caller sees RESULT_CANCELED. onClick
 * always finishes, and only a save that returns true sets RESULT_OK with the output Uri as data.
 */
package com.evrotia.gosms.wallpaperplugin.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.imageviewer.BitmapUtil;
import com.evrotia.gosms.wallpaperplugin.log.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the picture given as the intent data. The crop rectangle has the aspect of the extras
 * aspectX:aspectY and can be moved. Save writes it as PNG to the file Uri of the extra "output",
 * scaled to outputX x outputY, or else fitted into boardWidth x boardHeight, and returns
 * RESULT_OK. Cancel, Back or a failure return RESULT_CANCELED.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
	/**
	 * Decoded once in onCreate and used as the source of every save; it stays null only when
	 * decoding failed, and then the activity finishes before any view exists.
	 */
	private Bitmap bitmap;
	private CropImageView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri source = intent.getData();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		if (source != null) {
			// Sampling toward the screen's pixel size limits memory, so the crop rectangle is in
			// this decoded bitmap's pixels rather than the file's full resolution.
			bitmap = BitmapUtil.decodeSampled(getContentResolver(), source, dm.widthPixels, dm.heightPixels);
		}
		// Covers both a missing data Uri and a decode that returned null.
		if (bitmap == null) {
			Logger.warn("CropImageActivity", "Can't read the image " + source);
			finish();
			return;
		}
		setContentView(R.layout.crop_image);
		cropView = (CropImageView) findViewById(R.id.crop_image);
		// Missing aspect extras read as 0, which makes the view start with the whole bitmap
		// selected.
		cropView.setImage(bitmap, intent.getIntExtra("aspectX", 0), intent.getIntExtra("aspectY", 0));
		findViewById(R.id.crop_save).setOnClickListener(this);
		findViewById(R.id.crop_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.crop_save) {
			// Read only on Save; save() writes to the Uri's path, so it must be a file Uri.
			Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// A failed save leaves the result unset, so finish reports RESULT_CANCELED just as
			// Cancel does.
			if (save(output)) {
				setResult(RESULT_OK, new Intent().setData(output));
			}
		}
		finish();
	}

	private boolean save(Uri output) {
		Intent intent = getIntent();
		// This is the view's own live Rect, in bitmap pixels; its size is the output size unless
		// the extras below override it.
		Rect r = cropView.getCropRect();
		int w = r.width();
		int h = r.height();
		int outX = intent.getIntExtra("outputX", 0);
		int outY = intent.getIntExtra("outputY", 0);
		int boardW = intent.getIntExtra("boardWidth", 0);
		int boardH = intent.getIntExtra("boardHeight", 0);
		// If outputX and outputY are both positive, the output is stretched to exactly that size,
		// whatever the aspect. Otherwise, with a positive board, the crop is scaled down uniformly
		// to fit and never up. Example: an 800x600 crop on a 400x400 board gives s = min(1, 0.5,
		// 0.667) = 0.5, so 400x300; a 200x100 crop stays 200x100 because s is capped at 1.
		if (outX > 0 && outY > 0) {
			w = outX;
			h = outY;
		} else if (boardW > 0 && boardH > 0) {
			float s = Math.min(1f, Math.min((float) boardW / w, (float) boardH / h));
			// Math.max keeps each side at least 1 pixel, which createBitmap requires.
			w = Math.max(1, Math.round(w * s));
			h = Math.max(1, Math.round(h * s));
		}
		try {
			Bitmap cropped = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			// Drawing the source rectangle into the destination rectangle crops and scales in one
			// step; the filter flag smooths the resampling.
			new Canvas(cropped).drawBitmap(bitmap, r, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
			File file = new File(output.getPath());
			// Creates missing parent folders so the stream can open.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// The quality argument has no effect for PNG, which is lossless.
			cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		} catch (Exception e) {
			Logger.error("CropImageActivity", "Can't save the cropped image to " + output, e);
			return false;
		}
	}
}
