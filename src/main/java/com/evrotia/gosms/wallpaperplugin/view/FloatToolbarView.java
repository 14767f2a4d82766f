/*
 * A floating button bar placed next to a selected zone on a board. The owner calls setBoardSize
 * first, then setFunctionsAvailability to choose which buttons show for the zone.
 * setFloatToolbarPosition puts the bar below the zone, or above it when room is short, and then
 * show or hide is called. The placement stores onTop, which picks both the visible arrow and the
 * entry animation used by show. All twelve buttons share one click listener, set through
 * setOnButtonClickListener.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.zone.PhotoFrame;
import com.evrotia.gosms.wallpaperplugin.zone.Zone;

public class FloatToolbarView extends LinearLayout {
	Animation showBottomAnimation;
	Animation showTopAnimation;
	Animation hideAnimation;

	private int boardWidth;
	private int boardHeight;

	HorizontalScrollView scrollView;

	ImageView arrowTop;
	ImageView arrowBottom;
	View changeImageView;
	View shotImageView;
	View creationImageView;
	View elementView;
	View changeColorView;
	View resetView;
	View layerUpView;
	View layerDownView;
	View rolloverView;
	View removeView;
	View transparencyView;
	View editFrameView;

	View.OnClickListener onButtonClickListener = null;
	/**
	 * True when the last placement put the bar above the zone; only setArrowPosition sets it.
	 */
	private boolean onTop;

	public FloatToolbarView(Context context) {
		super(context);
		initViews();
	}

	public FloatToolbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public boolean isOnTop() {
		return onTop;
	}

	public View.OnClickListener getOnButtonClickListener() {
		return onButtonClickListener;
	}

	public void setOnButtonClickListener(OnClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
		bindListeners(onButtonClickListener);
	}

	/**
	 * Must be set before setFloatToolbarPosition, which clamps the bar against these bounds.
	 */
	public void setBoardSize(int width, int height) {
		this.boardWidth = width;
		this.boardHeight = height;
	}

	private void initViews() {
		final LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated into this view, so the lookups below find views inside it.
		inflater.inflate(R.layout.float_toolbar_view, this, true);

		this.arrowTop = (ImageView) findViewById(R.id.float_toolbar_arrow_top);
		this.arrowBottom = (ImageView) findViewById(R.id.float_toolbar_arrow_bottom);
		this.scrollView = (HorizontalScrollView) findViewById(R.id.float_toolbar_scroll_view);

		this.changeImageView = findViewById(R.id.float_toolbar_change_image);
		this.shotImageView = findViewById(R.id.float_toolbar_shot_image);
		this.creationImageView = findViewById(R.id.unlimited_creation_float_toolbar_image);
		this.elementView = findViewById(R.id.unlimited_creation_float_toolbar_element);
		this.changeColorView = findViewById(R.id.float_toolbar_change_color);
		this.resetView = findViewById(R.id.float_toolbar_reset);
		this.layerUpView = findViewById(R.id.element_float_toolbar_layer_up);
		this.layerDownView = findViewById(R.id.element_float_toolbar_layer_down);
		this.rolloverView = findViewById(R.id.element_float_toolbar_rollover);
		this.removeView = findViewById(R.id.element_float_toolbar_remove);
		this.transparencyView = findViewById(R.id.float_toolbar_change_transparency);
		this.editFrameView = findViewById(R.id.element_float_toolbar_edit_frame);

		this.showBottomAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.float_toolbar_in_bottom);
		this.showTopAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.float_toolbar_in_top);
		this.hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.float_toolbar_out);
	}

	/**
	 * Every button gets the same listener, so a null argument clears all of them.
	 */
	private void bindListeners(View.OnClickListener listener) {
		changeImageView.setOnClickListener(listener);
		shotImageView.setOnClickListener(listener);
		creationImageView.setOnClickListener(listener);
		elementView.setOnClickListener(listener);
		changeColorView.setOnClickListener(listener);
		resetView.setOnClickListener(listener);
		layerUpView.setOnClickListener(listener);
		layerDownView.setOnClickListener(listener);
		rolloverView.setOnClickListener(listener);
		removeView.setOnClickListener(listener);
		transparencyView.setOnClickListener(listener);
		editFrameView.setOnClickListener(listener);
	}

	/**
	 * Needs a measured toolbar, because getWidth and getHeight decide the placement; x, y, width
	 * and height give the zone's rectangle in the same coordinates as the board size.
	 */
	public void setFloatToolbarPosition(int x, int y, int width, int height) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		int newY;
		boolean onTop = false;
		// Not enough room below the zone: place the toolbar above it
		if (boardHeight - y - height < getHeight()) {
			// Example: boardHeight 800, y 600, height 150 and a toolbar 100 tall leave 50 free
			// below, so newY = 600 - 100 = 500 and onTop is true; a zone near the top clamps newY
			// to 0.
			newY = y - getHeight();
			if (newY < 0) {
				newY = 0;
			}
			params.topMargin = newY;
			onTop = true;
		} else {
			// Places the bar below the zone, flush with its bottom edge.
			params.topMargin = y + height;
		}

		int newX;
		// Centres the bar on the zone and then clamps it inside the board: x 50, width 100 and a
		// toolbar 300 wide give 50 + (100 - 300) / 2 = -50, which is clamped to 0.
		newX = x + ((width - this.getWidth()) / 2);
		if (newX < 0) {
			newX = 0;
		}
		if (newX > (boardWidth - this.getWidth())) {
			newX = boardWidth - this.getWidth();
		}
		params.leftMargin = newX;
		Logger.debug("FloatToolbarView", "width=" + getWidth() + " height=" + getHeight());
		Logger.debug("FloatToolbarView", "new topMargin=" + params.topMargin + " leftMargin=" + params.leftMargin);
		setLayoutParams(params);
		// The arrow offset is the zone's centre relative to the bar's left edge; in the example
		// above, 50 + 50 - 0 = 100.
		setArrowPosition(x + (width / 2) - newX, onTop);
	}

	/**
	 * When the bar is above the zone the bottom arrow is used, otherwise the top one, and the
	 * other arrow is taken out of the layout with GONE.
	 */
	public void setArrowPosition(int x, boolean onTop) {
		this.onTop = onTop;
		ImageView arrow;
		if (onTop) {
			arrow = arrowBottom;
			arrowTop.setVisibility(View.GONE);
			arrowBottom.setVisibility(View.VISIBLE);
		} else {
			arrow = arrowTop;
			arrowTop.setVisibility(View.VISIBLE);
			arrowBottom.setVisibility(View.GONE);
		}

		int editWidth = this.getWidth();
		int width = arrow.getWidth();
		// arrowLeft becomes the arrow's left margin, centring it on x. Once x passes editWidth -
		// width it is pinned flush right.
		int arrowLeft = x - (arrow.getWidth() / 2);
		if (x > editWidth - width) {
			arrowLeft = editWidth - width;
		}
		// LayoutParams resolves to LinearLayout.LayoutParams here, so each arrow's parent must be
		// a LinearLayout or the cast fails.
		LayoutParams params = (LayoutParams) arrow.getLayoutParams();
		params.setMargins(arrowLeft, params.topMargin, params.rightMargin, params.bottomMargin);
		arrow.setLayoutParams(params);
	}

	/**
	 * The checks run in order, and later ones override earlier ones: visibility and fixedness,
	 * then enabled, then free, then PhotoFrame. A free zone therefore hides the image buttons
	 * whatever its visibility, and a PhotoFrame shows creationImageView even after earlier steps
	 * hid it.
	 */
	public void setFunctionsAvailability(ZonesBoard board, Zone zone) {
		// With no zone, only the change image, shot and element buttons show.
		if (zone == null) {
			changeImageView.setVisibility(View.VISIBLE);
			shotImageView.setVisibility(View.VISIBLE);
			elementView.setVisibility(View.VISIBLE);
			creationImageView.setVisibility(View.GONE);
			transparencyView.setVisibility(View.GONE);
			changeColorView.setVisibility(View.GONE);
			layerUpView.setVisibility(View.GONE);
			layerDownView.setVisibility(View.GONE);
			rolloverView.setVisibility(View.GONE);
			removeView.setVisibility(View.GONE);
			resetView.setVisibility(View.GONE);
			editFrameView.setVisibility(View.GONE);
		} else {
			if (zone.isVisible()) {
				if (zone.isFixed()) {
					changeImageView.setVisibility(View.GONE);
					shotImageView.setVisibility(View.GONE);
					creationImageView.setVisibility(View.GONE);

					elementView.setVisibility(View.VISIBLE);
					transparencyView.setVisibility(View.VISIBLE);
				} else {
					changeImageView.setVisibility(View.VISIBLE);
					shotImageView.setVisibility(View.VISIBLE);
					creationImageView.setVisibility(View.GONE);

					elementView.setVisibility(View.GONE);
					transparencyView.setVisibility(View.GONE);
				}
			} else {
				// For a hidden zone, the creation, element and transparency buttons keep the
				// visibility they had before this call unless a later step sets them.
				changeImageView.setVisibility(View.GONE);
				shotImageView.setVisibility(View.GONE);
			}

			if (zone.isEnabled()) {
				changeColorView.setVisibility(View.VISIBLE);
			} else {
				changeColorView.setVisibility(View.GONE);
			}
			if (zone.isFree()) {
				changeImageView.setVisibility(View.GONE);
				shotImageView.setVisibility(View.GONE);
				creationImageView.setVisibility(View.GONE);
				elementView.setVisibility(View.GONE);
				changeColorView.setVisibility(View.GONE);
				resetView.setVisibility(View.GONE);
				transparencyView.setVisibility(View.GONE);

				layerUpView.setVisibility(View.VISIBLE);
				layerDownView.setVisibility(View.VISIBLE);
				rolloverView.setVisibility(View.VISIBLE);
				removeView.setVisibility(View.VISIBLE);

				// Layer buttons show only for free zones, so their enabled state is refreshed only
				// here.
				updateLayerButtons(board, zone);
			} else {
				resetView.setVisibility(View.VISIBLE);
				layerUpView.setVisibility(View.GONE);
				layerDownView.setVisibility(View.GONE);
				rolloverView.setVisibility(View.GONE);
				removeView.setVisibility(View.GONE);
			}
			if (zone instanceof PhotoFrame) {
				editFrameView.setVisibility(View.VISIBLE);
				creationImageView.setVisibility(View.VISIBLE);
				// updateEditButton casts to PhotoFrame, which the instanceof check guarantees.
				updateEditButton(zone);
			} else {
				editFrameView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Editing is enabled only when the frame has a frame set.
	 */
	private void updateEditButton(Zone zone) {
		PhotoFrame frame = (PhotoFrame) zone;
		if (frame.getFrame() == null) {
			editFrameView.setEnabled(false);
		} else {
			editFrameView.setEnabled(true);
		}
	}

	/**
	 * Up is disabled when the board reports the zone on top, and down when it reports the zone on
	 * the bottom.
	 */
	private void updateLayerButtons(ZonesBoard board, Zone zone) {
		if (board.isZoneOnTop(zone)) {
			layerUpView.setEnabled(false);
		} else {
			layerUpView.setEnabled(true);
		}
		if (board.isZoneOnBottom(zone)) {
			layerDownView.setEnabled(false);
		} else {
			layerDownView.setEnabled(true);
		}
	}

	/**
	 * Resets the scroll to the first button and picks the entry animation from the last placement:
	 * showBottomAnimation when the bar is above the zone, showTopAnimation when it is below.
	 */
	public void show() {
		setVisibility(View.VISIBLE);
		scrollView.scrollTo(0, 0);
		if (onTop) {
			startAnimation(showBottomAnimation);
		} else {
			startAnimation(showTopAnimation);
		}
	}

	public void hide() {
		// Skips the animation when the bar is already INVISIBLE; a GONE bar still animates before
		// it becomes INVISIBLE.
		if (getVisibility() != View.INVISIBLE) {
			startAnimation(hideAnimation);
			setVisibility(View.INVISIBLE);
		}
	}

}
