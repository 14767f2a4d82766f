/*
 * Round-trips a folder through FileUtil's zip writer, comment appender, comment reader and
 * unzipper. It also checks that unzipping drops an entry whose name climbs out of the target
 * folder, and that a long archive comment still leaves single-entry reads working. The last case
 * checks that a non-recursive FileSearcher pass reports only top-level matches. Every case works
 * inside a JUnit TemporaryFolder, so files from one case never reach another.
 */
package com.evrotia.gosms.wallpaperplugin.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates missing parent folders first, so a nested name such as "img/thumb.jpg" can be
	 * written in one call.
	 */
	private static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void zipRoundTripKeepsFilesAndComment() throws Exception {
		// The zipped folder's own name becomes the entry prefix, so after unzipping the files sit
		// under out/.temp/ rather than directly in out.
		File src = tmp.newFolder(".temp");
		write(new File(src, "msg_config.bin"), "config");
		write(new File(src, "img/thumb.jpg"), "thumb");
		String zip = new File(tmp.getRoot(), "a.gotheme").getPath();

		FileUtil.zipPath(src.getPath(), zip, null);
		// The comment is appended after zipping, and the unzip and comment read below run on the
		// archive as it is after that change.
		FileUtil.appendZipComment(zip, "Blue sky");
		File out = tmp.newFolder("out");
		FileUtil.unzipFolder(zip, out.getPath());

		assertEquals("Blue sky", FileUtil.readZipComment(zip));
		assertEquals("config", read(new File(out, ".temp/msg_config.bin")));
		assertEquals("thumb", read(new File(out, ".temp/img/thumb.jpg")));
	}

	@Test
	public void unzipSkipsEntriesOutsideTheFolder() throws Exception {
		// Built by hand with ZipOutputStream because FileUtil never writes a name like
		// "../evil.txt", which would resolve to the temporary root, one level above out.
		File zip = new File(tmp.getRoot(), "evil.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		zos.putNextEntry(new ZipEntry("../evil.txt"));
		zos.write(1);
		zos.putNextEntry(new ZipEntry("ok.txt"));
		zos.write(2);
		zos.close();
		File out = tmp.newFolder("out");

		FileUtil.unzipFolder(zip.getPath(), out.getPath());

		assertTrue(new File(out, "ok.txt").exists());
		// Checking the temporary root rather than out is what proves the climbing entry was
		// dropped and not written beside the folder.
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}

	@Test
	public void aLongCommentKeepsTheEntriesReadableAndAMissingEntryIsNotFound() throws Exception {
		File src = tmp.newFolder(".temp");
		write(new File(src, "thumb.jpg"), "thumb");
		String zip = new File(tmp.getRoot(), "a.gotheme").getPath();
		FileUtil.zipPath(src.getPath(), zip, null);
		// Thirty copies of a ten-character phrase give a 300-character comment at the archive's
		// end.
		String comment = String.join("", Collections.nCopies(30, "Blue sky. "));
		FileUtil.appendZipComment(zip, comment);

		assertEquals(comment, FileUtil.readZipComment(zip));
		InputStream in = FileUtil.openZipEntry(zip, ".temp/thumb.jpg");
		assertEquals("thumb", new String(in.readAllBytes(), "UTF-8"));
		in.close();
		try {
			FileUtil.openZipEntry(zip, ".temp/none.jpg");
			// Reached only if opening a missing entry returned instead of throwing
			// FileNotFoundException.
			fail();
		} catch (FileNotFoundException expected) {
		}
	}

	@Test
	public void aFlatSearchExaminesEveryFileButNoSubfolder() throws Exception {
		File dir = tmp.newFolder("themes");
		write(new File(dir, "a.gotheme"), "a");
		write(new File(dir, "b.gotheme"), "b");
		write(new File(dir, "sub/c.gotheme"), "c");
		final List<String> found = new ArrayList<String>();
		// The false argument asks for a flat search, so sub/c.gotheme must not appear among the
		// results.
		FileSearcher.getInstance().search(new String[] { dir.getPath() }, "gotheme", null, false, new SearchListener() {
			public void onResultFound(CaseInsensitivePair result) {
				found.add(result.getFirst());
			}

			public void onSearchFinished() {
			}
		});
		// The search runs in the background, and polling every 10 ms waits for it to end. Idling
		// the main looper then runs any callbacks still queued there before the list is read.
		while (FileSearcher.getInstance().isSearching()) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Sorted because the order in which files are found is not fixed.
		Collections.sort(found);
		assertEquals(Arrays.asList("a.gotheme", "b.gotheme"), found);
	}
}
