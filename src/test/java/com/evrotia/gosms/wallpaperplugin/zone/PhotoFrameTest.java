/*
 * The test checks that a PhotoFrame's settings survive being saved to a Bundle and rebuilt by a
 * ZonesBoard. It sets the frame's size, position, rotation, scale, three bitmaps and source
 * picture placement, saves them with saveState, and copies the result into a new Bundle the way an
 * activity keeps it. It then hands that Bundle to restoreFreeZones on a board that has a
 * WallpaperCanvas. The restored zone's getters, and a second saveState, are compared with the
 * values that were set.
 */
package com.evrotia.gosms.wallpaperplugin.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;

import com.evrotia.gosms.wallpaperplugin.view.WallpaperCanvas;
import com.evrotia.gosms.wallpaperplugin.view.ZonesBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoFrameTest {

	@Test
	public void frameStateSurvivesRecreation() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhotoFrame frame = new PhotoFrame();
		frame.setActWidth(80);
		frame.setActHeight(60);
		frame.setAbsX(10);
		frame.setAbsY(20);
		frame.setRotate(30);
		frame.setScale(1.5f);
		frame.setFrame(Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888));
		frame.setMask(Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888));
		frame.setBitmap(Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888));
		// This names a file that is never created; the restored frame must still keep the path and
		// a non-null bitmap.
		frame.setSrcPath("missing.png");
		frame.setSrcScale(1.25f);
		frame.setSrcPosX(4);
		frame.setSrcPosY(5);
		// The getter's value is compared rather than the literal, so the check holds however
		// setSrcPath stores the path.
		String srcPath = frame.getSrcPath();

		// The activity keeps the bundles and the board rebuilds the free zones from them.
		List<Bundle> saved = new ArrayList<Bundle>();
		saved.add(new Bundle(frame.saveState()));
		ZonesBoard board = new ZonesBoard(RuntimeEnvironment.getApplication());
		board.setWallpaperCanvas(new WallpaperCanvas(RuntimeEnvironment.getApplication()));
		board.restoreFreeZones(saved);

		PhotoFrame restored = (PhotoFrame) board.getFreeZones().get(0);
		// The source scale and offsets are read through the bundle keys, because only a second
		// saveState exposes them here.
		Bundle state = restored.saveState();
		assertEquals(srcPath, restored.getSrcPath());
		assertEquals(1.25f, state.getFloat("zone_srcScale"), 0f);
		assertEquals(4, state.getInt("zone_srcPosX"));
		assertEquals(5, state.getInt("zone_srcPosY"));
		assertEquals(30f, restored.getRotate(), 0f);
		assertEquals(1.5f, restored.getScale(), 0f);
		assertEquals(10, restored.getAbsX());
		assertEquals(20, restored.getAbsY());
		// The original width should equal the 80 set with setActWidth.
		assertEquals(80, restored.getOriWidth());
		assertEquals(frame.getFramePath(), restored.getFramePath());
		assertNotNull(restored.getFrame());
		assertNotNull(restored.getBitmap());
		assertTrue(restored.getImageView() != null);
	}
}
