package com.evrotia.gosms.wallpaperplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FrameEditorActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String png(String name, int size) throws Exception {
		File f = tmp.newFile(name);
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", f);
		return f.getPath();
	}

	private static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		PointerProperties[] props = new PointerProperties[n];
		PointerCoords[] coords = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new PointerProperties();
			props[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void pinchThenZoomOutKeepsPhotoCentredAndOkReturnsIt() throws Exception {
		Intent intent = new Intent().putExtra("zone_frameImage", png("frame.png", 100))
				.putExtra("zone_srcPath", png("src.png", 60)).putExtra("zone_srcScale", 1f)
				.putExtra("zone_srcPosX", 20).putExtra("zone_srcPosY", 20)
				.putExtra("zonesboard_width", 300).putExtra("zonesboard_height", 400);
		FrameEditorActivity activity = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();

		// Fingers 10,10 and 50,50 spread to 0,0 and 60,60: the 60 px photo grows by 1.5 to 90 px
		// around its centre, so it moves by 15 to 5,5. Then the second finger lifts and the first
		// one moves on.
		activity.handleButton.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		activity.handleButton.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_DOWN, 10, 10, 50, 50));
		activity.handleButton.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 60, 60));
		activity.handleButton.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_UP, 0, 0, 60, 60));
		activity.handleButton.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 5, 5));
		activity.handleButton.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
		// Zoom out to 1.4: 84 px, centred on the pinched 90 px photo.
		activity.zoomControls.getChildAt(0).performClick();
		activity.findViewById(R.id.btn_frame_editor_okey).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Bundle result = shadowOf(activity).getResultIntent().getExtras();
		assertEquals(1.4f, result.getFloat("zone_srcScale"), 0.001f);
		assertEquals(8, result.getInt("zone_srcPosX"));
		assertEquals(8, result.getInt("zone_srcPosY"));
	}
}
