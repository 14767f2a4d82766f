/*
 * Reads an XML stream of File elements into an OffsetInfo, filling its st offset and FileURL from
 * child tags. Each File tag starts a fresh object, so only the last File is returned, and the
 * result is null when none appears.
 */
package com.evrotia.gosms.wallpaperplugin.share.parser;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FileListParser {
	public static OffsetInfo parse(InputStream is)
			throws IOException, XmlPullParserException {
		final XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();
		OffsetInfo info = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("File".equals(parser.getName())) {
					info = new OffsetInfo();
				} else if (info != null) {
					if ("st".equals(parser.getName())) {
						// nextText reads the tag's text, and a non-numeric value throws
						// NumberFormatException.
						info.setSt(Long.parseLong(parser.nextText()));
					} else if ("FileURL".equals(parser.getName())) {
						info.setFileUrl(parser.nextText());
					}
				}
				break;
			}
			eventType = parser.next();
		}
		is.close();
		return info;
	}
}
