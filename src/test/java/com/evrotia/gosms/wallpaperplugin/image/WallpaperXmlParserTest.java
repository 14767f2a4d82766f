/*
 * Parses the bundled element list once for each of five element types. Every result must have the
 * asked type and name a drawable shipped in the app, and frames must also ship a matching "_mask"
 * drawable.
 */
package com.evrotia.gosms.wallpaperplugin.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.res.Resources;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.image2.ImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperXmlParserTest {

	@Test
	public void keepsOnlyElementsOfTheAskedTypeEachABundledDrawable() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Resources res = ctx.getResources();
		for (String type : new String[] { "background", "top", "bottom", "free", "frame" }) {
			List list = WallpaperXmlParser.parseImageInfos(ctx, R.raw.element_list, type);
			assertFalse(type, list.isEmpty());
			for (Object o : list) {
				ImageInfo info = (ImageInfo) o;
				assertEquals(type, info.getType());
				// A fully qualified "package:drawable/name" lets getIdentifier ignore its empty
				// type and package arguments; a result of 0 means no such drawable.
				assertNotEquals(0, res.getIdentifier(ctx.getPackageName() + ":drawable/" + info.getUrl(), "", ""));
				if (type.equals("frame")) {
					assertNotEquals(0, res.getIdentifier(ctx.getPackageName() + ":drawable/" + info.getUrl() + "_mask", "", ""));
				}
			}
		}
	}
}
