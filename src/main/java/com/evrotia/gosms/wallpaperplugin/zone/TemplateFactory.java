/*
 * Keeps one cached list of template descriptions, parsed from twelve raw resources when the
 * singleton is first created. getTemplates filters that list by screen orientation, and
 * getTemplate parses a full template by id. Each getInstance call replaces the stored context, so
 * later parsing uses the newest context.
 */
package com.evrotia.gosms.wallpaperplugin.zone;

import android.content.Context;
import android.content.res.Configuration;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.image.TemplateParser;
import com.evrotia.gosms.wallpaperplugin.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class TemplateFactory
{	
	private static TemplateFactory instance = null;
	
	private List templates;
	
	private Context context;
	
	public static TemplateFactory getInstance(Context context)
	{

		// Only the first call builds the cache; later calls swap in the new context.
		if (instance == null)
			instance = new TemplateFactory(context);
		else
			instance.context = context;
		return instance;
	}
	
	public List getTemplates(int orientation) {
		List target = null;
		switch (orientation) {
			// For ORIENTATION_UNDEFINED the cached list itself is returned, so a caller that
			// changes it changes the cache.
			case Configuration.ORIENTATION_UNDEFINED:
				target = templates;
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				// Each specific orientation gets a new list holding only the templates whose
				// orientation matches exactly; templates left undefined are excluded.
				target = new ArrayList();
				for (Template tmp : (List<Template>)templates) {
					if (tmp.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
						target.add(tmp);
				}
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				target = new ArrayList();
				for (Template tmp : (List<Template>)templates) {
					if (tmp.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
						target.add(tmp);
				}
				break;
			case Configuration.ORIENTATION_SQUARE:
				target = new ArrayList();
				for (Template tmp : (List<Template>)templates) {
					if (tmp.getOrientation() == Configuration.ORIENTATION_SQUARE)
						target.add(tmp);
				}
				break;
			// An unlisted orientation value is logged and returns null rather than an empty list.
			default:
				Logger.warn("TemplateFactory", "no templates that fit the target orientation:" + orientation);
				break;
		}
		return target;
	}
	
	/**
	 * The cached entry is only used to check the id. The result comes from TemplateParser.parseTemplate. An
	 * unknown id gives null.
	 */
	public Template getTemplate(int id) {
		for (Template template : (List<Template>)templates) {
			if (template.getId() == id) {
				return TemplateParser.parseTemplate(id, context);
			}
		}
		return null;
	}
	
	private TemplateFactory(Context context) {
		super();
		this.context = context;
		// The cache holds parseTemplateInfo results in the order the resources are listed here,
		// which is the order getTemplates returns them.
		templates = new ArrayList();
		List rawResources = new ArrayList();
		rawResources.add(R.raw.temp1);
		rawResources.add(R.raw.temp1_land);
		rawResources.add(R.raw.temp1_popup);
		rawResources.add(R.raw.temp2);
		rawResources.add(R.raw.temp2_land);
		rawResources.add(R.raw.temp2_popup);
		
		rawResources.add(R.raw.temp3);
		rawResources.add(R.raw.temp3_land);
		rawResources.add(R.raw.temp3_popup);
		rawResources.add(R.raw.temp4);
		rawResources.add(R.raw.temp4_land);
		rawResources.add(R.raw.temp4_popup);
		
		for (Integer resId : (Iterable<Integer>)rawResources) {
			Template template = TemplateParser.parseTemplateInfo(resId, this.context);
			templates.add(template);
		}
		
		rawResources.clear();
	}
}
