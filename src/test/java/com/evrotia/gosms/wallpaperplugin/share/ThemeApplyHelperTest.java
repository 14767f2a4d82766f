package com.evrotia.gosms.wallpaperplugin.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeApplyHelperTest {

	@Test
	public void applyStartsTheHostServiceWithThePack() {
		Application app = RuntimeEnvironment.getApplication();
		ThemePack pack = new ThemePack();
		pack.setMessageBytes(new byte[] { 1 });
		pack.setMessagePortPath("/w/msg_port.jpg");
		pack.setMessageLandPath("/w/msg_land.jpg");
		pack.setConvBytes(new byte[] { 2 });
		pack.setConvPortPath("/w/conv_port.jpg");
		pack.setConvLandPath("/w/conv_land.jpg");
		pack.setPopupPath("/w/popup.jpg");

		new ThemeApplyHelper(app).apply(pack);

		Intent i = shadowOf(app).getNextStartedService();
		assertEquals("com.jb.gosms.wallpaper.wizard.service", i.getAction());
		assertEquals("com.jb.gosms", i.getPackage());
		assertArrayEquals(new byte[] { 1 }, i.getByteArrayExtra("conversationlist"));
		assertEquals("/w/msg_port.jpg", i.getStringExtra("file_port_conversationlist"));
		assertEquals("/w/msg_land.jpg", i.getStringExtra("file_land_conversationlist"));
		assertArrayEquals(new byte[] { 2 }, i.getByteArrayExtra("composemessage"));
		assertEquals("/w/conv_port.jpg", i.getStringExtra("file_port_composemessage"));
		assertEquals("/w/conv_land.jpg", i.getStringExtra("file_land_composemessage"));
		assertNull(i.getByteArrayExtra("popup"));
		assertEquals("/w/popup.jpg", i.getStringExtra("file_popup"));
	}
}
