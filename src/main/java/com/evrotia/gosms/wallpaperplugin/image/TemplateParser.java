/*
 * Reads template XML from raw resources with a pull parser into Template objects.
 * parseTemplateInfo reads only the summary fields (name, description, thumbnail, orientation) and
 * builds the Template when the info element closes. parseTemplate builds a Template at document
 * start, fills a Zone from the child tags of each zone element and adds it when that element
 * closes. Drawable names in the XML are resolved to resource ids in the app's own package. Parse
 * and read errors are logged, and whatever was built so far is returned.
 */
package com.evrotia.gosms.wallpaperplugin.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Xml;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.zone.Anchor;
import com.evrotia.gosms.wallpaperplugin.zone.Template;
import com.evrotia.gosms.wallpaperplugin.zone.Zone;

public class TemplateParser {
	/**
	 * Returns null when no info element closes before the end or an error stops the parse; each
	 * closing info builds a new Template, so the last one wins.
	 */
	public static Template parseTemplateInfo(int resId, Context context) {
		InputStream stream = context.getResources().openRawResource(resId);
		XmlPullParser parser = Xml.newPullParser();
		Template template = null;
		int eventType = 0;
		int templateId = 0;
		String templateName = null;
		String description = null;
		int orientation = 0;
		Bitmap preview = null;
		try {
			parser.setInput(stream, "UTF-8");
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName;
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						nodeName = parser.getName();
						if (nodeName.equalsIgnoreCase("info")) {
							// The id comes from the resource being parsed, not from the XML
							// content.
							templateId = resId;
						} else if (nodeName.equalsIgnoreCase("templateName")) {
							templateName = parser.nextText();
						} else if (nodeName.equalsIgnoreCase("description")) {
							description = parser.nextText();
						} else if (nodeName.equalsIgnoreCase("thumb")) {
							// Builds the full "package:drawable/name" form, so the type and
							// package arguments may be empty; an unknown name yields 0, and
							// loadBitmap then returns null.
							int thumbId = context.getResources().getIdentifier(
									context.getPackageName() + ":drawable/" + parser.nextText(),
									"", "");
							preview = ImageFileHelper.loadBitmap(thumbId, context);
						} else if (nodeName.equalsIgnoreCase("orientation")) {
							// Non-numeric text throws NumberFormatException, which the catch
							// blocks here do not handle, so it reaches the caller.
							orientation = new Integer(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						nodeName = parser.getName();
						if (nodeName.equalsIgnoreCase("info")) {
							template = new Template(templateId, templateName, description, preview);
							template.setOrientation(orientation);
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			Logger.error("XmlPull_Info", "Error on parsing template XML data", e);
		} catch (IOException e) {
			Logger.error("XmlPull_Info", "Error on reading template XML file", e);
		}
		return template;
	}

	public static Template parseTemplate(int resId, Context context) {
		InputStream stream = context.getResources().openRawResource(resId);
		XmlPullParser parser = Xml.newPullParser();
		Template template = null;
		Zone zone = null;
		int eventType = 0;
		// Not reset per zone: a zone without isNinePathType keeps the previous zone's value, and
		// the tag must come before src to affect it.
		boolean isNinePath = false;
		try {
			parser.setInput(stream, "UTF-8");
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName;
				String tmpStr;
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						// Created at document start, so later tags always have a template to fill.
						template = new Template();
						break;
					case XmlPullParser.START_TAG:
						nodeName = parser.getName();
						if (nodeName.equalsIgnoreCase("presetPixelDensity")) {
							template.setScale(new Float(parser.nextText()));
						} else if (nodeName.equalsIgnoreCase("orientation")) {
							template.setOrientation(new Integer(parser.nextText()));
						} else if (nodeName.equalsIgnoreCase("zone")) {
							// Each zone tag starts a fresh Zone; the tags that follow set its
							// fields until the closing zone adds it.
							zone = new Zone();
						} else if (nodeName.equalsIgnoreCase("readOnly")) {
							zone.setReadOnly(Boolean.parseBoolean(parser.nextText()));
						} else if (nodeName.equalsIgnoreCase("coordinateOrigin")) {
							String value = parser.nextText();
							// The text must exactly match an Anchor constant name; anything else
							// throws IllegalArgumentException.
							zone.setAnchor(Anchor.valueOf(value));
						} else if (nodeName.equalsIgnoreCase("scaleType")) {
							tmpStr = parser.nextText();
							// Empty text leaves the zone's existing scale type unchanged.
							if (!tmpStr.equals(""))
								zone.setScaleType(ImageView.ScaleType.valueOf(tmpStr));
						} else if (nodeName.equalsIgnoreCase("imageTideX")) {
							tmpStr = parser.nextText();
							zone.setTileX(Boolean.parseBoolean(tmpStr));
						} else if (nodeName.equalsIgnoreCase("imageTideY")) {
							tmpStr = parser.nextText();
							zone.setTileY(Boolean.parseBoolean(tmpStr));
						} else if (nodeName.equalsIgnoreCase("isNinePathType")) {
							tmpStr = parser.nextText();
							if (!tmpStr.equals("")) {
								isNinePath = Boolean.parseBoolean(tmpStr);
							} else {
								isNinePath = false;
							}
						} else if (nodeName.equalsIgnoreCase("src")) {
							Resources res = context.getResources();
							int resourceId = res.getIdentifier(
									context.getPackageName() + ":drawable/" + parser.nextText(), "",
									"");
							if (isNinePath) {
								// Nine-patch images are loaded as a Drawable; others are decoded
								// to a plain Bitmap.
								zone.setDrawable(res.getDrawable(resourceId));
							} else {
								zone.setBitmap(ImageFileHelper.loadBitmap(resourceId, context));
							}
						} else if (nodeName.equalsIgnoreCase("color")) {
							tmpStr = parser.nextText();
							if (!tmpStr.equals("")) {
								// A non-empty color turns the zone on; parseColor takes forms such
								// as "#FF0000", giving 0xFFFF0000, and throws
								// IllegalArgumentException on bad text.
								zone.setEnabled(true);
								zone.setBgColor(Color.parseColor(tmpStr));
							}
						} else if (nodeName.equalsIgnoreCase("zoneWidth")) {
							tmpStr = parser.nextText();
							zone.setRelWidth(Integer.parseInt(tmpStr));
						} else if (nodeName.equalsIgnoreCase("zoneHeight")) {
							zone.setRelHeight(new Integer(parser.nextText()));
						} else if (nodeName.equalsIgnoreCase("zoneX")) {
							zone.setRelX(new Integer(parser.nextText()));
						} else if (nodeName.equalsIgnoreCase("zoneY")) {
							zone.setRelY(new Integer(parser.nextText()));
						}
						break;
					case XmlPullParser.END_TAG:
						nodeName = parser.getName();
						// Adds the zone last filled by child tags, so the same Zone object is
						// added once per closing tag.
						if (null != template && nodeName.equalsIgnoreCase("zone")) {
							template.addZone(zone);
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			Logger.error("XmlPull_Info", "Error on parsing template XML data", e);
		} catch (IOException e) {
			Logger.error("XmlPull_Info", "Error on reading template XML file", e);
		}
		// After an error this may be a partly filled template holding only the zones completed
		// before it.
		return template;
	}
}
