package com.evrotia.gosms.wallpaperplugin.zone;

import static org.junit.Assert.assertEquals;

import com.evrotia.gosms.wallpaperplugin.log.GeometryUtil;
import com.evrotia.gosms.wallpaperplugin.log.LayoutRect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransformableZoneTest {

	/** One handle move, as ZoomHandleTouchListener applies it: rotate and scale from the original size. */
	private static LayoutRect move(TransformableZone zone, int x1, int y1, int x2, int y2) {
		LayoutRect r = GeometryUtil.computeLayoutRect(zone.getOriWidth(), zone.getOriHeight(),
				zone.getRotate(), zone.getScale(), 0, 0, x1, y1, x2, y2);
		zone.setRotate(r.x);
		zone.setScale(r.y);
		return r;
	}

	@Test
	public void handleMovesAccumulateAngleAndScale() {
		TransformableZone zone = new TransformableZone();
		zone.setActWidth(100);
		zone.setActHeight(50);

		// A quarter turn clockwise while the handle goes twice as far from the centre.
		LayoutRect r = move(zone, 50, 0, 0, 100);
		assertEquals(90f, zone.getRotate(), 0.01f);
		assertEquals(2f, zone.getScale(), 0.01f);
		assertEquals(100, r.columns);
		assertEquals(200, r.rows);
		assertEquals(100, zone.getOriWidth());

		// Straight back to half the distance: the angle stays, the scale halves.
		r = move(zone, 0, 100, 0, 50);
		assertEquals(90f, zone.getRotate(), 0.01f);
		assertEquals(1f, zone.getScale(), 0.01f);
		assertEquals(50, r.columns);
		assertEquals(100, r.rows);
	}

	@Test
	public void rotationWrapsAndNonPositiveScaleIsIgnored() {
		TransformableZone zone = new TransformableZone();
		zone.setRotate(450);
		assertEquals(90f, zone.getRotate(), 0f);
		zone.setScale(1.5f);
		zone.setScale(0);
		assertEquals(1.5f, zone.getScale(), 0f);
	}
}
