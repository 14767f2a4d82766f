package com.evrotia.gosms.wallpaperplugin.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.zone.TransformableZone;
import com.evrotia.gosms.wallpaperplugin.zone.Zone;

/**
 * Drag handle that zooms and rotates the selected zone. The fields hold per-gesture state written
 * and read by ZoomHandleTouchListener between touch events.
 */
public class ZoomHandleButton extends Button {

	/** The selected zone to be transformed */
	TransformableZone selectedZone;
	
	/** Width of the zone while zooming and rotating */
	int zoneWidth;
	/** Height of the zone while zooming and rotating */
	int zoneHeight;

	/** Offset of the touch inside the handle when zooming and rotating */
	int[] touchOffset = new int[] {0, 0};

	/** Bounds (left, top, right, bottom) of a view, usually dynamically calculated */
	int[] handleBounds = new int[] {0, 0, 0, 0};

	/** Margins (left, top, right, bottom) of the zone, usually dynamically calculated */
	int[] zoneMargins = new int[] {0, 0, 0, 0};

	/** The layout params of the target view */
	RelativeLayout.LayoutParams targetParams;
	
	/** The original background of the zone button */
	Drawable originalBackground;

	/** The main toolbar */
	MainToolbarView mainToolbar;

	/** The floating toolbar */
	FloatToolbarView floatToolbarView;
	
	/** The button of the target zone */
	View zoneButton;

	/** The target view that will be shown in the ZonesBoard */
	RotatableImageView targetView;

	/** The center point of the target view */
	int targetCenterX, targetCenterY;

	/** The old center point of the handle */
	int handleCenterX, handleCenterY;

	/** The new center point of the handle */
	int newHandleCenterX, newHandleCenterY;

	private OnTouchListener touchListener = new ZoomHandleTouchListener(this);

	public ZoomHandleButton(Context context) {
		super(context);
	}

	public ZoomHandleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZoomHandleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Null toolbars detach the touch listener, because the listener calls hide() on both toolbars
	 * on every press.
	 */
	public void initialize(MainToolbarView mainToolbar, FloatToolbarView floatToolbarView) {
		if (mainToolbar == null || floatToolbarView == null) {
			setOnTouchListener(null);
			return;
		}
		
		this.mainToolbar = mainToolbar;
		this.floatToolbarView = floatToolbarView;
		this.setOnTouchListener(touchListener);
	}

	/**
	 * Centers the handle on the zone's right edge when the zone's center lies in the left half of
	 * the board, otherwise on its left edge. Example: absX 100, width 200, handle width 40, board
	 * 800 gives center 200 < 400, so leftMargin = 100 + 200 - 20 = 280.
	 */
	public void relocateHandlePositionByZone(Zone focusZone, int boardWidth, int boardHeight) {
		if (focusZone == null) {
			Logger.warn("ZoomHandleButton",
					"Argument \"zone\" is null while relocate ZoomHandle's Position!");
		} else if (boardWidth <= 0 || boardHeight <= 0) {
			Logger.warn("ZoomHandleButton",
					"Argument \"boardWidth\" or \"boardHeight\" isn't larger than 0!");
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
			int zoneCenterX = focusZone.getAbsX() + focusZone.getActWidth() / 2;
			int zoneCenterY = focusZone.getAbsY() + focusZone.getActHeight() / 2;
			int halfBoardWidth = boardWidth / 2;
			int halfBoardHeight = boardHeight / 2;

			int oldLeftMargin = params.leftMargin;
			int oldTopMargin = params.topMargin;
			
			if (zoneCenterX < halfBoardWidth) {
				params.leftMargin = focusZone.getAbsX() + focusZone.getActWidth() - this.getWidth()
						/ 2;
			} else {
				params.leftMargin = focusZone.getAbsX() - this.getWidth() / 2;
			}

			// when open float tool bar, need avoid it.
			if (floatToolbarView != null && floatToolbarView.getVisibility() == View.VISIBLE
					&& focusZone.getAbsY() >= this.getHeight()
					&& focusZone.getAbsY() + focusZone.getActHeight() <= boardHeight
							- this.getHeight()) {
				// Used only when the visible float toolbar leaves at least one handle height free
				// above and below the zone. The handle goes to the zone's bottom edge when the
				// toolbar is on top, otherwise to its top edge.
				if (floatToolbarView.isOnTop()) {
					params.topMargin = focusZone.getAbsY() + focusZone.getActHeight() - this.getHeight()
							/ 2;
				} else {
					// same as the "below" condition
					params.topMargin = focusZone.getAbsY() - this.getHeight() / 2;
				}
			} else {
				if (zoneCenterY < halfBoardHeight) {
					params.topMargin = focusZone.getAbsY() + focusZone.getActHeight() - this.getHeight()
							/ 2;
				} else {
					// same as the "above" condition
					params.topMargin = focusZone.getAbsY() - this.getHeight() / 2;
				}
			}

			// Right and bottom shift opposite to left and top, so the width and height the margins
			// imply stay the same. Example: left 250 to 280 takes right from 100 to 70.
			params.rightMargin += oldLeftMargin - params.leftMargin;
			params.bottomMargin += oldTopMargin - params.topMargin;
			this.setLayoutParams(params);
		}
	}
}
