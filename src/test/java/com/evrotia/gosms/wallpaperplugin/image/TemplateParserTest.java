/*
 * Parses two bundled template resources and lays their zones out on a 480 by 800 screen. It checks
 * positions, sizes, tiling and the coloured read-only case, then checks that the info-only parse
 * returns id, orientation and preview but no zones.
 */
package com.evrotia.gosms.wallpaperplugin.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.zone.Template;
import com.evrotia.gosms.wallpaperplugin.zone.Zone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateParserTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Compares the zone's absolute position and actual size, the values updateLayout computes.
	 */
	private static void assertBox(Zone zone, int x, int y, int w, int h) {
		assertEquals(x, zone.getAbsX());
		assertEquals(y, zone.getAbsY());
		assertEquals(w, zone.getActWidth());
		assertEquals(h, zone.getActHeight());
	}

	@Test
	public void zonesAreLaidOutFromTheirAnchorsAndSizes() {
		Template corners = TemplateParser.parseTemplate(R.raw.temp4, context);
		assertEquals(1.5f, corners.getScale(), 0f);
		List<Zone> zones = corners.getZones();
		assertEquals(4, zones.size());
		for (Zone zone : zones) {
			zone.updateLayout(480, 800, 0.5f);
			assertFalse(zone.isReadOnly() || zone.isEdited());
		}
		// Each corner zone is 120 by 200, a quarter of each screen side. The right column
		// therefore starts at 480 - 120 = 360 and the bottom row at 800 - 200 = 600.
		assertBox(zones.get(0), 0, 0, 120, 200);
		assertBox(zones.get(1), 360, 0, 120, 200);
		assertBox(zones.get(2), 0, 600, 120, 200);
		assertBox(zones.get(3), 360, 600, 120, 200);

		// -1 stretches to the far edge; a coloured read-only zone counts as edited.
		List<Zone> banner = TemplateParser.parseTemplate(R.raw.temp3, context).getZones();
		for (Zone zone : banner) {
			zone.updateLayout(480, 800, 1f);
		}
		assertTrue(banner.get(0).isTileX() && banner.get(0).isTileY());
		// The banner starts at y 200 and is 6 high, so the zone below begins at 206 and fills 800
		// - 206 = 594.
		assertBox(banner.get(1), 0, 200, 480, 6);
		assertTrue(banner.get(1).isReadOnly() && banner.get(1).isEdited());
		assertEquals(Color.WHITE, banner.get(1).getBgColor());
		assertBox(banner.get(2), 0, 206, 480, 594);
	}

	@Test
	public void infoCarriesResourceIdOrientationAndThumb() {
		Template info = TemplateParser.parseTemplateInfo(R.raw.temp2_land, context);
		assertEquals(R.raw.temp2_land, info.getId());
		assertEquals(2, info.getOrientation());
		assertNotNull(info.getPreview());
		// The info parse skips zones, leaving the list empty but not null.
		assertTrue(info.getZones().isEmpty());
	}
}
