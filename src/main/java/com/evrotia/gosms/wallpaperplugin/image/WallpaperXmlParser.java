/*
 * Reads an XML raw resource with a pull parser and builds ImageInfo objects from its element tags,
 * keeping those whose type child equals the requested type. The child tags id, type, imageName and
 * imageUrl inside an element fill the current ImageInfo through nextText; tags outside any element
 * are ignored.
 */
package com.evrotia.gosms.wallpaperplugin.image;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.evrotia.gosms.wallpaperplugin.image2.ImageInfo;

public class WallpaperXmlParser {
	public static List parseImageInfos (Context context, int resourceId ,String type) throws IOException,XmlPullParserException{
		InputStream in = context.getResources().openRawResource(resourceId);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		List list = null;
		ImageInfo imageInfo = null;
		
		while(eventType != XmlPullParser.END_DOCUMENT){
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList();
				break;
			case XmlPullParser.START_TAG:
				if ("element".equals(parser.getName() ) ){
					imageInfo = new ImageInfo();
				} else if(imageInfo != null) {
					if ("id".equals(parser.getName() ) ){
						// id must be decimal text, or parseInt throws NumberFormatException out of
						// the method.
						imageInfo.setId(Integer.parseInt(parser.nextText()));
					}else if ("type".equals(parser .getName() ) ){
						imageInfo.setType(parser.nextText());
					}else if ("imageName".equals(parser .getName() ) ){
						imageInfo.setName(parser.nextText());
					}else if ("imageUrl".equals(parser .getName() ) ){
						imageInfo.setUrl(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// The type is checked only at the element's end tag, so the type tag may come
				// anywhere among its children.
				if ("element".equals(parser.getName() ) && imageInfo != null) {
					// Only elements of the given type are kept; another element's data stays
					// in imageInfo until the next element start replaces it.
					if (imageInfo.getType().equals(type)) {
						list.add(imageInfo);
						imageInfo = null;
					}
					
				}
				break;
				
			}
			eventType = parser.next();
		}
		// Empty when no element has the given type.
		return list;
	}
}
