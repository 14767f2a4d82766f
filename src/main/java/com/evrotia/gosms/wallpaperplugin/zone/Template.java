/*
 * Describes one wallpaper template: its id, name, resource path, preview bitmap, scale and
 * orientation, plus the zones that make it up, in the order they were added. toString lists each
 * zone on its own line after the header.
 */
package com.evrotia.gosms.wallpaperplugin.zone;

import android.content.res.Configuration;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Template
{	
	private int id;

	private String name;
	
	private String path;
	
	private Bitmap preview;
	
	/**
	 * Scale starts at 1 and orientation at ORIENTATION_UNDEFINED, so TemplateFactory.getTemplates
	 * returns a template for a specific orientation only after setOrientation has been called.
	 */
	private float scale = 1;
	
	private int orientation = Configuration.ORIENTATION_UNDEFINED;
	
	private List zones;
	
	
	public int getId()
	{
		return this.id;
	}
	
	public Bitmap getPreview()
	{
		return this.preview;
	}
	
	public Template()
	{
		super();
		zones = new ArrayList();
	}
	
	public Template(int id, String name, String path, Bitmap preview)
	{
		super();
		this.id = id;
		this.name = name;
		this.path = path;
		this.preview = preview;
		
		zones = new ArrayList();
	}
	
	public float getScale()
	{
		return scale;
	}
	
	public void setScale(float scale)
	{
		this.scale = scale;
	}
	
	public int getOrientation()
	{
		return orientation;
	}
	
	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}
	
	/**
	 * Returns the live list, so changes made through it change this template.
	 */
	public List getZones()
	{
		return zones;
	}
	
	public void addZone(Zone zone)
	{
		zones.add(zone);
	}
	
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append("template id:").append(id).append(" name: ").append(name).append("\n");
		for (Zone zone : (List<Zone>)zones)
		{
			result.append(zone.toString()).append("\n");
		}
		return result.toString();
	}
}
