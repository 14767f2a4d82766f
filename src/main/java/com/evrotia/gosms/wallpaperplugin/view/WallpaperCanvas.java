/*
 * Builds the wallpaper image from zones. Each zone gets an ImageView placed at its absolute
 * position and size, and that view is added as a child in the same order the zone is appended to
 * zones, so child index and list index stay equal. Layer moves reorder the view and both lists
 * together. There are two ways to get a bitmap: getMergedBitmap repaints each zone's background
 * and bitmap straight from zone data, while getSnapshotBitmap draws the child views as laid out,
 * and its per-zone overload crops that snapshot to one zone's rectangle.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.zone.TransformableZone;
import com.evrotia.gosms.wallpaperplugin.zone.Zone;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one ImageView per zone. zones keeps every zone in paint order for getMergedBitmap, and
 * freeZones keeps only those whose isFree() is true.
 */
public class WallpaperCanvas extends RelativeLayout {
    /**
     * The child view order of this layout matches this list, because addZoneView, removeZone and
     * changeZoneZOrder always change both together; changeZoneZOrder relies on that to turn a list
     * index into a view index.
     */
    private List zones = new ArrayList();
    private List freeZones = new ArrayList();
    private Context context;

    public WallpaperCanvas(Context context) {
        super(context);
        this.context = context;
    }

    public WallpaperCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public WallpaperCanvas(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public List getZones() {
        return zones;
    }

    /**
     * The overload is chosen by the argument's static type, so a zone held as a plain Zone gets an
     * ordinary ImageView even if its runtime class is TransformableZone.
     */
    public void addZone(Zone zone) {
        ImageView zoneImageView = new ImageView(context);
        addZoneView(zone, zoneImageView);
    }

    /**
     * Gives a transformable zone a RotatableImageView but applies no rotation, no scale and no
     * right or bottom margins; the three-argument overload does those.
     */
    public void addZone(TransformableZone freeZone) {
        ImageView rimageView = new RotatableImageView(context);
        addZoneView(freeZone, rimageView);
    }

    public void addZone(TransformableZone zone, int boardWidth, int boardHeight) {
        RotatableImageView rzoneImageView = new RotatableImageView(context);
        addZoneView(zone, rzoneImageView);

        // Skips the transform when rotation is 0 and scale is 1, leaving the view exactly as
        // placed.
        if (zone.getRotate() != 0 || zone.getScale() != 1) {
            rzoneImageView.rotateAndScale(zone.getRotate(), zone.getScale());
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rzoneImageView
                .getLayoutParams();
        lp.leftMargin = zone.getAbsX();
        lp.topMargin = zone.getAbsY();
        // Right and bottom margins pin the view's box inside the board: with boardWidth 480, absX
        // 100 and actWidth 200, rightMargin is 480 - 100 - 200 = 180.
        lp.rightMargin = boardWidth - zone.getAbsX() - zone.getActWidth();
        lp.bottomMargin = boardHeight - zone.getAbsY() - zone.getActHeight();
        rzoneImageView.setLayoutParams(lp);
    }

    /**
     * Sizes the view to the zone's actual width and height and offsets it by the absolute position
     * through left and top margins. It then fills the view from the zone, links the zone to the
     * view, records the zone, and finally adds the view as the last child, which puts it above
     * every earlier zone.
     */
    private void addZoneView(Zone zone, ImageView zoneImageView) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                zone.getActWidth(), zone.getActHeight());
        lp.leftMargin = zone.getAbsX();
        lp.topMargin = zone.getAbsY();
        zoneImageView.setLayoutParams(lp);

        if (zone.getBgColor() != Color.TRANSPARENT) {
            zoneImageView.setBackgroundColor(zone.getBgColor());
        }

        // A tiled zone's bitmap is not set here as a plain image; it is handed back to the zone
        // further down, once the zone holds this view.
        if (zone.getBitmap() != null && !zone.isTileX() && !zone.isTileY()) {
            Logger.info("WallpaperCanvas", "restore zone bitmap! (not tided) " + zone.toString());
            zoneImageView.setImageBitmap(zone.getBitmap());
        }
        // Runs after the bitmap step, so when a zone has both a drawable and an untiled bitmap,
        // the view shows the drawable.
        if (zone.getDrawable() != null) {
            zoneImageView.setImageDrawable(zone.getDrawable());
            Logger.warn("WallpaperCanvas",
                    "is drawable 9patch:" + (zone.getDrawable() instanceof NinePatchDrawable));
        }
        zoneImageView.setScaleType(zone.getScaleType());
        zone.setImageView(zoneImageView);

        // Comes after setImageView, so the zone's own setBitmap sees this new view when the tiled
        // bitmap is passed back.
        if (zone.isTileX() || zone.isTileY()) {
            Logger.info("WallpaperCanvas", "restore zone bitmap! (tided) " + zone.toString());
            if (zone.getBitmap() != null) {
                zone.setBitmap(zone.getBitmap());
            }
        }

        // Same ordering reason: alpha is passed back to the zone after the view is linked, and the
        // default of 255 is skipped.
        int alpha = zone.getAlpha();
        if (alpha != 255) {
            zone.setAlpha(alpha);
        }

        zones.add(zone);
        if (zone.isFree()) {
            freeZones.add(zone);
        }
        addView(zoneImageView);
    }

    public void removeZone(Zone zone) {
        removeView(zone.getImageView());
        // The zone leaves both lists, and isFree() decides whether freeZones holds it.
        zones.remove(zone);
        if (zone.isFree()) {
            freeZones.remove(zone);
        }
    }

    public void changeZoneZOrder(Zone zone, int oldIndex, int newIndex) {
        ImageView zoneImageView = zone.getImageView();
        // The board's child index skips read-only zones, so the view takes the place here of the
        // free zone it passes.
        int index = zones.indexOf(freeZones.get(newIndex));
        // Example: zones [A, F1, B, F2] with freeZones [F1, F2]. Moving F1 to newIndex 1 finds F2
        // at index 3. Removing F1 leaves [A, B, F2], and inserting at 3 gives [A, B, F2, F1] for
        // both the children and zones.
        removeView(zoneImageView);
        addView(zoneImageView, index);

        zones.remove(zone);
        zones.add(index, zone);
        freeZones.remove(zone);
        freeZones.add(newIndex, zone);
    }

    public Bitmap getMergedBitmap() {
        // Uses the laid-out size, so this must run after layout; before layout the size is zero
        // and Bitmap.createBitmap throws IllegalArgumentException.
        Bitmap snapshootBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(snapshootBitmap);
        Paint paint = new Paint(Paint.DITHER_FLAG);
        Zone zone = null;

        Paint paintBg = new Paint(Paint.DITHER_FLAG); // background
        // color
        canvas.drawARGB(255, 255, 255, 255); // 设置画布背景颜色
        // Paints in zones order, so later zones cover earlier ones, matching the on-screen child
        // order. Each zone first fills its box with its background color, and a transparent color
        // leaves the white showing.
        for (int i = 0; i < zones.size(); i++) {
            zone = (Zone) zones.get(i);
            paintBg.setColor(zone.getBgColor());
            canvas.drawRect(zone.getAbsX(), zone.getAbsY(), zone.getAbsX() + zone.getActWidth(),
                    zone.getAbsY() + zone.getActHeight(), paintBg);
            if (null != zone.getBitmap()) {
                if (zone.isFree()) {
                    TransformableZone tz = (TransformableZone) zone;
                    Bitmap bitmap = tz.getBitmap();
                    Matrix matrix = new Matrix();
                    // Post-multiplied steps apply in call order: scale about the bitmap's centre,
                    // rotate about the centre of the zone's actual box, then move to the absolute
                    // position. For a 100x100 bitmap at scale 2, the scale pivot is (50, 50).
                    matrix.postScale(tz.getScale(), tz.getScale(), bitmap.getWidth() / 2,
                            bitmap.getHeight() / 2);
                    matrix.postRotate(tz.getRotate(), tz.getActWidth() / 2, tz.getActHeight() / 2);
                    matrix.postTranslate(tz.getAbsX(), tz.getAbsY());
                    canvas.drawBitmap(bitmap, matrix, paint);
                } else {
                    // Other zones are drawn at their absolute position at the bitmap's own size,
                    // without clipping to the zone box.
                    canvas.drawBitmap(zone.getBitmap(), zone.getAbsX(), zone.getAbsY(), paint);
                }
            }
        }

        Logger.info(
                "WallpaperCanvas",
                "wallpaper was generated." +
                        "Zone count:" + getChildCount() + ", w:" + snapshootBitmap.getWidth()
                        + ", h:" + snapshootBitmap.getHeight());

        return snapshootBitmap;
    }

    public Bitmap getSnapshotBitmap() {
        Bitmap snapshotBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshotBitmap);
        canvas.drawColor(Color.WHITE); // 默认白色背景，否则保存png图片后变成透明。
        // dispatchDraw paints only the children, as currently laid out and transformed, on top of
        // the white fill.
        this.dispatchDraw(canvas);
        return snapshotBitmap;
    }

    public Bitmap getSnapshotBitmap(Zone zone) {
        Bitmap totalBitmap = getSnapshotBitmap();
        Bitmap zoneBitmap = Bitmap.createBitmap(zone.getActWidth(), zone.getActHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas zoneCanvas = new Canvas(zoneBitmap);
        // The negative offset crops the full snapshot: for a zone at (40, 60) sized 100x50, board
        // pixel (40, 60) lands at (0, 0), and everything outside the 100x50 box falls off the new
        // bitmap.
        zoneCanvas.drawBitmap(totalBitmap, 0 - zone.getAbsX(), 0 - zone.getAbsY(), null);
        return zoneBitmap;
    }

    @Override
    public void debug() {
        debug(2);
    }
}
