/*
 * Lets the user move and zoom a source image over a frame image, with both placed in a board whose
 * size comes from the intent, and returns the chosen scale and position. The frame is centered in
 * the board at frameOffsetX/Y, while srcPosX/Y hold the source's top-left relative to the frame,
 * so the source's board position is their sum. Touches on the handle button over the source go to
 * FrameEditorTouchListener, and the zoom controls have their own listeners; moveSource and
 * setLayoutSize relayout both the source and the handle. Scale and position come from the intent,
 * then from saved state, and are returned with the result.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.evrotia.gosms.wallpaperplugin.image.ImageFileHelper;
import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.view.RotatableImageView;

/**
 * Control the layout and display for setting image zone.
 * 
 */
public class FrameEditorActivity extends Activity {

	ImageView frameImage;
	
	/** The image of frame. */
	private Bitmap frameBitmap;
	
	RotatableImageView sourceImage;
	Bitmap srcBitmap;
	private String srcPath;
	Button handleButton;
	ZoomControls zoomControls;
	
	/** The minimum gap between two touch points. */
	float minGap = 20f;
	
	/**
	 * Source scale factor; 1 when neither the intent nor the saved state gives one.
	 */
	float srcScale;
	/**
	 * Source left edge relative to the frame's left edge, in pixels. It is negative when the
	 * source sits left of the frame.
	 */
	int srcPosX;
	int srcPosY;
	/**
	 * Size of the scaled source as last computed by applyLayout.
	 */
	int scaledWidth;
	int scaledHeight;
	/**
	 * Read from the intent. When true, applyLayout recenters the source and overrides passed or
	 * saved positions.
	 */
	private boolean hasEdited = false;
	
	/**
	 * The Margin-rect of frame.
	 * [0- frameOffsetX, 0- frameOffsetY, 
	 * frameOffsetX+ frameImage.getWidth(),
	 * frameOffsetX + frameImage.getHeight()]
	 */
	private int frameOffsetX;
	private int frameOffsetY;
	
	/**
	 * [0, 0, boardWidth, boardHeight].
	 */
	int boardWidth = 0;
	/**
	 * Stays 0 if the intent lacks the board extras.
	 */
	int boardHeight = 0;

	private View.OnTouchListener touchListener;

	/**
	 * The listener is made in the constructor so that it already exists when bindViews attaches it
	 * in onCreate.
	 */
	public FrameEditorActivity() {
		touchListener = new FrameEditorTouchListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation is requested before the layout is set.
		applyOrientation();
		setContentView(R.layout.frame_editor);
		// The dimension resource replaces the field's default of 20.
		minGap = getResources().getDimension(R.dimen.multi_touch_min_gap);

		bindViews();
		loadImages();
		
		// Saved values are read after loadImages, so they override the intent's scale and
		// position.
		if(savedInstanceState != null) {
			restoreState(savedInstanceState);
		}

		// applyLayout does nothing if either bitmap failed to load.
		applyLayout();
	}

	private void applyOrientation() {
		// A missing extra means portrait; values other than portrait or landscape leave the
		// orientation unchanged.
		int orientation = getIntent().getIntExtra("orientation",
				Configuration.ORIENTATION_PORTRAIT);
		switch (orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		default:
			break;
		}
	}

	private void bindViews() {
		frameImage = (ImageView) findViewById(R.id.img_frame_editor_frame);
		sourceImage = (RotatableImageView) findViewById(R.id.img_frame_editor_source);
		
		handleButton = (Button) findViewById(R.id.btn_frame_editor_handle);
		handleButton.setOnTouchListener(touchListener);
		
		Button okeyButton = (Button) findViewById(R.id.btn_frame_editor_okey);
		okeyButton.setOnClickListener(new FrameEditorActionClickListener(this));

		Button cancelButton = (Button) findViewById(R.id.btn_frame_editor_cancel);
		cancelButton.setOnClickListener(new FrameEditorCancelClickListener(this));
		
		// Zoom controls.
		zoomControls = (ZoomControls) findViewById(R.id.zoomcontrols);
		zoomControls.setZoomSpeed(1);
		zoomControls.setOnZoomInClickListener(new FrameEditorZoomInClickListener(this));
		zoomControls.setOnZoomOutClickListener(new FrameEditorZoomOutClickListener(this));
	}
	
	/**
	 * Keeps the source centered after its size changed from
	 * (sourceW, sourceH) to (boundX, boundY) and lays it out.
	 */
	final void moveSource(int boundX, int boundY, int sourceW,
			int sourceH) {
		// Offset source by half of the size change.
		int offsetX = (boundX - sourceW) / 2;
		int offsetY = (boundY - sourceH) / 2;
		
		// Example: when the width grows from 100 to 120, offsetX is 10 and srcPosX drops by 10,
		// keeping the center fixed. Shrinking gives a negative offset and moves the position the
		// other way.
		srcPosX -= offsetX;
		srcPosY -= offsetY;
		
		int left = frameOffsetX + srcPosX;
		int top = frameOffsetY + srcPosY;
		int right = left + boundX;
		int bottom = top + boundY;
		
		Logger.debug("FrameEditorActivity", "offsetX=" +offsetX + " offsetY=" + offsetY + " PosX=" + srcPosX + " PosY" + srcPosY);
		// Lay out directly with layout() and invalidate() of View.
		sourceImage.layout(left, top, right, bottom);
		sourceImage.invalidate();
		handleButton.layout(left, top, right, bottom);
		handleButton.invalidate();
		
	}
	
	final void setLayoutSize(int sourceW, int sourceH) {
		int left = frameOffsetX + srcPosX;
		int top = frameOffsetY + srcPosY;	
		// Right and bottom margins are chosen so that left + width + right equals the board width,
		// and likewise for height; srcPos is not changed.
		int right = boardWidth - left - sourceW;
		int bottom = boardHeight - top - sourceH;
		
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(sourceW, sourceH);
		lps.setMargins(left, top, right, bottom);
		sourceImage.setLayoutParams(lps);
		
		RelativeLayout.LayoutParams lpsh = new RelativeLayout.LayoutParams(sourceW,
				sourceH);
		lpsh.setMargins(left, top, right, bottom);
		handleButton.setLayoutParams(lpsh);
	}
	
	protected void finishWithResult() {
		Intent data = new Intent();
		// The position is returned relative to the frame, not to the board.
		data.putExtra("zone_srcScale", srcScale);
		data.putExtra("zone_srcPosX", srcPosX);
		data.putExtra("zone_srcPosY", srcPosY);
		
		setResult(RESULT_OK, data);
		finish();
	}
	
	private void loadImages() {
		Bundle bundle = getIntent().getExtras();
		String frameImg = bundle.getString("zone_frameImage");
		frameBitmap = ImageFileHelper.loadBitmap(frameImg);
		frameImage.setImageBitmap(frameBitmap);
		// On a failed read the error toast finishes the activity and the source bitmap stays null,
		// which makes applyLayout return early.
		if (frameBitmap == null) {
			Logger.warn("FrameEditorActivity", "Bitmap FrameBitmap can't read: "
					+ frameImg);
			showLoadError();
			return;
		}
		
		srcPath = bundle.getString("zone_srcPath");
		srcBitmap = ImageFileHelper.loadBitmap(srcPath);
		sourceImage.setImageBitmap(srcBitmap);
		if (srcBitmap == null) {
			Logger.warn("FrameEditorActivity", "Bitmap SourceBitmap can't read: "
					+ srcPath);
			showLoadError();
			return;
		}

		srcScale = bundle.getFloat("zone_srcScale", 1f);
		srcPosX = bundle.getInt("zone_srcPosX", 0);
		srcPosY = bundle.getInt("zone_srcPosY", 0);

		// Missing board extras give 0.
		boardWidth = bundle.getInt("zonesboard_width");
		boardHeight = bundle.getInt("zonesboard_height");
		hasEdited = bundle.getBoolean("zone_hasEdited", false);
	}
	
	protected void showLoadError() {
		Toast.makeText(this, "Image file(s) can not read. Please try again.",
				Toast.LENGTH_LONG).show();
		finish();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only scale and position are saved; board size, bitmaps and hasEdited are read from the
		// intent again on recreation.
		outState.putFloat("zone_srcScale", srcScale);
		outState.putInt("zone_srcPosX", srcPosX);
		outState.putInt("zone_srcPosY", srcPosY);
		
		super.onSaveInstanceState(outState);
	}

	protected void restoreState(Bundle savedInstanceState) {
		srcScale = savedInstanceState.getFloat("zone_srcScale", 1f);
		srcPosX = savedInstanceState.getInt("zone_srcPosX", 0);
		srcPosY = savedInstanceState.getInt("zone_srcPosY", 0);
	}

	/**
	 * Lays out the frame, the source image and the handle
	 * inside the board.
	 */
	private void applyLayout () {
		if(frameBitmap == null || srcBitmap == null) {
			return;
		}
		
		// Centers the frame: a 480 wide board and a 400 wide frame give frameOffsetX 40.
		frameOffsetX =  (boardWidth - frameBitmap.getWidth()) /2;
		frameOffsetY = (boardHeight - frameBitmap.getHeight()) /2;
		
		// ---------- 1. frame argement ---------- //
		RelativeLayout.LayoutParams fLps = (RelativeLayout.LayoutParams) frameImage
				.getLayoutParams();
		fLps.leftMargin = frameOffsetX;
		fLps.topMargin = frameOffsetY;
		// Right and bottom margins fill the rest of the board, so the frame keeps its bitmap size.
		fLps.rightMargin = boardWidth - frameOffsetX - frameBitmap.getWidth();
		fLps.bottomMargin = boardHeight
				- frameOffsetY - frameBitmap.getHeight();
		frameImage.setLayoutParams(fLps);
		sourceImage.scale(srcScale);
		// ---------- 2. source argument---------- //
		/*
		 * If the image has been edited, the first layout
		 * locates the image at center of the frame.
		 */
		if(hasEdited) {
			// Centering uses the unscaled bitmap size: a frame 400 wide and a source 200 wide give
			// srcPosX 100.
			srcPosX = (frameBitmap.getWidth() - srcBitmap.getWidth())/2;
			srcPosY = (frameBitmap.getHeight() - srcBitmap.getHeight())/2;
		}
		int left = frameOffsetX + srcPosX;
		int top = frameOffsetY + srcPosY;
		// The scaled size is truncated to whole pixels; for example, 201 * 1.5 = 301.5 becomes
		// 301.
		int scaleW = (int) (srcBitmap.getWidth() * srcScale);
		int scaleH = (int) (srcBitmap.getHeight() * srcScale);

		scaledWidth = scaleW;
		scaledHeight = scaleH;

		RelativeLayout.LayoutParams sLps = new RelativeLayout.LayoutParams(
				scaleW, scaleH);
		sLps.leftMargin = left;
		sLps.topMargin = top;
		sLps.rightMargin = boardWidth - left - scaleW;
		sLps.bottomMargin = boardHeight - top - scaleH;
		sourceImage.setLayoutParams(sLps);
		
		// ---------- 3. Handle argement---------- //
		RelativeLayout.LayoutParams hLp = new RelativeLayout.LayoutParams(
				scaleW, scaleH);
		// The handle copies the source's size and margins so that touches land exactly over the
		// image.
		hLp.setMargins(sLps.leftMargin, sLps.topMargin, sLps.rightMargin, sLps.bottomMargin);
		handleButton.setLayoutParams(hLp);
		
		Logger.debug("FrameEditorActivity", "source width=" + srcBitmap.getWidth() + " height=" + srcBitmap.getHeight());
		Logger.info("FrameEditorActivity", " frame PosX=" + frameOffsetX +" PosY=" + frameOffsetY);
		Logger.info("FrameEditorActivity", "source PosX=" + left + " PosY=" + top);
	}
	
}
