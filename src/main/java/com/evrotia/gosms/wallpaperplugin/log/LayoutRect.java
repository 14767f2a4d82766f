package com.evrotia.gosms.wallpaperplugin.log;

public class LayoutRect {
	/**
	 * 构造函数
	 * @param px float
	 * @param py float
	 * @param c int
	 * @param r int
	 */
	public LayoutRect(float px, float py, int c, int r ) {
		x=px;
		y=py;
		
		columns = c;
		rows    = r;
	}
	
	public float x;
	public float y;
	public int columns;
	public int rows;
}
