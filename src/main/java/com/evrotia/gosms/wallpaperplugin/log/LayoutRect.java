package com.evrotia.gosms.wallpaperplugin.log;

public class LayoutRect {
	/**
	 * 构造函数
	 * @param angle float
	 * @param scale float
	 * @param width int
	 * @param height int
	 */
	public LayoutRect(float angle, float scale, int width, int height ) {
		this.angle=angle;
		this.scale=scale;
		
		this.width = width;
		this.height = height;
	}
	
	public float angle;
	public float scale;
	public int width;
	public int height;
}
