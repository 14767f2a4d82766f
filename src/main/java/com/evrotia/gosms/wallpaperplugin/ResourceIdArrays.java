package com.evrotia.gosms.wallpaperplugin;

/**
 * Resource ids grouped by use. orientationIds comes from R.attr; the others are kept as literals.
 * Those are not regenerated, so any resource change means editing them by hand.
 */
public final class ResourceIdArrays {
	
	public static final int[] orientationIds = { R.attr.verticalMargin, R.attr.horizontalMargin };

	/** WrapLayout's attrs: index 0 vertical margin, index 1 horizontal margin. */
	public static final int[] styleables = orientationIds;
	
	public static final int[] thumbnailIds = { 2130771970, 
			2130771971, 
			2130771972,
			2130771973, 
			2130771974, 
			2130771975, 
			2130771976 };
	
	public static final int[] modeIds = { 2130771977, 2130771978 };
	
	public static final int[] actionIds = { 2130771979, 
			2130771980,
			2130771981, 
			2130771982, 
			2130771983 };
}
