/*
 * Lets the user fill the zones of a template shown over a preview skeleton, then renders the
 * canvas to a JPEG and either returns it, launches a target action or offers the apply wizard.
 * onCreate fixes the orientation, reads the intent extras and template or restores saved state,
 * and then wires the views. The listener classes in this package call back into its
 * package-private fields and methods. An image reaches a zone by this path: toolbar, then gallery
 * or camera, then onActivityResult, then the crop activity, then the crop result is decoded into
 * the selected zone. saveFlag tracks unsaved edits for the back key, and saveNow decides whether a
 * save ends the activity or shows the finish dialog.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.evrotia.gosms.wallpaperplugin.cropimage.CropImageActivity;
import com.evrotia.gosms.wallpaperplugin.image.FileUtil;
import com.evrotia.gosms.wallpaperplugin.image.ImageFileHelper;
import com.evrotia.gosms.wallpaperplugin.image.IntentFactory;
import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;
import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.log.SdCardUtil;
import com.evrotia.gosms.wallpaperplugin.view.CustomDialog;
import com.evrotia.gosms.wallpaperplugin.view.FloatToolbarView;
import com.evrotia.gosms.wallpaperplugin.view.GosmsSkeleton;
import com.evrotia.gosms.wallpaperplugin.view.HsvColorPicker;
import com.evrotia.gosms.wallpaperplugin.view.WallpaperCanvas;
import com.evrotia.gosms.wallpaperplugin.view.ZonesBoard;
import com.evrotia.gosms.wallpaperplugin.zone.Template;
import com.evrotia.gosms.wallpaperplugin.zone.TemplateFactory;
import com.evrotia.gosms.wallpaperplugin.zone.Zone;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class WallpaperCreatorActivity extends Activity {
    /**
     * These are the request codes for startActivityForResult. onActivityResult passes camera and
     * pick results on to the crop activity, whose own result comes back under the crop code.
     */
    static final int INTENT_REQUEST_MODE_CAMERA = 2;
    static final int INTENT_REQUEST_MODE_CROP = 1;
    static final int INTENT_REQUEST_MODE_PICK = 3;

    static final String firstPointPath = ImageFileHelper.ROOT_DIR + "firstPoint.jpg";

    private static final String INTENT_ACTION_POPUPSMS = "com.jb.gosms.wallpaper.popup";
    private static final String INTENT_ACTION_SETTINGS = "com.jb.gosms.walllpaper.inbox";
    private static final String INTENT_ACTION_WALLPAPER = "com.jb.gosms.wallpaper.conversation";
    /**
     * The crop activity writes here and onActivityResult decodes the file back into the selected
     * zone; it lies in the crop directory that handleSaveResult empties.
     */
    static final String cropPath = ImageFileHelper.ROOT_DIR + "crop/crop.png";

    private static final String LOG_TAG = "WallpaperPluginActivity";

    /**
     * It is not assigned in this class; clearSelection checks it for null before resetting its
     * background.
     */
    View selectedZoneView;
    HsvColorPicker colorPicker;
    FloatToolbarView floatToolbar;
    private GosmsSkeleton skeleton;
    /**
     * The zone that the toolbar, color picker and image results act on; clearSelection sets it to
     * null and onActivityResult guards against null.
     */
    Zone selectedZone;
    private Template template;
    View toolbarBg;

    ZonesBoard zonesBoard;
    private WallpaperCanvas wallpaperCanvas;

    private int templateId;
    private int boardWidth;
    private int boardHeight;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Types 0 and 1 use the inbox preview and keep the activity orientation when saving; type 2
     * uses the popup preview, snapshots only the first zone and saves as square.
     */
    private int interfaceType = 0;

    /**
     * Null until the first save; later saves overwrite this path, which is then passed to callers
     * and to the apply wizard.
     */
    private String outputFile;
    /**
     * When true, a successful save ends the activity instead of showing the finish dialog, and the
     * save titles switch to save-and-apply wording.
     */
    boolean saveNow = false;

    private CustomDialog helpDialog = null;
    /**
     * Unsaved-edit marker: toolbar actions set it, successful saves clear it, and while it is true
     * the back key shows the not-saved warning.
     */
    boolean saveFlag = false;

    // Lets the listener classes reach the private helpers.
    static void showToast(final WallpaperCreatorActivity activity, final String content) {
        activity.showToast(content);
    }

    static void handleSaveResult(final WallpaperCreatorActivity activity, final boolean ok) {
        activity.handleSaveResult(ok);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // This runs before super.onCreate and setContentView, so the requested orientation is set
        // before the layout is inflated. Any value other than portrait or landscape requests
        // nothing.
        readOrientation();
        super.onCreate(savedInstanceState);

        Logger.debug(LOG_TAG, "Orientation is "
                + getWindowManager().getDefaultDisplay().getOrientation());

        setContentView(R.layout.wallpaper_creator);

        // A fresh launch reads the intent; a recreation reads the bundle written by
        // onSaveInstanceState, so the intent's template and board size are not read again.
        if (savedInstanceState == null) {
            readIntentExtras();
            readTemplate();
        } else {
            restoreState(savedInstanceState);
        }

        // Views are wired last because initZonesBoard and initFloatToolbar use the template and
        // board size read above.
        initViews();
    }

    private void readOrientation() {
        final Intent intent = getIntent();
        orientation = intent.getIntExtra("orientation",
                Configuration.ORIENTATION_PORTRAIT);
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    }

    /**
     * Only called on a fresh launch; restoreState reads the same two values from the bundle
     * instead.
     */
    private void readIntentExtras() {
        final Intent intent = getIntent();
        interfaceType = intent.getIntExtra("interface_type", 0);
        saveNow = intent.getBooleanExtra("save_now", false);
        Logger.debug(LOG_TAG, "Interface Type:" + interfaceType + " Save Now:" + saveNow);
    }

    private void initViews() {
        // The canvas must be looked up first, because initZonesBoard hands it to the board.
        initWallpaperCanvas();
        initSkeleton();
        initZonesBoard();
        initColorPicker();
        initFloatToolbar();
    }

    private void initColorPicker() {
        colorPicker = (HsvColorPicker) findViewById(R.id.main_hsv_color_picker);
        colorPicker.setOnColorChangedListener(new WallpaperCreatorPageChangeListener(this));
    }

    private void initSkeleton() {
        skeleton = (GosmsSkeleton) findViewById(R.id.gosms_skeleton);

        // Types 0 and 1 share the inbox preview; any value other than 0, 1 or 2 leaves the
        // skeleton uninitialized.
        switch (interfaceType) {
            case 0:
            case 1:
                skeleton.initialize(R.layout.preview_inbox);
                break;

            case 2:
                skeleton.initialize(R.layout.preview_smspopup);
                break;
        }
    }

    private void initZonesBoard() {
        zonesBoard = (ZonesBoard) findViewById(R.id.zones_board);
        zonesBoard.setCurrenTemplate(template);
        zonesBoard.setWallpaperCanvas(wallpaperCanvas);
        // Zones are laid out for the board size read from the intent or from saved state.
        zonesBoard.initializeZones(boardWidth, boardHeight);
        zonesBoard.setOnZoneSelectListener(new SelectionHandler(this));
    }

    private void initWallpaperCanvas() {
        wallpaperCanvas = (WallpaperCanvas) findViewById(R.id.wallpaper_canvas);
    }

    private void initFloatToolbar() {
        toolbarBg = findViewById(R.id.main_float_toolbar_bg);
        toolbarBg.setOnClickListener(new ButtonClickListener(this));
        floatToolbar = (FloatToolbarView) findViewById(R.id.main_float_toolbar);
        floatToolbar.setBoardSize(boardWidth, boardHeight);
        floatToolbar.setOnButtonClickListener(new ToolbarButtonListener(this));
    }

    private void readTemplate() {
        final Intent intent = getIntent();
        // A missing extra selects template id 0.
        templateId = intent.getIntExtra("android.intent.extra.TEMPLATE", 0);
        template = TemplateFactory.getInstance(this).getTemplate(templateId);

        Logger.debug(LOG_TAG, "mTemplateId:" + templateId + "\nTemplate Info:" + template);

        // Falls back to the size last stored by TemplateSelectActivity when the caller gives
        // none.
        boardWidth = intent.getIntExtra("zonesboard_width",
                TemplateSelectActivity.width);
        boardHeight = intent.getIntExtra("zonesboard_height",
                TemplateSelectActivity.height);
    }

    /**
     * Called from onCreate before initViews, so the zones already carry their restored state when
     * the board is built from the template.
     */
    protected void restoreState(final Bundle state) {

        Logger.debug(LOG_TAG, "onRestoreInstanceState begins");
        // The template is rebuilt from its id and the saved bundles are applied to its zones by
        // position, so the factory must return the zones in the same order as when the state was
        // saved.
        templateId = state.getInt("tempId");
        template = TemplateFactory.getInstance(this).getTemplate(templateId);

        Logger.debug(LOG_TAG, "mTemplateId:" + templateId + "\nTemplate Info:" + template);

        saveFlag = state.getBoolean("mSaveFlag");

        final List<Zone> zones = template.getZones();
        for (int i = 0; i < zones.size(); i++) {
            final Zone zone = zones.get(i);
            // Read-only zones were never saved, so they are skipped while keeping the same index
            // numbering; for example, if only zones 0 and 2 are editable, only the keys
            // zoneBundle0 and zoneBundle2 exist.
            if (!zone.isReadOnly()) {
                zone.restoreState(state.getBundle("zoneBundle" + i));
            }
        }
        final int index = state.getInt("selectedZoneIndex");
        // -1 is what onSaveInstanceState stores when no zone was selected.
        if (index != -1) {
            selectedZone = zones.get(index);
        }

        boardWidth = state.getInt("zonesboard_width");
        boardHeight = state.getInt("zonesboard_height");
        interfaceType = state.getInt("interface_type", 0);
        saveNow = state.getBoolean("save_now", false);
        outputFile = state.getString("file");

        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        Logger.debug(LOG_TAG, "onSaveInstanceState begins");

        Logger.debug(LOG_TAG, "mTemplateId:" + templateId + "\nTemplate Info:" + template);

        outState.putInt("tempId", templateId);
        outState.putBoolean("mSaveFlag", saveFlag);

        // Keys use each zone's list position, matching the loop in restoreState.
        final List<Zone> zones = template.getZones();
        for (int i = 0; i < zones.size(); i++) {
            final Zone zone = zones.get(i);
            if (!zone.isReadOnly()) {
                final Bundle bundle = zone.saveState();
                outState.putBundle("zoneBundle" + i, bundle);
            }
        }
        // indexOf gives -1 when selectedZone is null, and restoreState treats -1 as no selection.
        outState.putInt("selectedZoneIndex", zones.indexOf(selectedZone));

        outState.putInt("zonesboard_width", boardWidth);
        outState.putInt("zonesboard_height", boardHeight);
        outState.putInt("interface_type", interfaceType);
        outState.putBoolean("save_now", saveNow);
        outState.putString("file", outputFile);

        super.onSaveInstanceState(outState);
    }

    private void startCropActivity(final Uri out, final Uri in, Integer aspectX, Integer aspectY,
            Integer outputX, Integer outputY, final Integer code) {
        // A null in either value of a pair replaces both: aspectX 4 with aspectY null becomes
        // 9:16, and the output size falls back to 120 by 240 the same way.
        if (aspectX == null || aspectY == null) {
            aspectX = 9;
            aspectY = 16;
        }
        if (outputX == null || outputY == null) {
            outputX = 120;
            outputY = 240;
        }
        // The crop activity writes a scaled PNG to the out URI, and its result returns to
        // onActivityResult under the given code.
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.setData(in);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", "PNG");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("arrowHorizontal", R.drawable.camera_crop_width);
        intent.putExtra("arrowVertical", R.drawable.camera_crop_height);
        this.startActivityForResult(intent, code.intValue());
    }

    private void confirmSave() {
        // Incomplete zones trigger a confirmation whose continue button saves through
        // SaveConfirmListener2; a complete board saves at once, with the same follow-up steps.
        if (!zonesBoard.isAllAvailableZoneEdited()) {
            final int title = saveNow ? R.string.save_and_apply_wallpaper : R.string.save_wallpaper;
            final CustomDialog dialog = new CustomDialog(this);
            dialog.setMessage(R.string.dlg_check_zones_message);
            dialog.setTitle(title);
            dialog.setPositiveButton(R.string.dlg_check_zones_continue,
                    new SaveConfirmListener2(this));
            dialog.setNegativeButton(R.string.dlg_check_zones_cancel,
                    new DialogCancelListener2(this));
            dialog.show();
        } else {
            final boolean success = saveImageFile();
            if (success) {
                saveFlag = false;

                BackgroundDataStore.increment(591617);

                // With saveNow the save ends the activity; otherwise the user picks the next step
                // in the finish dialog.
                if (saveNow) {
                    handleSaveResult(true);
                } else {
                    showFinishDialog();
                }
            }
        }
    }

    /**
     * Returns false when no SD card is available, in which case the notice is shown and nothing
     * is written, or when the write fails.
     */
    final boolean saveImageFile() {
        boolean success;
        Bitmap bitmap;
        if (SdCardUtil.isSdCardMounted()) {
            // The popup type snapshots only the template's first zone; other types snapshot the
            // whole canvas.
            if (interfaceType == 2) {
                final Zone zone = (Zone) template.getZones().get(0);
                bitmap = wallpaperCanvas.getSnapshotBitmap(zone);
            } else {
                bitmap = wallpaperCanvas.getSnapshotBitmap();
            }
            // The orientation stored with the file is square for the popup type, the activity's
            // orientation for types 0 and 1, and undefined for any other type.
            int orientation = Configuration.ORIENTATION_UNDEFINED;
            switch (interfaceType) {
                case 2:
                    orientation = Configuration.ORIENTATION_SQUARE;
                    break;
                case 1:
                case 0:
                    orientation = this.orientation;
                    break;
            }

            // The first save creates a new file and keeps its path, and later saves overwrite it.
            // A null return marks failure and also clears the path, so the next save creates a new
            // file.
            if (outputFile == null) {
                outputFile = ImageFileHelper.saveBitmap(bitmap, CompressFormat.JPEG, orientation,
                        this);
                Logger.info(LOG_TAG, "Save new wallpaper image file. path: " + outputFile);

            } else {
                outputFile = ImageFileHelper.saveBitmap(outputFile, bitmap, CompressFormat.JPEG,
                        orientation, this);
                Logger.info(LOG_TAG, "Overwrite wallpaper image file. path: " + outputFile);
            }
            success = outputFile != null;
        } else {
            SdCardUtil.showNoSdCardDialog(this);
            success = false;
        }
        return success;
    }

    final void showColorPicker() {
        if (selectedZone != null) {
            final int preColor = selectedZone.getBgColor();
            // The zone's image is cleared so the background color being edited shows through;
            // onKeyUp puts the bitmap back if the picker is cancelled.
            selectedZone.getImageView().setImageBitmap(null);
            // A transparent zone opens the picker at white, but the previous color kept for
            // cancelling stays transparent.
            if (preColor == Color.TRANSPARENT) {
                colorPicker.setCurrentColor(Color.WHITE);
            } else {
                colorPicker.setCurrentColor(preColor);
            }
            colorPicker.setPreviousColor(preColor);
            colorPicker.setVisibility(View.VISIBLE);

            // The picker goes to the side away from the zone. In portrait, a zone whose absY is
            // above half the board height (say 500 on an 800 board) gets the picker aligned on
            // top; in landscape, a zone right of the middle gets it aligned left.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (selectedZone.getAbsY() > zonesBoard.getHeight() / 2) {
                    colorPicker.setAlignOnTop(true);
                } else {
                    colorPicker.setAlignOnTop(false);
                }
            } else if (selectedZone.getAbsX() > zonesBoard.getWidth() / 2) {
                colorPicker.setAlignOnRight(false);
            } else {
                colorPicker.setAlignOnRight(true);
            }
            // The toolbar background is shown behind the picker; initFloatToolbar gives it its
            // click listener.
            toolbarBg.setVisibility(View.VISIBLE);
        }
    }

    private void showToast(final String content) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show();
    }

    final void clearSelection() {
        // Clears the selection and hides the toolbar layer; later toolbar and color actions do
        // nothing until a zone is selected again.
        selectedZone = null;
        toolbarBg.setVisibility(View.INVISIBLE);
        floatToolbar.hide();
        // selectedZoneView may be null here.
        if (selectedZoneView != null && !zonesBoard.isZoneBorderVisible()) {
            selectedZoneView.setBackgroundResource(R.drawable.btn_zone_bg);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results that are not RESULT_OK are ignored. Without an SD card the no-card dialog is
        // shown, and with no selected zone the result is only logged.
        if (resultCode == RESULT_OK) {
            if (SdCardUtil.isSdCardMounted()) {
                if (selectedZone == null) {
                    Logger.warn(LOG_TAG,
                            "mSelectedZone can not be null during onActivityResult()");
                } else {
                    switch (requestCode) {
                        case INTENT_REQUEST_MODE_CROP: {
                            // Reads the file the crop activity wrote to cropPath; on IOException
                            // the zone keeps its previous image.
                            final Uri uri = Uri.parse("file://" + cropPath);
                            final ContentResolver cr = this.getContentResolver();
                            Bitmap bitmap = null;
                            try {
                                final InputStream in = cr.openInputStream(uri);
                                bitmap = BitmapFactory.decodeStream(in);
                                in.close();
                                selectedZone.setBitmap(bitmap);
                            } catch (final IOException e) {
                                Logger.info(LOG_TAG, e.getMessage(), e);
                            }
                            // Deletes the camera.png intermediate in the crop directory once the
                            // crop result is handled, whether or not decoding succeeded.
                            final File file = new File(ImageFileHelper.ROOT_DIR
                                    + "crop/camera.png");
                            if (file.exists()) {
                                file.delete();
                            }
                            break;
                        }
                        // Camera and gallery results are not applied directly. They go through the
                        // crop activity, using the zone's actual size as both the aspect ratio and
                        // the output size: a 240 by 400 zone crops at 240:400 to a 240 by 400
                        // image.
                        case INTENT_REQUEST_MODE_CAMERA:

                            final Uri outCamera = Uri.parse("file://" + cropPath);
                            final Uri inCamera = IntentFactory.getCameraUri(data);
                            startCropActivity(
                                    outCamera,
                                    inCamera,
                                    Integer.valueOf(selectedZone.getActWidth()),
                                    Integer.valueOf(selectedZone.getActHeight()),
                                    Integer.valueOf(selectedZone.getActWidth()),
                                    Integer.valueOf(selectedZone.getActHeight()),
                                    Integer.valueOf(INTENT_REQUEST_MODE_CROP));
                            break;
                        case INTENT_REQUEST_MODE_PICK:
                            final Uri outChoose = Uri.parse("file://" + cropPath);
                            final Uri inChoose = IntentFactory.parseResult(data);
                            startCropActivity(
                                    outChoose,
                                    inChoose,
                                    Integer.valueOf(selectedZone.getActWidth()),
                                    Integer.valueOf(selectedZone.getActHeight()),
                                    Integer.valueOf(selectedZone.getActWidth()),
                                    Integer.valueOf(selectedZone.getActHeight()),
                                    Integer.valueOf(INTENT_REQUEST_MODE_CROP));
                            break;

                        default:
                            break;
                    }
                }
            } else {
                SdCardUtil.showNoSdCardDialog(this);
            }
        }
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the innermost layer first: an open color picker is cancelled, restoring
            // the previous background color and the zone's bitmap; otherwise an open toolbar
            // clears the selection.
            if (colorPicker.getVisibility() == View.VISIBLE) {
                colorPicker.setVisibility(View.GONE);
                toolbarBg.setVisibility(View.INVISIBLE);
                if (selectedZone != null) {
                    selectedZone.setBgColor(colorPicker.getPreviousColor());
                    final Bitmap bitmap = selectedZone.getBitmap();
                    if (bitmap != null) {
                        selectedZone.getImageView().setImageBitmap(bitmap);
                    }
                }
                return true;
            }

            if (floatToolbar.getVisibility() == View.VISIBLE) {
                clearSelection();
                return true;
            }

            // With no layer open, unsaved edits raise the warning dialog; otherwise the activity
            // exits through handleSaveResult(false).
            if (saveFlag) {
                showNotSavedWarnning();
            } else {
                handleSaveResult(false);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The back key-down is consumed so that back is handled only in onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.creator_options, menu);
        // The save item's title follows saveNow, matching the dialog titles.
        final int title = saveNow ? R.string.menu_creator_save_and_apply
                : R.string.menu_creator_save;
        menu.findItem(R.id.item_creator_save).setTitle(title);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_creator_save:
                confirmSave();
                break;

            case R.id.item_creator_show_border:
                // Toggles the zone borders and sets the item title to the opposite action.
                if (zonesBoard.isZoneBorderVisible()) {
                    zonesBoard.setZoneBorderVisible(false);
                    item.setTitle(R.string.menu_creator_show_border);
                } else {
                    zonesBoard.setZoneBorderVisible(true);
                    item.setTitle(R.string.menu_creator_hide_border);
                }
                BackgroundDataStore.increment(591618);
                break;

            case R.id.item_creator_help:
                // The help dialog is built on first use and cached for later calls.
                getHelpDialog().show();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void showNotSavedWarnning() {
        // Offers three choices: save and exit through SaveAndExitListener2, a negative button with
        // no listener, or leave without saving through DiscardAndExitListener, which calls
        // handleSaveResult(false).
        final int title = saveNow ? R.string.save_and_apply_wallpaper : R.string.save_wallpaper;
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(title);
        dialog.setMessage(R.string.keydown_warn_text);
        dialog.setPositiveButton(R.string.wallpaper_exit_dlg_save, new SaveAndExitListener2(this));
        dialog.setNegativeButton(R.string.keydown_cannel_text, null);
        dialog.setNeutralButton(R.string.wallpaper_exit_dlg_donot_save, new DiscardAndExitListener(
                this));
        dialog.show();
    }

    private void handleSaveResult(final boolean ok) {
        // Read from the launching intent on each call rather than from saved state.
        final boolean returnToWizard = getIntent().getBooleanExtra("return_to_wiz", false);

        // With saveNow and ok, the file path goes back to the caller with RESULT_OK when
        // return_to_wiz is set; otherwise it is sent in the file extra to the action chosen by
        // interfaceType.
        if (saveNow) {
            if (ok) {
                final Intent intent = new Intent();
                intent.putExtra("file", outputFile);

                if (returnToWizard) {
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    String action = null;
                    // Interfaces 0, 1 and 2 map to the settings, wallpaper and popup actions; any
                    // other type leaves the action null.
                    switch (interfaceType) {
                        case 0:
                            action = INTENT_ACTION_SETTINGS;
                            break;
                        case 1:
                            action = INTENT_ACTION_WALLPAPER;
                            break;
                        case 2:
                            action = INTENT_ACTION_POPUPSMS;
                            break;
                    }
                    intent.setAction(action);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // After the launch the method goes on: the crop directory is cleared and,
                    // since saveNow is set, the activity finishes with RESULT_CANCELED.
                    startActivity(intent);
                }
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }

        // Every path through this method empties the crop directory of its intermediate files.
        FileUtil.clearDirectory(ImageFileHelper.ROOT_DIR + "crop/");
        // When returning to the wizard the method stops here; with saveNow false this leaves the
        // activity open.
        if (returnToWizard) {
            return;
        }

        // Without saveNow, a successful save shows the finish dialog and a discard finishes with
        // RESULT_CANCELED.
        if (saveNow || !ok) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            showFinishDialog();
        }
    }

    final void showFinishDialog() {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setCancelable(true);
        dialog.setTitle(R.string.wallpaper_finish_dlg_title);
        dialog.setMessage(R.string.wallpaper_finish_dlg_message);
        // Create opens the apply wizard through OpenApplyListener, browse is handled by
        // WallpaperCreatorDialogClickListener, and cancel has no listener.
        dialog.setPositiveButton(R.string.wallpaper_exit_dlg_create, new OpenApplyListener(this));
        dialog.setNeutralButton(R.string.wallpaper_exit_dlg_browse,
                new WallpaperCreatorDialogClickListener(this));
        dialog.setNegativeButton(R.string.btn_cancel, null);
        dialog.show();
    }

    final void openApplyWizard() {
        final Intent intent = new Intent();
        intent.setClass(this, ApplyWizardActivity.class);
        // The extra key is chosen by the preview type, then by orientation: popup, portrait list
        // or landscape list. Any other orientation adds no file extra.
        if (interfaceType == 2) {
            intent.putExtra("file_popup", outputFile);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            intent.putExtra("file_port_conversationlist", outputFile);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            intent.putExtra("file_land_conversationlist", outputFile);
        }

        startActivity(intent);
    }

    private CustomDialog getHelpDialog() {
        // Built only on the first call; the same instance is returned afterwards.
        if (helpDialog == null) {
            helpDialog = new CustomDialog(this);
            helpDialog.setTitle(R.string.btn_help);
            helpDialog.setMessage(getResources().getString(
                    R.string.help_content_creation_templated));
            helpDialog.setPositiveButton(getResources().getString(R.string.got_it), null);
            helpDialog.show();
        }

        return helpDialog;
    }
}
