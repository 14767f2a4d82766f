/*
 * Tests, under Robolectric, that a zone's rotation wraps to a single turn and that a zero scale
 * leaves the earlier scale in place.
 */
package com.evrotia.gosms.wallpaperplugin.zone;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransformableZoneTest {

	@Test
	public void rotationWrapsAndNonPositiveScaleIsIgnored() {
		TransformableZone zone = new TransformableZone();
		// The test expects 450 degrees to read back as 90, which is 450 minus one 360-degree turn.
		zone.setRotate(450);
		assertEquals(90f, zone.getRotate(), 0f);
		zone.setScale(1.5f);
		zone.setScale(0);
		assertEquals(1.5f, zone.getScale(), 0f);
	}
}
