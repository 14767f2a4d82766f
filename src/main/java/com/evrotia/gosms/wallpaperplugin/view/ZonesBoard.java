/*
 * Overlays the wallpaper canvas with one Button per editable zone, each tagged with its zone and
 * sized and placed like it, and passes every zone to wallpaperCanvas so the picture and the
 * controls share geometry. Template zones come from initializeZones. Free zones added later, from
 * a bitmap or a saved Bundle, are tracked in freeZones and freeZoneButtons, two lists kept
 * parallel by index. Layer moves and removal change buttons here and mirror the change in
 * wallpaperCanvas. A template and wallpaperCanvas must be set before zones are initialized or
 * added, and selection is reported to the ZoneActionListener.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.zone.PhotoFrame;
import com.evrotia.gosms.wallpaperplugin.zone.Template;
import com.evrotia.gosms.wallpaperplugin.zone.TransformableZone;
import com.evrotia.gosms.wallpaperplugin.zone.Zone;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZonesBoard extends RelativeLayout {
    public static final int NO_BORDER_RESOURCE_ID = 0;

    private Template template;
    /**
     * When ignoreFrom is set, performClick does not report fromZone to the listener; both fields
     * are package-private, so classes in this package can set them.
     */
    boolean ignoreFrom = false;
    Zone fromZone = null;
    /**
     * freeZones.get(i) belongs to the button freeZoneButtons.get(i). Every add, remove and move
     * here updates both lists at the same index, and list order is layer order from bottom to top.
     */
    List freeZones = new ArrayList();
    List freeZoneButtons = new ArrayList();
    /**
     * Set only by initializeZones and read by addFreeZone for right and bottom margins; they stay
     * 0 until then.
     */
    private int boardWidth = 0;
    private int boardHeight = 0;

    /**
     * Backgrounds come in normal, highlight and hidden forms, each with a free-zone variant.
     * createButton and setZoneBorderVisible choose between normal and hidden, while highlight is
     * only exposed through getters.
     */
    private int zoneNormalBgResId = R.drawable.zone_selected_outline_green;
    private int highlightBgResId = R.drawable.zone_selected_outline_green;
    private int hiddenBgResId = R.drawable.btn_zone_bg;
    private int freeZoneNormalBgResId = R.drawable.zone_selected_outline_green;
    private int freeHighlightBgResId = R.drawable.zone_selected_outline_green;
    private int freeZoneHiddenBgResId = R.drawable.btn_zone_bg;

    ZoneActionListener zoneSelectListener = null;
    /**
     * Receives a view for every zone; it must be set before initializeZones or any add call, which
     * use it without a null check.
     */
    protected WallpaperCanvas wallpaperCanvas = null;

    boolean ignoreNextClick = false;

    View.OnClickListener zoneClickListener = new ZoneClickListener(this);

    View.OnLongClickListener zoneLongClickListener = new ZonesBoardLongClickListener(this);

    View.OnTouchListener zoneTouchListener = new ZonesBoardTouchListener(this);

    private boolean zoneBorderVisible = true;

    private Context context;

    public ZonesBoard(Context context) {
        super(context);
        this.context = context;
    }

    public ZonesBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public int getZoneNormalBgResId() {
        return zoneNormalBgResId;
    }

    /**
     * A null zone, like a non-free one, gets the template-zone resource; the highlight and hidden
     * lookups below follow the same rule.
     */
    public int getZoneNormalBgResId(Zone zone) {
        if (zone != null && zone.isFree()) {
            return freeZoneNormalBgResId;
        }
        return zoneNormalBgResId;
    }

    public void setZoneNormalBgResId(int zoneNormalBgResId) {
        this.zoneNormalBgResId = zoneNormalBgResId;
    }

    public int getZoneHighlightBgResId() {
        return highlightBgResId;
    }

    public int getZoneHighlightBgResId(Zone zone) {
        if (zone != null && zone.isFree()) {
            return freeHighlightBgResId;
        }
        return highlightBgResId;
    }

    public void setZoneHighlightBgResId(int highlightBgResId) {
        this.highlightBgResId = highlightBgResId;
    }

    public int getZoneHiddenBgResId() {
        return hiddenBgResId;
    }

    public int getZoneHiddenBgResId(Zone zone) {
        if (zone != null && zone.isFree()) {
            return freeZoneHiddenBgResId;
        }
        return hiddenBgResId;
    }

    public void setZoneHiddenBgResId(int hiddenBgResId) {
        this.hiddenBgResId = hiddenBgResId;
    }

    public int getFreeZoneNormalBgResId() {
        return freeZoneNormalBgResId;
    }

    public void setFreeZoneNormalBgResId(int freeZoneNormalBgResId) {
        this.freeZoneNormalBgResId = freeZoneNormalBgResId;
    }

    public int getFreeZoneHighlightBgResId() {
        return freeHighlightBgResId;
    }

    public void setFreeZoneHighlightBgResId(int freeHighlightBgResId) {
        this.freeHighlightBgResId = freeHighlightBgResId;
    }

    public int getFreeZoneHiddenBgResId() {
        return freeZoneHiddenBgResId;
    }

    public void setFreeZoneHiddenBgResId(int freeZoneHiddenBgResId) {
        this.freeZoneHiddenBgResId = freeZoneHiddenBgResId;
    }

    public Template getCurrenTemplate() {
        return template;
    }

    public void setCurrenTemplate(Template template) {
        this.template = template;
    }

    public List getFreeZones() {
        return freeZones;
    }

    public void setOnZoneSelectListener(ZoneActionListener listener) {
        zoneSelectListener = listener;
    }

    public ZoneActionListener getOnZoneSelectListener() {
        return zoneSelectListener;
    }

    public WallpaperCanvas getWallpaperCanvas() {
        return wallpaperCanvas;
    }

    public void setWallpaperCanvas(WallpaperCanvas obj) {
        wallpaperCanvas = obj;
    }

    /**
     * Lays out every template zone for the given board size; template and wallpaperCanvas must
     * already be set. Read-only zones get a canvas view but no button, so this board may have
     * fewer children than the canvas.
     */
    public void initializeZones(int boardWidth, int boardHeight) {
        this.boardWidth = boardWidth;
        this.boardHeight = boardHeight;
        // Example: a color_board_factor dimension of 2.0 with template scale 4 gives a factor of
        // 0.5, which is passed to each zone's updateLayout.
        float factor = getResources().getDimension(R.dimen.color_board_factor) / template.getScale();
        for (Iterator iter = template.getZones().iterator(); iter.hasNext();) {
            Zone zone = (Zone) iter.next();
            zone.updateLayout(boardWidth, boardHeight, factor);
            if (!zone.isReadOnly()) {
                addView(createButton(zone));
            }
            wallpaperCanvas.addZone(zone);
        }
    }

    /**
     * Buttons copy the zone's size and absolute position through left and top margins, so they sit
     * over the zone's canvas view.
     */
    Button createButton(Zone zone) {
        Button button = new Button(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(zone.getActWidth(),
                zone.getActHeight());
        lp.leftMargin = zone.getAbsX();
        lp.topMargin = zone.getAbsY();
        button.setLayoutParams(lp);
        if (zone.isFree()) {
            if (zoneBorderVisible) {
                button.setBackgroundResource(freeZoneNormalBgResId);
            } else {
                button.setBackgroundResource(freeZoneHiddenBgResId);
            }
        } else {
            if (zoneBorderVisible) {
                button.setBackgroundResource(zoneNormalBgResId);
            } else {
                button.setBackgroundResource(hiddenBgResId);
            }
        }

        button.setOnClickListener(zoneClickListener);
        // Only free zones take touch and long-click listeners; every zone that has a button takes
        // clicks.
        if (zone.isFree()) {
            button.setOnTouchListener(zoneTouchListener);
            button.setOnLongClickListener(zoneLongClickListener);
        }

        // The tag links the button back to its zone; performClick finds the button with
        // findViewWithTag.
        button.setTag(zone);
        return button;
    }

    public boolean isZoneBorderVisible() {
        return zoneBorderVisible;
    }

    public void setZoneBorderVisible(boolean visible) {
        zoneBorderVisible = visible;
        int normalBgResId;
        int fzNormalBgResId;
        if (visible) {
            normalBgResId = zoneNormalBgResId;
            fzNormalBgResId = freeZoneNormalBgResId;
        } else {
            normalBgResId = hiddenBgResId;
            fzNormalBgResId = freeZoneHiddenBgResId;
        }
        // Membership in freeZoneButtons, not isFree(), picks the free variant, and every child of
        // the board is treated as a button.
        for (int idx = 0; idx < getChildCount(); idx++) {
            View btn = getChildAt(idx);
            if (freeZoneButtons.contains(btn)) {
                btn.setBackgroundResource(fzNormalBgResId);
            } else {
                btn.setBackgroundResource(normalBgResId);
            }
        }
    }

    /**
     * Checks only template zones that are not read-only; free zones added later are not looked at,
     * and a template with no editable zone yields true.
     */
    public boolean isAllAvailableZoneEdited() {
        boolean result = true;
        for (Iterator iter = template.getZones().iterator(); iter.hasNext();) {
            Zone zone = (Zone) iter.next();
            if (!zone.isReadOnly()) {
                if (!zone.isEdited()) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Adds a new free zone the size of the bitmap, centered on the board, with no rotation or
     * scale applied.
     */
    public void addFreeElementZone(Bitmap bitmap) {
        TransformableZone zone = new TransformableZone();
        zone.setBitmap(bitmap);
        zone.setActWidth(bitmap.getWidth());
        zone.setActHeight(bitmap.getHeight());
        // Integer centering: on a 480x800 board, a 100x60 bitmap gets left 190 and top 370; a
        // bitmap larger than the board gets negative offsets.
        int left = (getWidth() - zone.getActWidth()) / 2;
        int top = (getHeight() - zone.getActHeight()) / 2;
        zone.setAbsX(left);
        zone.setAbsY(top);

        Button btn = createButton(zone);
        addView(btn);
        freeZones.add(zone);
        freeZoneButtons.add(btn);
        // The static type TransformableZone selects the canvas overload that creates a
        // RotatableImageView without board margins.
        wallpaperCanvas.addZone(zone);
        // zoneSelectListener must be set first, since it is called here without a null check.
        zoneSelectListener.onZoneDragEnd(this, btn, zone);
    }

    public void addFreeElementZone(Bundle zoneBundle) {
        TransformableZone zone = new TransformableZone();
        zone.restoreState(zoneBundle);
        addFreeZone(zone);
    }

    /**
     * Shared by both Bundle restore paths: the zone already carries its position, size and
     * transform. The button gets the same four margins that the canvas view gets from
     * addZone(zone, boardWidth, boardHeight).
     */
    private void addFreeZone(TransformableZone zone) {
        Button btn = createButton(zone);
        addView(btn);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btn.getLayoutParams();
        lp.leftMargin = zone.getAbsX();
        lp.topMargin = zone.getAbsY();
        // With boardWidth 480, absX 100 and actWidth 200, rightMargin is 180; boardWidth must
        // already come from initializeZones, otherwise 0 is used.
        lp.rightMargin = boardWidth - zone.getAbsX() - zone.getActWidth();
        lp.bottomMargin = boardHeight - zone.getAbsY() - zone.getActHeight();
        btn.setLayoutParams(lp);

        freeZones.add(zone);
        freeZoneButtons.add(btn);
        wallpaperCanvas.addZone(zone, boardWidth, boardHeight);
    }

    public void addPhotoFrameZone(Bitmap framePic, Bitmap maskPic,
            ProgressDialog zoneAddProgressDialog, Handler callback) {
        PhotoFrame zone = new PhotoFrame();
        ZoneAddHandler zoneAddHandler = new ZoneAddHandler(this, zone, zoneAddProgressDialog, callback);

        Thread zoneAddThread = new ZoneProcessThread(this, framePic, zone, maskPic, zoneAddHandler);
        // Shows the dialog before starting the thread; this method does not itself add the zone to
        // the board or to either list.
        zoneAddProgressDialog.show();
        zoneAddThread.start();
    }

    public void addPhotoFrameZone(Bundle zoneBundle) {
        PhotoFrame zone = new PhotoFrame();
        zone.restoreState(zoneBundle);
        // Takes the same path as a restored free element, so the photo frame is tracked in
        // freeZones like any other free zone.
        addFreeZone(zone);
    }

    public void removeFreeElementZone(Zone zone) {
        if (zone == null) {
            Logger.warn("ZonesBoard", "Target zone is null!");
        } else if (!zone.isFree()) {
            Logger.warn("ZonesBoard", "Target zone is not a free zone!");
        } else {
            // The zone's position in freeZones selects the matching button; a zone not in the list
            // gives -1, and nothing is removed.
            int idx = freeZones.indexOf(zone);
            if (idx >= 0 && idx < freeZoneButtons.size()) {
                Button btn = (Button) freeZoneButtons.get(idx);
                freeZoneButtons.remove(idx);
                freeZones.remove(idx);
                removeView(btn);
                wallpaperCanvas.removeZone(zone);
            }
        }
    }

    /**
     * Bundles are restored in list order, and each new button and canvas view goes on top, so the
     * list order becomes bottom-to-top layer order. The zone_isPhotoFrame flag chooses PhotoFrame
     * over a plain TransformableZone.
     */
    public void restoreFreeZones(List freeZonesState) {
        for (Iterator iter = freeZonesState.iterator(); iter.hasNext();) {
            Bundle state = (Bundle) iter.next();
            if (state.getBoolean("zone_isPhotoFrame", false)) {
                addPhotoFrameZone(state);
            } else {
                addFreeElementZone(state);
            }
        }
    }

    public void moveLayerUp(Zone zone) {
        if (zone == null) {
            Logger.warn("ZonesBoard", "Target zone is null!");
        } else if (!zone.isFree()) {
            Logger.warn("ZonesBoard", "Target zone is not a free zone!");
        } else {
            int zoneIndex = freeZones.indexOf(zone);
            // The last free zone is already topmost, so nothing changes for it.
            if (zoneIndex != freeZones.size() - 1) {
                Button btn = (Button) freeZoneButtons.get(zoneIndex);
                int btnIndex = indexOfChild(btn);
                Logger.debug("ZonesBoard", "zone move up, new index is:" + (btnIndex + 1));
                // Remove-then-insert swaps the button with the child above it: children [t, f1,
                // f2] with f1 at 1 become [t, f2] and then [t, f2, f1].
                removeView(btn);
                addView(btn, btnIndex + 1);
                freeZones.remove(zoneIndex);
                freeZones.add(zoneIndex + 1, zone);
                freeZoneButtons.remove(zoneIndex);
                freeZoneButtons.add(zoneIndex + 1, btn);
                // The canvas is given the new position in the free-zone order and moves its own
                // view and lists to match.
                wallpaperCanvas.changeZoneZOrder(zone, btnIndex + 1, zoneIndex + 1);
            }
        }
    }

    public void moveLayerDown(Zone zone) {
        if (zone == null) {
            Logger.warn("ZonesBoard", "Target zone is null!");
        } else if (!zone.isFree()) {
            Logger.warn("ZonesBoard", "Target zone is not a free zone!");
        } else {
            int zoneIndex = freeZones.indexOf(zone);
            // Index 0 is the bottom free zone, so it cannot go lower.
            if (zoneIndex != 0) {
                Button btn = (Button) freeZoneButtons.get(zoneIndex);
                int btnIndex = indexOfChild(btn);
                Logger.debug("ZonesBoard", "zone move down, new index is:" + (btnIndex - 1));
                // Children [t, f1, f2] with f2 at 2 become [t, f1] and then [t, f2, f1].
                removeView(btn);
                addView(btn, btnIndex - 1);
                freeZones.remove(zoneIndex);
                freeZones.add(zoneIndex - 1, zone);
                freeZoneButtons.remove(zoneIndex);
                freeZoneButtons.add(zoneIndex - 1, btn);
                wallpaperCanvas.changeZoneZOrder(zone, btnIndex - 1, zoneIndex - 1);
            }
        }
    }

    /**
     * Top means last in freeZones and bottom means first; null and non-free zones are never on top
     * or on the bottom.
     */
    public boolean isZoneOnTop(Zone zone) {
        if (zone == null || !zone.isFree()) {
            return false;
        } else {
            return freeZones.indexOf(zone) == freeZones.size() - 1;
        }
    }

    public boolean isZoneOnBottom(Zone zone) {
        if (zone == null || !zone.isFree()) {
            return false;
        } else {
            return freeZones.indexOf(zone) == 0;
        }
    }

    public void performClick(Zone zone) {
        if (zone == null) {
            Logger.warn("ZonesBoard", "Argument zone is null!");
        } else {
            // Only zones of the current template are considered; a zone not in template.getZones()
            // is ignored apart from nothing being reported.
            int index = template.getZones().indexOf(zone);
            if (index != -1) {
                // The null check covers a read-only zone, which has no button.
                Button selectedZoneView = (Button) findViewWithTag(zone);
                if (selectedZoneView != null
                        && zoneSelectListener != null
                        && !(this.ignoreFrom && zone == this.fromZone)) {
                    Logger.info("ZonesBoard", "selected: " + zone.toString());
                    zoneSelectListener.onZoneSelected(this, selectedZoneView, zone);
                }
            }
        }
    }

    public void performClick(int zoneIndex) {
        // The index is checked against the template's zone list; otherwise this mirrors
        // performClick(Zone), including the fromZone suppression.
        if (zoneIndex < 0 || zoneIndex >= template.getZones().size()) {
            Logger.warn("ZonesBoard", "Argument zoneIndex is out of bounds! zoneIndex=" + zoneIndex);
        } else {
            Zone selectedZone = (Zone) template.getZones().get(zoneIndex);
            Button selectedZoneView = (Button) findViewWithTag(selectedZone);
            if (selectedZoneView != null
                    && zoneSelectListener != null
                    && !(this.ignoreFrom && selectedZone == this.fromZone)) {
                Logger.info("ZonesBoard", "selected: " + selectedZone.toString());
                zoneSelectListener.onZoneSelected(this, selectedZoneView, selectedZone);
            }
        }
    }
}
