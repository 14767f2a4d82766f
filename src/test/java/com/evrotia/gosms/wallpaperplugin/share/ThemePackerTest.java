package com.evrotia.gosms.wallpaperplugin.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ThemePackerTest {
	private File dir;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = new File(ThemeFileUtil.ROOT_DIR, "src");
		dir.mkdirs();
	}

	private String file(String name, String content) throws IOException {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(content.getBytes("UTF-8"));
		out.close();
		return f.getAbsolutePath();
	}

	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	private static Set<String> entries(String zip) throws IOException {
		Set<String> names = new HashSet<String>();
		ZipFile z = new ZipFile(zip);
		for (ZipEntry e : Collections.list(z.entries()))
			names.add(e.getName());
		z.close();
		return names;
	}

	@Test
	public void packThenUnpackGivesBackConfigsImagesAndPreviews() throws IOException {
		ThemePack pack = new ThemePack();
		pack.setMessageBytes(new byte[] { 1, 2, 3 });
		pack.setConvBytes(new byte[] { 4, 5 });
		pack.setPopupBytes(new byte[] { 6 });
		pack.setMessagePortPath(file("a.png", "msg-port"));
		pack.setMessageLandPath(file("b.png", "msg-land"));
		pack.setConvPortPath(file("c.png", "conv-port"));
		pack.setConvLandPath(file("d.png", "conv-land"));
		pack.setPopupPath(file("e.png", "popup"));
		// Page 0 has no preview: the others are numbered without a gap.
		pack.setPreviewPaths(new String[] { null, file("p1.jpg", "preview-1"), file("p2.jpg", "preview-2") });

		String path = new File(dir, "t.gotheme").getAbsolutePath();
		assertEquals(path, ThemePacker.pack(pack, path));
		Set<String> expected = new HashSet<String>();
		for (String n : new String[] { "msg_config.bin", "conv_config.bin", "popup_config.bin", "msg_port.jpg",
				"msg_land.jpg", "conv_port.jpg", "conv_land.jpg", "popup.jpg", "thumb.jpg", "thumb1.jpg" })
			expected.add(".temp/" + n);
		assertEquals(expected, entries(path));

		ThemePack back = ThemePacker.unpack(path);
		assertArrayEquals(new byte[] { 1, 2, 3 }, back.getMessageBytes());
		assertArrayEquals(new byte[] { 4, 5 }, back.getConvBytes());
		assertArrayEquals(new byte[] { 6 }, back.getPopupBytes());
		assertEquals(ThemeFileUtil.WORKPLACE_DIR + "msg_port.jpg", back.getMessagePortPath());
		assertEquals("msg-port", read(back.getMessagePortPath()));
		assertEquals("msg-land", read(back.getMessageLandPath()));
		assertEquals("conv-port", read(back.getConvPortPath()));
		assertEquals("conv-land", read(back.getConvLandPath()));
		assertEquals("popup", read(back.getPopupPath()));
		assertEquals("preview-1", read(back.getPreviewPaths()[0]));
		assertEquals("preview-2", read(back.getPreviewPaths()[1]));
		assertNull(back.getPreviewPaths()[2]);

		// A second pack after the unpack (which moved the staging folder away) still works; with no
		// previews the bitmap thumbnail is the grid's thumb.jpg, in the folder the browser scans.
		ThemePack second = new ThemePack();
		second.setPopupPath(back.getPopupPath());
		second.setThumbnail(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		new File(ThemePacker.THEMEPACKS_DIR).mkdirs();
		String path2 = ThemePacker.pack(second);
		assertTrue(path2, path2.startsWith(ThemeFileUtil.ROOT_DIR + "themepacks/GOSMSpro-"));
		assertEquals(new HashSet<String>(Arrays.asList(".temp/popup.jpg", ".temp/thumb.jpg")),
				entries(path2));
		assertNotNull(ThemeFileUtil.loadThumbnail(new File(path2)));
		assertEquals("popup", read(ThemePacker.unpack(path2).getPopupPath()));
	}
}
