/*
 * The test checks that the TemplateFactory singleton groups its raw template resources by
 * orientation. Portrait, landscape and square each return four templates in a fixed order,
 * undefined returns all twelve, and an unknown value returns null. Looking up a template by raw id
 * returns it with its zones, and id 0 returns null.
 */
package com.evrotia.gosms.wallpaperplugin.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.Configuration;

import com.evrotia.gosms.wallpaperplugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateFactoryTest {

	/**
	 * The size is checked first, so a missing or extra template fails before the ids are read by
	 * index.
	 */
	private static void assertIds(List<Template> templates, int... ids) {
		assertEquals(ids.length, templates.size());
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i], templates.get(i).getId());
		}
	}

	@Test
	public void templatesAreFilteredByOrientation() {
		TemplateFactory factory = TemplateFactory.getInstance(RuntimeEnvironment.getApplication());
		assertIds(factory.getTemplates(Configuration.ORIENTATION_PORTRAIT), R.raw.temp1, R.raw.temp2,
				R.raw.temp3, R.raw.temp4);
		assertIds(factory.getTemplates(Configuration.ORIENTATION_LANDSCAPE), R.raw.temp1_land,
				R.raw.temp2_land, R.raw.temp3_land, R.raw.temp4_land);
		// Square orientation selects the popup templates.
		assertIds(factory.getTemplates(Configuration.ORIENTATION_SQUARE), R.raw.temp1_popup,
				R.raw.temp2_popup, R.raw.temp3_popup, R.raw.temp4_popup);
		assertEquals(12, factory.getTemplates(Configuration.ORIENTATION_UNDEFINED).size());
		assertNull(factory.getTemplates(7));

		// The editor gets the full template, zones included, by its raw id.
		assertEquals(2, factory.getTemplate(R.raw.temp2_popup).getZones().size());
		assertNull(factory.getTemplate(0));
	}
}
