/*
 * Holds one rectangular area of a template: its placement in dp and in pixels, its image as a
 * bitmap or drawable, its background color, alpha and flags. When an ImageView is attached,
 * changes are mirrored onto it. updateLayout turns the relative values into a pixel size and an
 * anchored position. Each image change is written to a temp crop file named from the zone id, and
 * saveState and restoreState carry the settings through a Bundle, using the saved id to find that
 * file again. Changes to the image, color and alpha mark the zone edited.
 */
package com.evrotia.gosms.wallpaperplugin.zone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.evrotia.gosms.wallpaperplugin.image.ImageFileHelper;
import com.evrotia.gosms.wallpaperplugin.log.Logger;

public class Zone
{	
	/**
	 * Counts every zone constructed in the process; each new zone takes the incremented count as
	 * its id, so ids start at 1.
	 */
	private static int instanceCount = 0;
	
	protected boolean edited;
	
	protected ImageView imageView;
	
	protected boolean readOnly;
	
	protected boolean free;
	
	protected Bitmap bitmap;
	
	protected Drawable drawable;
	
	protected ImageView.ScaleType scaleType;
	
	/**
	 * While either flag is set, setScaleType is ignored, and setBitmap shows an image smaller than
	 * the zone as a repeating background.
	 */
	boolean tileX = false;
	
	boolean tileY = false;
	
	protected int bgColor;
	
	
	private int alpha;
	
	protected boolean visible;
	
	protected boolean fixed;
	
	protected boolean enabled;
	
	private boolean selected;
	
	protected int absX;
	
	/**
	 * The rel values are template units that updateLayout multiplies by dpScale; abs and act hold
	 * the resulting pixels. A relWidth or relHeight of -1 means stretching to the parent's far
	 * edge.
	 */
	protected int relX;
	
	protected int absY;
	
	protected int relY;
	
	protected int actWidth;
	
	protected int relWidth;
	
	protected int actHeight;
	
	protected int relHeight;
	
	protected int id;
	
	protected Anchor anchor;
	
	/**
	 * One Bundle is reused by every saveState call, so subclasses add their keys to this object
	 * and callers receive it rather than a copy.
	 */
	Bundle state;
	
	
	public Zone()
	{
		super();
		edited = false;
		imageView = null;
		readOnly = false;
		free = false;
		bitmap = null;
		drawable = null;
		scaleType = ImageView.ScaleType.CENTER;
		bgColor = Color.TRANSPARENT;
		alpha = 255;
		visible = true;
		fixed = false;
		enabled = true;
		selected = false;
		this.absX = 0;
		this.relX = 0;
		this.absY = 0;
		this.relY = 0;
		this.actWidth = 0;
		this.relWidth = 0;
		this.actHeight = 0;
		this.relHeight = 0;
		this.anchor = Anchor.TOP_LEFT;
		
		this.state = new Bundle();
		
		instanceCount ++;
		this.id = instanceCount;
	}
	
	public boolean isEdited()
	{
		return edited;
	}
	
	public ImageView getImageView()
	{
		return imageView;
	}

	public void setImageView(ImageView imageView)
	{
		this.imageView = imageView;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	/**
	 * True only for free zones; TransformableZone and PhotoFrame set it.
	 */
	public boolean isFree()
	{
		return free;
	}
	
	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public void setBitmap(Bitmap bmp)
	{
		ImageView iv = getImageView();
		if (iv != null) {
			// A bitmap counts as suitable only if it covers the whole zone; e.g. 300x300 for a
			// 200x200 zone is set as the image, while 50x50 with tiling on becomes a tiled
			// background.
			boolean suitableSize = false;
			if (bmp != null) {
				if (bmp.getWidth() >= actWidth && bmp.getHeight() >= actHeight) {
					suitableSize = true;
				}
			}
			if ((tileX || tileY) && !suitableSize) {
				iv.setImageBitmap(null);
				if (bmp != null) {
					Logger.info("Zone", "image is set as drawable to be tided.");
					// The image is cleared and the bitmap repeats as the view background at the
					// zone's alpha; bgColor is reset because that background replaces any color.
					BitmapDrawable drawable = new BitmapDrawable(bmp);
					if (tileX) {
						drawable.setTileModeX(Shader.TileMode.REPEAT);
					}
					if (tileY) {
						drawable.setTileModeY(Shader.TileMode.REPEAT);
					}
					drawable.setDither(true);
					drawable.setAlpha(alpha);
					iv.setBackgroundDrawable(drawable);
					bgColor = Color.TRANSPARENT;
				} else {
					// Clearing a tiled zone removes the background too, since the image was never
					// set there.
					iv.setBackgroundDrawable(null);
				}
			} else {
				iv.setImageBitmap(bmp);
			}
		}
		
		// The old bitmap is recycled only when the zone is cleared; a new non-null bitmap replaces
		// it without recycling.
		if (bmp == null && bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// A zone holds either a bitmap or a drawable; setting one drops the other.
		drawable = null;
		bitmap = bmp;
		
		// The bitmap is written under the zone id so restoreState can load it again.
		if (bitmap != null)
			saveTempImage();
		
		edited = true;
	}

	public Drawable getDrawable()
	{
		return this.drawable;
	}
	
	public void setDrawable(Drawable drawable)
	{
		// Here too a null drawable recycles the old bitmap, and the bitmap reference is always
		// dropped, before the temp save so that it writes the drawable.
		if (drawable == null && bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
		this.drawable = drawable;
		if (this.drawable != null)
			saveTempImage();
		
		ImageView iv = getImageView();
		if (iv != null) {
			iv.setImageDrawable(drawable);
		}
		edited = true;
	}
	
	public ImageView.ScaleType getScaleType()
	{
		return scaleType;
	}
	
	public void setScaleType(ImageView.ScaleType type)
	{
		if (tileX || tileY)
			return;
		scaleType = type;
	}

	public boolean isTileX()
	{
		return tileX;
	}
	
	public void setTileX(boolean tileX)
	{
		this.tileX = tileX;
		if (tileX) {
			// Turning tiling on forces CENTER, and setScaleType then refuses changes until both
			// flags are off.
			scaleType = ImageView.ScaleType.CENTER;
		}
	}

	public boolean hasTileX()
	{
		return tileX;
	}

	public boolean isTileY()
	{
		return tileY;
	}

	public void setTileY(boolean tileY)
	{
		this.tileY = tileY;
		if (tileY) {
			scaleType = ImageView.ScaleType.CENTER;
		}
	}
	
	public int getBgColor()
	{
		return bgColor;
	}
	
	public void setBgColor(int bgColor)
	{
		if (imageView != null) {
			imageView.setBackgroundColor(bgColor);
			// setBackgroundColor replaces the background with a plain color, so the zone alpha is
			// applied again to keep the color as transparent as the image.
			Drawable background = imageView.getBackground();
			if (background != null) {
				background.setAlpha(alpha);
			}
		}
		this.bgColor = bgColor;
		
		edited = true;
	}

	public int getAlpha()
	{
		return alpha;
	}

	public void setAlpha(int trans)
	{
		if (imageView != null) {
			Drawable background = imageView.getBackground();
			if (background != null) {
				background.setAlpha(trans);
			}
			// Alpha is applied both to the background and to the view itself, because a tiled
			// image lives in the background.
			imageView.setAlpha(trans);
		}
		alpha = trans;
		
		edited = true;
	}

	public boolean isVisible()
	{
		return visible;
	}
	
	public boolean isFixed()
	{
		return fixed;
	}
	
	public void setFixed(boolean fixed)
	{
		this.fixed = fixed;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public boolean isSelected()
	{
		return this.selected;
	}
	
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	
	public boolean isColorSet()
	{
		return bgColor != Color.TRANSPARENT;
	}

	public boolean isEmpty()
	{
		// An alpha of 0 does not make a zone empty; only the lack of image and color does.
		return (bitmap == null) && (drawable == null) && (bgColor == Color.TRANSPARENT);
	}
	
	public int getAbsX()
	{
		return this.absX;
	}

	public void setRelX(int relX)
	{
		this.relX = relX;
	}
	
	public int getAbsY()
	{
		return this.absY;
	}
	
	public void setRelY(int relY)
	{
		this.relY = relY;
	}
	
	public int getActWidth()
	{
		return this.actWidth;
	}
	
	public void setRelWidth(int relWidth)
	{
		this.relWidth = relWidth;
	}
	
	public int getActHeight()
	{
		return this.actHeight;
	}
	
	public void setRelHeight(int relHeight)
	{
		this.relHeight = relHeight;
	}
	
	public void setAnchor(Anchor anchor)
	{
		this.anchor = anchor;
	}
	
	public void updateLayout(int parentWidth, int parentHeight, float dpScale)
	{
		if (relWidth == -1)
			actWidth = (int)(parentWidth - relX * dpScale);
		else
			actWidth = (int)(relWidth * dpScale);
		
		if (relHeight == -1)
			actHeight = (int)(parentHeight - relY * dpScale);
		else
			actHeight = (int)(relHeight * dpScale);
		
		// Sizes are computed first because the right and bottom anchors subtract them from the
		// parent size.
		absX = anchor.horizontal(relX, parentWidth, actWidth, dpScale);
		absY = anchor.vertical(relY, parentHeight, actHeight, dpScale);
		
		Logger.debug("Zone", "-----zone info start-----");
		Logger.debug("Zone", " ## containerWidth=" + parentWidth + " containerHeight=" + parentHeight + " scale=" + dpScale + " origin=" + anchor.name());
		Logger.debug("Zone", " ## mRelativeX=" + relX + " mRelativeY=" + relY + " mRelativeWidth=" + relWidth + " mRelativeHeight=" + relHeight);
		Logger.debug("Zone", " ## mAbsoluteX=" + absX + " mAbsoluteY=" + absY + " mActualWidth=" + actWidth + " mActualHeight=" + actHeight);
	}
	
	public void reset()
	{
		setBitmap(null);
		setAlpha(255);
		setBgColor(Color.TRANSPARENT);
		
		// The setters above each mark the zone edited, so this must come last for a reset zone to
		// count as unedited.
		edited = false;
	}
	
	public Bundle saveState()
	{
		state.putBoolean("zone_hasEdited", edited);
		state.putInt("zone_bgColor", bgColor);
		// The image key holds the zone id when a bitmap or drawable exists and -1 otherwise;
		// restoreState reads it back as the file id.
		if (bitmap == null && drawable == null)
		{
			state.putInt("zone_image", -1);
		}
		else
		{
			state.putInt("zone_image", this.id);
		}
		state.putInt("zone_trans", alpha);
		
		return state;
	}
	
	protected void saveTempImage()
	{
		Bitmap temp = null;
		if (this.bitmap != null)
		{
			temp = this.bitmap;
		}
		else if (drawable != null && actWidth > 0 && actHeight > 0)
		{
			// A drawable is rasterised at the zone's pixel size; before layout gives a positive
			// size, nothing is saved.
			temp = Bitmap.createBitmap(actWidth, actHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(temp);
			drawable.setBounds(0, 0, actWidth, actHeight);
			drawable.draw(canvas);
		}
		else
		{
			return;
		}
		ImageFileHelper.saveCropBitmap(temp, "temp" + this.id);
		Logger.info("Zone", "Temporary image saved: " + ("temp" + this.id));
	}

	public void restoreState(Bundle bundle)
	{
		// The saved image id becomes this zone's id, so later temp saves reuse that file name.
		// With no image (-1) the zone keeps its own id.
		int savedId = bundle.getInt("zone_image");
		if (savedId != -1) {
			id = savedId;
		}
		// PhotoFrame overrides this to reload its frame and mask under the same id.
		loadTempImage(savedId);
		bgColor = bundle.getInt("zone_bgColor");
		edited = bundle.getBoolean("zone_hasEdited");
		// Alpha defaults to 255 when missing, while bgColor and edited fall back to 0 and false.
		alpha = bundle.getInt("zone_trans", 255);
	}
	
	protected void loadTempImage(int oldId) {
		if (oldId != -1) {
			bitmap = ImageFileHelper.loadCropBitmap("temp" + oldId);
		}
	}
	
	@Override
	public String toString()
	{
		String result = String.format("  - zone: x:%d, y:%d, w:%d, h:%d, tr:%d", absX, absY, actWidth, actHeight, alpha);
		// A recycled bitmap is flagged because the zone still holds the reference after recycling.
		if (bitmap != null && bitmap.isRecycled()) {
			result += "(recycled)";
		}
		if (readOnly) {
			result += " (readonly)";
		}
		
		return result;
	}
}
