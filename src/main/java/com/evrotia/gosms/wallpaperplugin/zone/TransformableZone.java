/*
 * Extends a zone with free placement: the absolute position and pixel size are set directly, and
 * rotation and scale are kept as separate values. The first width and height set after
 * construction are kept as the original size. saveState and restoreState add all these values to
 * the zone's bundle.
 */
package com.evrotia.gosms.wallpaperplugin.zone;

import android.os.Bundle;

public class TransformableZone extends Zone
{	
	private int oriWidth, oriHeight;
	
	private float rotate;
	
	private float scale;
	
	
	public void setAbsX(int absX)
	{
		this.absX = absX;
	}

	public void setAbsY(int absY)
	{
		this.absY = absY;
	}

	public void setActWidth(int actWidth)
	{
		this.actWidth = actWidth;
		
		// oriWidth starts at -1, so only the first width set is kept; later calls change actWidth
		// alone.
		if (oriWidth == -1)
			oriWidth = actWidth;
	}

	public void setActHeight(int actHeight)
	{
		this.actHeight = actHeight;
		
		if (oriHeight == -1)
			oriHeight = actHeight;
	}

	public TransformableZone()
	{
		super();
		oriWidth = oriHeight = -1;
		rotate = 0;
		scale = 1;
		
		free = true;
		readOnly = false;
	}
	
	public int getOriWidth()
	{
		return oriWidth;
	}
	
	public int getOriHeight()
	{
		return oriHeight;
	}
	
	public float getRotate()
	{
		return rotate;
	}
	
	public void setRotate(float rotate)
	{
		// Java's float remainder keeps the sign: 370 becomes 10, while -30 stays -30.
		this.rotate = rotate % 360;
		
		edited = true;
	}
	
	public float getScale()
	{
		return scale;
	}
	
	public void setScale(float scale)
	{
		// A zero or negative scale is ignored and does not mark the zone edited.
		if (scale > 0)
		{
			this.scale = scale;
			
			edited = true;
		}
	}

	@Override
	public Bundle saveState()
	{
		// Adds keys to the same Bundle that Zone.saveState returns.
		Bundle bundle = super.saveState();
		
		bundle.putInt("zone_absX", this.absX);
		bundle.putInt("zone_absY", this.absY);
		bundle.putInt("zone_actWidth", this.actWidth);
		bundle.putInt("zone_actHeight", this.actHeight);
		bundle.putInt("zone_oriWidth", this.oriWidth);
		bundle.putInt("zone_oriHeight", this.oriHeight);
		bundle.putFloat("zone_rotate", this.rotate);
		bundle.putFloat("zone_scale", this.scale);
		
		return bundle;
	}

	@Override
	public void restoreState(Bundle bundle)
	{
		super.restoreState(bundle);
		
		absX = bundle.getInt("zone_absX");
		absY = bundle.getInt("zone_absY");
		actWidth = bundle.getInt("zone_actWidth");
		actHeight = bundle.getInt("zone_actHeight");
		
		// Missing size keys read as 0 rather than the -1 sentinel, so a later setActWidth would
		// not record an original width.
		oriWidth = bundle.getInt("zone_oriWidth");
		oriHeight = bundle.getInt("zone_oriHeight");
		
		rotate = bundle.getFloat("zone_rotate", 0);
		scale = bundle.getFloat("zone_scale", 1);
	}
}
