/*
 * Turns a zone's dp offset into a pixel position measured from the anchored corner; e.g. TOP_RIGHT
 * with relX 10, dpScale 1.5, parent width 480 and zone width 100 gives 480 - 15 - 100 = 365.
 */
package com.evrotia.gosms.wallpaperplugin.zone;

public enum Anchor
{	
	TOP_LEFT, 
	
	TOP_RIGHT, 
	
	BOTTOM_LEFT, 
	
	BOTTOM_RIGHT;
	
	public int horizontal(int relX, int parentWidth, int actWidth, float dpScale) {
		int r = relX;
		switch (this) {
			case TOP_LEFT:
			case BOTTOM_LEFT:
				r = (int)(relX * dpScale);
				break;
			case TOP_RIGHT:
			case BOTTOM_RIGHT:
				r = parentWidth - (int)(relX * dpScale) - actWidth;
				break;
		}
		return r;
	}
	
	public int vertical(int relY, int parentHeight, int actHeight, float dpScale) {
		int r = relY;
		switch (this) {
			case TOP_LEFT:
			case TOP_RIGHT:
				r = (int)(relY * dpScale);
				break;
			case BOTTOM_LEFT:
			case BOTTOM_RIGHT:
				r = parentHeight - (int)(relY * dpScale) - actHeight;
				break;
		}
		return r;
	}
}
