/*
 * Edits a wallpaper laid out as a template of zones plus free element zones on a board, then
 * writes a snapshot of the canvas to an image file. onCreate locks the orientation, then either
 * reads the intent and parses a template or rebuilds everything from a saved Bundle, and then
 * wires the views to listener objects built with this activity. Images and elements chosen in the
 * crop, gallery, camera, element and frame editor activities return through onActivityResult and
 * land on selectedZone, or become new free zones when pictureElement is set. Colour, transparency
 * and lock (read-only) rules between zone 0 and the other template zones depend on the shared
 * fields firstChangeZone, tempCount and keepOpaque. Saving goes through saveWallpaper and
 * saveWallpaperImage, and leaving goes through handleExit.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.evrotia.gosms.wallpaperplugin.cropimage.CropImageActivity;
import com.evrotia.gosms.wallpaperplugin.image.FileUtil;
import com.evrotia.gosms.wallpaperplugin.image.ImageFileHelper;
import com.evrotia.gosms.wallpaperplugin.image.IntentFactory;
import com.evrotia.gosms.wallpaperplugin.image.TemplateParser;
import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;
import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.log.SdCardUtil;
import com.evrotia.gosms.wallpaperplugin.zone.PhotoFrame;
import com.evrotia.gosms.wallpaperplugin.zone.Template;
import com.evrotia.gosms.wallpaperplugin.zone.TransformableZone;
import com.evrotia.gosms.wallpaperplugin.zone.Zone;
import com.evrotia.gosms.wallpaperplugin.view.CustomDialog;
import com.evrotia.gosms.wallpaperplugin.view.FloatToolbarView;
import com.evrotia.gosms.wallpaperplugin.view.GosmsSkeleton;
import com.evrotia.gosms.wallpaperplugin.view.HsvColorPicker;
import com.evrotia.gosms.wallpaperplugin.view.ListDialog;
import com.evrotia.gosms.wallpaperplugin.view.MainToolbarView;
import com.evrotia.gosms.wallpaperplugin.view.TransparencyPicker;
import com.evrotia.gosms.wallpaperplugin.view.WallpaperCanvas;
import com.evrotia.gosms.wallpaperplugin.view.ZonesBoard;
import com.evrotia.gosms.wallpaperplugin.view.ZoomHandleButton;
import com.evrotia.gosms.wallpaperplugin.view.ZoomPanelView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WallpaperUnlimitedCreatorActivity extends Activity {
	public static final int HANDLE_ERROR_CODE = -1;

	/** 裁剪图片 */
	private static final int REQUEST_CODE_CROP = 1;

	/** 图库 */
	static final int REQUEST_CODE_GALLERY = 3;
	/** 相机 */
	static final int REQUEST_CODE_CAMERA = 2;

	/** 选择图片素材 */
	static final int REQUEST_CODE_ELEMENT = 11;

	/** 编辑相框 */
	private static final int REQUEST_CODE_FRAME_EDITOR = 13;

	/** 裁剪图片后 */
	static final String CROP_IMAGE_PATH = ImageFileHelper.ROOT_DIR + "crop/crop.png";

	static final String FIRST_POINT_PATH = ImageFileHelper.ROOT_DIR + "firstPoint.jpg";

	MainToolbarView toolbar;
	private WallpaperCanvas wallpaperCanvas;
	ZonesBoard zonesBoard;
	ZoomPanelView zoomPanel;
	HsvColorPicker colorPicker;
	TransparencyPicker transparencyPicker;
	/** 泡泡 */
	private GosmsSkeleton skeleton;

	/** zone内部的浮动菜单 */
	FloatToolbarView floatToolbar;
	/** zone外部的缩放句柄 */
	ZoomHandleButton zoomHandle;

	/**
	 * The board size comes from the intent extras on a fresh start, with the static
	 * TemplateModeSelectActivity size as the fallback, or from the saved Bundle after recreation.
	 * It is handed to the zones board, zoom panel, float toolbar, crop activity and frame editor.
	 */
	int boardWidth;
	int boardHeight;

	/**
	 * This is the raw resource id of the parsed template. It is saved as "tempId" so that
	 * restoreState can parse the same template again.
	 */
	private int templateId;

	/**
	 * Zone 0 of this template is treated as the background: isFirstZone, resetZone,
	 * updateColorState and startSelectElementActivity all give index 0 special handling.
	 */
	Template template;

	/**
	 * Read from the intent in applyOrientation. It chooses the template, where the colour picker
	 * is aligned, the orientation flag written with the saved image and the extra key sent to the
	 * apply wizard.
	 */
	private int orientation = Configuration.ORIENTATION_PORTRAIT;

	/** 界面类型: 对话列表，信息浏览窗口，弹出窗口 */
	int interfaceType = 0;

	/** 当前选中的zone */
	Zone selectedZone;

	/** freeZone的索引 */
	private int selectedFreeZoneIndex = -1;

	/** 是否保存后直接应用 */
	boolean saveNow = false;

	/** 有编辑的标志--由此判断是否弹出退出对话框 */
	boolean hasChanges = false;

	/** cancel setting color -- the first time change the other two zones */
	private boolean firstChangeZone = false;

	/**
	 * When true, applyZoneColor keeps a fully opaque zone at alpha 255 while locking it white,
	 * instead of dropping it to 0.
	 */
	boolean keepOpaque=false;

	/**
	 * Only the values 0 and 1 have meaning in updateFirstChangeFlag. applyZoneColor sets it back
	 * to 0, and it survives recreation through the saved Bundle.
	 */
	int tempCount = 0;

	/**
	 * Holds one Bundle per free zone from the saved state until initZonesBoard hands them to the
	 * board. It stays null on a fresh start, so nothing is restored then.
	 */
	private List freeZoneBundles;
	/**
	 * Holds the path of the wallpaper file. When the editor opens an existing wallpaper, this is
	 * its source path, so saving overwrites that file. When it is null, saveWallpaperImage creates
	 * a new file and stores the returned path here.
	 */
	private String imagePath;
	/**
	 * A one-shot anchor. If it is set when showFloatToolbar runs, the toolbar is placed next to
	 * this view instead of the zone, and the field is cleared again.
	 */
	View anchorView;
	/**
	 * The view of the selected zone. updateZoneBackground switches its background resource, and it
	 * may still point at the last zone after selectedZone has been cleared.
	 */
	View zoneView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets the orientation field before anything reads it. loadTemplate, the colour picker and
		// saving all depend on it.
		applyOrientation();
		super.onCreate(savedInstanceState);
		Logger.debug("WallpaperUnlimitedCreationActivity", "Orientation is "+ getWindowManager().getDefaultDisplay().getOrientation());
		setContentView(R.layout.wallpaper_unlimited_creator);
		// A fresh start takes its setup from the intent, and a recreation takes it from the
		// Bundle. initViews runs after either path because the zones board needs the template and
		// the board size already in place.
		if (savedInstanceState == null) {
			readIntentExtras();
			loadTemplate();
		} else {
			restoreState(savedInstanceState);
		}
		initViews();
	}

	private void applyOrientation() {
		// Only portrait and landscape request a screen orientation and count a statistic. Any
		// other value leaves the requested orientation unchanged.
		orientation = getIntent().getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
		switch (orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			BackgroundDataStore.increment(590082);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			BackgroundDataStore.increment(590081);
			break;
		}
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// These extras are read only on a fresh start. After recreation, restoreState takes the
		// same values from the Bundle instead.
		interfaceType = intent.getIntExtra("interface_type", 0);
		saveNow = intent.getBooleanExtra("save_now", false);
		Logger.debug("WallpaperUnlimitedCreationActivity", "Interface Type:" + interfaceType + " Save Now:" + saveNow);
	}

	private void initViews() {
		// The order matters. The canvas must exist before initZonesBoard passes it to the board,
		// and the toolbar and float toolbar must exist before initZoomHandle hands both to the
		// zoom handle.
		initWallpaperCanvas();
		initSkeleton();
		initToolbar();
		initZonesBoard();
		initColorPicker();
		initTransparencyPicker();
		initFloatToolbars();
		initZoomHandle();
		toolbar.resumeTimer();
	}

	private void initColorPicker() {
		colorPicker = (HsvColorPicker) findViewById(R.id.main_hsv_color_picker);
		colorPicker.setOnColorChangedListener(new ZoneTouchCallbackAdapter(this));
	}

	private void initTransparencyPicker() {
		transparencyPicker = (TransparencyPicker) findViewById(R.id.main_transparency_picker);
		transparencyPicker.setOnTransparencyChangedListener(new ZoneSelectionListener(this));
	}

	private void initSkeleton() {
		skeleton = (GosmsSkeleton) findViewById(R.id.gosms_skeleton);
		// The popup interface (2) gets the popup preview. 0, 1 and any unknown value all fall back
		// to the inbox preview.
		int res;
		switch (interfaceType) {
		case 2:
			res = R.layout.preview_smspopup;
			break;
		case 0:
		case 1:
			res = R.layout.preview_inbox;
			break;
		default:
			res = R.layout.preview_inbox;
		}
		skeleton.initialize(res);
	}

	private void initToolbar() {
		toolbar = (MainToolbarView) findViewById(R.id.main_toolbar_view);
		// In the popup interface, the toolbar loses some buttons and no longer hides itself.
		if (interfaceType == 2) {
			toolbar.hideNonPopupCreatingButtons();
			toolbar.setAutoHide(false);
		}
		toolbar.setOnButtonClickListener(new ToolbarClickListener(this));
	}

	private void initZonesBoard() {
		zonesBoard = (ZonesBoard) findViewById(R.id.zones_board);
		// The template and background resources are configured before initializeZones lays the
		// zones out at the board size. Free zones are restored only afterwards.
		zonesBoard.setCurrenTemplate(template);
		zonesBoard.setWallpaperCanvas(wallpaperCanvas);
		zonesBoard.setZoneNormalBgResId(R.drawable.zone_dotted_bg);
		zonesBoard.setZoneHighlightBgResId(R.drawable.zone_dotted_highlight_bg);
		zonesBoard.setZoneHiddenBgResId(0);
		zonesBoard.setFreeZoneNormalBgResId(R.drawable.zone_dotted_bg);

		zonesBoard.setFreeZoneHighlightBgResId(R.drawable.border_element);

		zonesBoard.setFreeZoneHiddenBgResId(0);
		zonesBoard.setZoneBorderVisible(false);
		zonesBoard.initializeZones(boardWidth, boardHeight);

		if (freeZoneBundles != null) {
			zonesBoard.restoreFreeZones(freeZoneBundles);
			// -1 means no free zone was selected. The index is valid only for the list that
			// restoreFreeZones has just rebuilt.
			if (selectedFreeZoneIndex != -1) {
				selectedZone = (Zone) zonesBoard.getFreeZones().get(selectedFreeZoneIndex);
			}
		}
		zonesBoard.setOnZoneSelectListener(new ZoneDragListener(this));
	}

	final void showFloatToolbar(View anchor, View view, Zone zone) {
		// Selecting a zone marks it fixed and records it and its view for later edits such as
		// colour, transparency and updateZoneBackground.
		if (zone == null) {
			Logger.warn("WallpaperUnlimitedCreationActivity", "Argument zone can not be null!");
			return;
		}
		if (!zone.isFixed()) {
			zone.setFixed(true);
		}
		selectedZone = zone;
		zoneView = view;

		// 根据selectedZone自动设置执行某些功能的按钮是否可用
		floatToolbar.setFunctionsAvailability(zonesBoard, zone);
		// Without an anchor, the toolbar sits on the zone's own bounds and the zone is cast to
		// TransformableZone, so it must be one. With an anchor, the toolbar uses the anchor's left
		// edge and size at the toolbar's top, and the anchor is then consumed.
		if (anchorView == null) {
			floatToolbar.setFloatToolbarPosition(zone.getAbsX(), zone.getAbsY(), zone.getActWidth(), zone.getActHeight());
			zoomPanel.show((TransformableZone) zone, view);
		} else {
			floatToolbar.setFloatToolbarPosition(anchorView.getLeft(), toolbar.getTop(), anchorView.getWidth(), anchorView.getHeight());
			anchorView = null;
			zoomPanel.show();
		}
		floatToolbar.show();
		
	}

	/**
	 * 更新当前选择的zone的边缘显示
	 */
	final void updateZoneBackground() {
		// Nothing happens when no zone view has been recorded. The board's border visibility
		// decides between the normal and the hidden background resource of the selected zone.
		if (zoneView != null) {
			if (zonesBoard.isZoneBorderVisible()) {
				zoneView.setBackgroundResource(zonesBoard.getZoneNormalBgResId(selectedZone));
			} else {
				zoneView.setBackgroundResource(zonesBoard.getZoneHiddenBgResId(selectedZone));
			}
		}
	}

	private void initWallpaperCanvas() {
		wallpaperCanvas = (WallpaperCanvas) findViewById(R.id.wallpaper_canvas);
	}

	private void initFloatToolbars() {
		zoomPanel = (ZoomPanelView) findViewById(R.id.main_float_toolbar_bg);
		// The zoom panel and the float toolbar both need the board size so they can position
		// themselves within the board.
		zoomPanel.initialize(boardWidth, boardHeight);
		zoomPanel.setZoomPanelListener(new ZoomPanelListener(this));

		floatToolbar = (FloatToolbarView) findViewById(R.id.main_float_toolbar);
		floatToolbar.setBoardSize(boardWidth, boardHeight);
		floatToolbar.setOnButtonClickListener(new FloatToolbarClickListener(this));
	}

	private void initZoomHandle() {
		zoomHandle = (ZoomHandleButton) findViewById(R.id.free_zone_handle);
		zoomHandle.initialize(toolbar, floatToolbar);
	}

	private void loadTemplate() {
		// Popup editing always uses the popup template. Otherwise portrait gets the three-row
		// template and landscape gets its landscape variant.
		if (interfaceType == 2) {
			templateId = R.raw.popup;
		} else {
			switch (orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				 templateId=R.raw.template_three_row;
				
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				templateId = R.raw.template_three_row_land;
				break;
			}
		}
		template = TemplateParser.parseTemplate(templateId, this);

		Logger.debug("WallpaperUnlimitedCreationActivity", "mTemplateId:" + templateId + "\nTemplate Info:" + template);
		// The board size comes from the caller's extras, with the static size in
		// TemplateModeSelectActivity as the default.
		boardWidth = getIntent().getIntExtra("zonesboard_width", TemplateModeSelectActivity.width);
		boardHeight = getIntent().getIntExtra("zonesboard_height", TemplateModeSelectActivity.height);
		
		// This must follow parsing, because it writes the existing image into the template's
		// zones.
		loadExistingWallpaper();
	}

	/**
	 * 如果传入了已有的壁纸 则载入
	 */
	private void loadExistingWallpaper() {
		// Only runs when the caller passed "wallpaper_source". If decoding fails, the error is
		// logged and the bitmap stays null, but it is still set on zone 0 and the path is still
		// kept.
		if (getIntent() != null) {
			String path = getIntent().getStringExtra("wallpaper_source");
			Bitmap bitmap = null;
			if (path != null) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// RGB_565 uses 2 bytes per pixel with no alpha, instead of 4 for ARGB_8888.
					// This halves memory for a full-size wallpaper.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					bitmap = BitmapFactory.decodeFile(path, options);
				} catch (OutOfMemoryError e) {
					Logger.writeToFile("OutOfMemoryError on importExistWallpaperIfNeed() at WallpaperUnlimitedCreationActivity");
				} catch (Exception e) {
					Logger.writeToFile("Exception on importExistWallpaperIfNeed() at WallpaperUnlimitedCreationActivity \n"
							+ e.getMessage());
				}
				((Zone) template.getZones().get(0)).setBitmap(bitmap);
				// Every empty zone is locked, white and fully transparent, so the imported image
				// in zone 0 shows through. This is the same state updateColorState gives empty
				// zones when zone 0 holds a colour.
				for (Zone zone : (List<Zone>) template.getZones()) {
					if (zone.isEmpty()) {
						zone.setReadOnly(true);
						zone.setBgColor(Color.WHITE);
						zone.setAlpha(0);
					}
				}
				// Keeping the source path makes later saves overwrite the imported file instead of
				// creating a new one.
				imagePath = path;
			}
		}
	}

	/**
	 * Reads back the keys that onSaveInstanceState wrote. The template is parsed again from its
	 * id, and only the zones that are not read-only after parsing get their "zoneBundle" plus
	 * index state back.
	 */
	protected void restoreState(Bundle savedInstanceState) {
		Logger.debug("WallpaperUnlimitedCreationActivity", "---- RestoreInstanceState begins -----");
		templateId = savedInstanceState.getInt("tempId");
		template = TemplateParser.parseTemplate(templateId, this);

		Logger.debug("WallpaperUnlimitedCreationActivity", "mTemplateId:" + templateId + "\nTemplate Info:" + template);

		hasChanges = savedInstanceState.getBoolean("mSaveFlag");
		
		// Restores whether the pending image request adds a free element rather than filling the
		// selected zone.
		pictureElement=savedInstanceState.getBoolean("pictureElement");

		List list = template.getZones();
		for (int i = 0; i < list.size(); i++) {
			Zone zone = (Zone) list.get(i);
			if (!zone.isReadOnly()) {
				zone.restoreState(savedInstanceState.getBundle("zoneBundle" + i));
			}
			Logger.error("WallpaperUnlimitedCreationActivity", "color:  "+ zone.getBgColor()+"tran=  "+zone.getAlpha());
		}

		// Free zones cannot be rebuilt yet because the board does not exist. Their bundles are
		// kept, in order, for initZonesBoard.
		final int freeZone_count = savedInstanceState.getInt("freeZone_count");
		Logger.debug("WallpaperUnlimitedCreationActivity", "savedInstanceState:freeZoneCount=" + freeZone_count);
		freeZoneBundles = new ArrayList();
		for (int i = 0; i < freeZone_count; i++) {
			Bundle bundle = savedInstanceState.getBundle("freeZoneBundle" + i);
			freeZoneBundles.add(bundle);
		}

		// -1 means nothing was selected. A template zone can be resolved now from the parsed list,
		// but a free zone index must wait for the board.
		int selectedZoneIndex = savedInstanceState.getInt("selectedZoneIndex", -1);
		boolean selectedZoneIsFree = savedInstanceState.getBoolean("selectedZoneIsFree", false);

		if (selectedZoneIndex != -1) {
			if (selectedZoneIsFree) {
				selectedFreeZoneIndex = selectedZoneIndex;
			} else {
				selectedZone = (Zone) list.get(selectedZoneIndex);
			}
		}
		boardWidth = savedInstanceState.getInt("zonesboard_width");
		boardHeight = savedInstanceState.getInt("zonesboard_height");
		interfaceType = savedInstanceState.getInt("interface_type", 0);
		saveNow = savedInstanceState.getBoolean("save_now", false);
		imagePath = savedInstanceState.getString("file");
		firstChangeZone=savedInstanceState.getBoolean("FirstChangeZone");
		tempCount=savedInstanceState.getInt("tempCount");
		super.onRestoreInstanceState(savedInstanceState);
		Logger.debug("WallpaperUnlimitedCreationActivity", "---- RestoreInstanceState completed -----");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.debug("WallpaperUnlimitedCreationActivity", "----- onSaveInstanceState begins -----");
		outState.putInt("tempId", templateId);
		outState.putBoolean("mSaveFlag", hasChanges);
		outState.putBoolean("pictureElement",pictureElement);
		List list = template.getZones();
		for (int i = 0; i < list.size(); i++) {
			Zone zone = (Zone) list.get(i);
			if (!zone.isReadOnly()) {
				Bundle bundle = zone.saveState();
				outState.putBundle("zoneBundle" + i, bundle);
			}
		}

		List freeZones = zonesBoard.getFreeZones();
		outState.putInt("freeZone_count", freeZones.size());
		for (int i = 0; i < freeZones.size(); i++) {
			Zone zone = (Zone) freeZones.get(i);
			Bundle bundle = zone.saveState();
			outState.putBundle("freeZoneBundle" + i, bundle);
		}
		// A free zone is looked up among the free zones, a template zone in the template list.
		if (selectedZone != null) {
			if (selectedZone.isFree()) {
				// indexOf returns -1 for a zone missing from the list, and restoreState reads -1
				// as no selection.
				outState.putInt("selectedZoneIndex", freeZones.indexOf(selectedZone));
				outState.putBoolean("selectedZoneIsFree", true);
			} else {
				outState.putInt("selectedZoneIndex", list.indexOf(selectedZone));
				outState.putBoolean("selectedZoneIsFree", false);
			}
		}
		outState.putInt("zonesboard_width", boardWidth);
		outState.putInt("zonesboard_height", boardHeight);
		outState.putInt("interface_type", interfaceType);
		outState.putBoolean("save_now", saveNow);
		outState.putString("file", imagePath);
		outState.putBoolean("FirstChangeZone", firstChangeZone);
		outState.putInt("tempCount", tempCount);
		super.onSaveInstanceState(outState);
		Logger.debug("WallpaperUnlimitedCreationActivity", "----- onSaveInstanceState completed -----");
	}



	/** 利用CropImage自带的Intent参数outputX，outputY进行缩放。 */
	private void startCropActivity(final Uri outputUri, final Uri data, final Integer aspectX, final Integer aspectY, final Integer outputX, final Integer outputY, final Integer requestCode) {
		// Each Integer argument is unboxed when it is compared with 0, so none may be null. The
		// aspect ratio is sent only when both parts are non-zero. When both output sizes are 0,
		// the board size is sent instead. The callers here pass the zone size for both pairs, so a
		// 480 by 200 zone asks for a 480:200 crop scaled to 480 by 200.
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.setData(data);
		intent.putExtra("output", outputUri);
		// The output is PNG, which matches the crop.png file that loadCroppedImage reads back.
		intent.putExtra("outputFormat", "PNG");
		intent.putExtra("scale", true);
		if (aspectX != 0 && aspectY != 0) {
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);
		} 
		
		if(outputX == 0 && outputY == 0){
			intent.putExtra("boardWidth", boardWidth);
			intent.putExtra("boardHeight", boardHeight);
		} else {
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
		}
		intent.putExtra("arrowHorizontal", R.drawable.camera_crop_width);
		intent.putExtra("arrowVertical", R.drawable.camera_crop_height);
		startActivityForResult(intent, requestCode);
	}

	private void saveWallpaper() {
		// If any available zone is still unedited, the user must confirm first. The continue
		// button hands the save to ConfirmSaveAndLeaveListener.
		if (!zonesBoard.isAllAvailableZoneEdited()) {
			int titleRes;
			if (saveNow) {
				titleRes = R.string.save_and_apply_wallpaper;
			} else {
				titleRes = R.string.save_wallpaper;
			}
			CustomDialog dialog = new CustomDialog(this);
			dialog.setMessage(R.string.dlg_check_zones_message);
			dialog.setTitle(titleRes);
			dialog.setPositiveButton(R.string.dlg_check_zones_continue, new ConfirmSaveAndLeaveListener(this));
			dialog.setNegativeButton(R.string.dlg_check_zones_cancel, new DialogCancelListener(this));
			dialog.show();
		} else {
			// A failed write leaves hasChanges set and shows nothing further here. A missing SD
			// card has already shown its own dialog.
			if (saveWallpaperImage()) {
				hasChanges = false;
				if (saveNow) {
					handleExit(true);
				} else {
					showFinishDialog();
				}
			}
		}
	}

	final boolean saveWallpaperImage() {
		// Nothing is written without a mounted SD card. The popup interface snapshots zone 0
		// alone, and the others snapshot the whole canvas.
		if (SdCardUtil.isSdCardMounted()) {
			Bitmap bitmap;
			if (interfaceType == 2) {
				Zone zone = (Zone) template.getZones().get(0);
				bitmap = wallpaperCanvas.getSnapshotBitmap(zone);
			} else {
				bitmap = wallpaperCanvas.getSnapshotBitmap();
			}
			int orientationFlag;
			// The flag passed to saveBitmap is 3 for popup. For the list interfaces it is the
			// Configuration orientation, which is 1 for portrait and 2 for landscape. Any other
			// interface type gives 0.
			switch (interfaceType) {
			case 2:
				orientationFlag = 3;
				break;
			case 0:
			case 1:
				orientationFlag = orientation;
				break;
			default:
				orientationFlag = 0;
			}
			// The first save creates a file, and the returned path is kept so that later saves
			// overwrite the same file.
			if (imagePath == null) {
				imagePath = ImageFileHelper.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, orientationFlag, this);
				Logger.info("WallpaperUnlimitedCreationActivity", "Save new wallpaper image file. path: " + imagePath);
			} else {
				imagePath = ImageFileHelper.saveBitmap(imagePath, bitmap, Bitmap.CompressFormat.JPEG, orientationFlag, this);
				Logger.info("WallpaperUnlimitedCreationActivity", "Overwrite wallpaper image file. path: " + imagePath);
			}
			// saveBitmap gives null when the write fails.
			return imagePath != null;
		} else {
			SdCardUtil.showNoSdCardDialog(this);
			return false;
		}
	}


	final void showColorPicker() {
		// Does nothing without a selected zone. The zone's previous colour is stored in the picker
		// so that Back can restore it.
		if (selectedZone != null) {
			int color = selectedZone.getBgColor();
			
			// Only the image view is cleared so that the colour shows. The zone's own bitmap,
			// which restoreZoneContent reads later, is not touched here.
			selectedZone.getImageView().setImageBitmap(null);

			// A colour of 0 means no colour is set. The picker starts at white, but the previous
			// colour stays 0.
			if (color == 0) {
				colorPicker.setCurrentColor(Color.WHITE);
			} else {
				colorPicker.setCurrentColor(color);
			}
			colorPicker.setPreviousColor(color);
			colorPicker.setVisibility(View.VISIBLE);
			// The picker opens on the far side of the zone. For example, on an 800-high portrait
			// board, a zone at absY 500 is below 400, so the picker aligns on top. In landscape, a
			// zone right of the middle puts the picker on the left.
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (selectedZone.getAbsY() > zonesBoard.getHeight() / 2) {
					colorPicker.setAlignOnTop(true);
				} else {
					colorPicker.setAlignOnTop(false);
				}
			} else {
				if (selectedZone.getAbsX() > zonesBoard.getWidth() / 2) {
					colorPicker.setAlignOnRight(false);
				} else {
					colorPicker.setAlignOnRight(true);
				}
			}
			this.zoomPanel.show();
			toolbar.hide();
		}
	}

	final void showTransparencyPicker() {
		// Locked zones show an inverted value, so an alpha of 200 appears as 55 in the picker.
		if (selectedZone != null) {
			int alpha = selectedZone.getAlpha();
			setTransparencyPickerValue(selectedZone, alpha);
			transparencyPicker.setVisibility(View.VISIBLE);
			zoomPanel.show();
			toolbar.hide();
		}
	}

	final void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Used when the colour picker is cancelled. A bitmap or drawable on the zone is set again so
	 * the view shows it, and a drawable also clears the colour to 0. Only a zone with neither gets
	 * the previous colour back through applyZoneColor.
	 */
	final void restoreZoneContent(int color) {
		Bitmap bitmap = selectedZone.getBitmap();
		Drawable drawable = selectedZone.getDrawable();
		if (bitmap != null) {
			selectedZone.setBitmap(bitmap);
		} else if (drawable != null) {
			selectedZone.setDrawable(drawable);
			selectedZone.setBgColor(0);
		} else {
			applyZoneColor(color);
		}
	}

	private void applyZoneColor(int color) {
		// While the first-change flag is set, choosing white locks the zone white instead of
		// colouring it. In every case tempCount goes back to 0.
		if (firstChangeZone&&color==Color.WHITE) {
			selectedZone.setReadOnly(true);
			selectedZone.setBgColor(Color.WHITE);
			Logger.error("WallpaperUnlimitedCreationActivity", "TransparencyOrg1====  " + selectedZone.getAlpha());
		
			// Alpha values other than 255 are inverted, so 55 becomes 200 and 0 becomes 255. A
			// value of 255 stays 255 only with keepOpaque, and becomes 0 otherwise.
			if(selectedZone.getAlpha()!=255){selectedZone.setAlpha(255 - selectedZone.getAlpha());}
			else if(keepOpaque){selectedZone.setAlpha(255);}
			else {selectedZone.setAlpha(0);}
			
			Logger.info("WallpaperUnlimitedCreationActivity", "cancel setting color -- the first time change the other two zones by manual");
			tempCount=0;
		} else {
			// Any other colour, or any colour once the flag is off, is applied as it is and ends
			// the first-change state.
			firstChangeZone=false;
			selectedZone.setBgColor(color);
			tempCount=0;
			Logger.info("WallpaperUnlimitedCreationActivity", "cancel setting color -- the first time change the other two zones in normal way");
		}
	}

	final void clearSelectedZone() {
		// The zoom panel and float toolbar are hidden only when the panel is visible. zoneView is
		// kept, so its background is updated using a null selected zone.
		selectedZone = null;
		if (zoomPanel.getVisibility() == View.VISIBLE) {
			zoomPanel.hide();
			floatToolbar.hide();
		}
		updateZoneBackground();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The timer resumes for every result, including cancelled ones, before any non-OK result
		// is ignored.
		toolbar.resumeTimer();
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_CROP:
			loadCroppedImage();
			break;
		case REQUEST_CODE_GALLERY:
			Uri galleryImageUri = IntentFactory.parseResult(data);
			// The crop activity writes to CROP_IMAGE_PATH, and loadCroppedImage reads back from
			// that same path.
			Uri croppedUri = Uri.parse("file://" + CROP_IMAGE_PATH);
			cropGalleryImage(galleryImageUri, croppedUri);
			break;
		case REQUEST_CODE_CAMERA:
			Uri cameraImageUri = IntentFactory.getCameraUri(data);
			// Camera results follow the same path as gallery results, cropping into the shared
			// crop file.
			cropCameraImage(cameraImageUri, Uri.parse("file://" + CROP_IMAGE_PATH));
			break;
		case REQUEST_CODE_ELEMENT:
			handleElementResult(data);
			break;
		case REQUEST_CODE_FRAME_EDITOR:
			applyFrameEditorResult(data);
			break;
		}
	}

	/** 读取裁剪后的图片 */
	private void loadCroppedImage() {
		// Reads the file the crop activity wrote. pictureElement decides whether the image
		// replaces the selected zone's content or becomes a new free element zone.
		Uri croppedUri = Uri.parse("file://" + CROP_IMAGE_PATH);
		ContentResolver cr = getContentResolver();
		try {
			InputStream in = cr.openInputStream(croppedUri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (!pictureElement) {
				if (selectedZone == null) {
					Logger.warn("WallpaperUnlimitedCreationActivity", "mSelectedZone can not be null!");
					return;
				}
				selectedZone.setBitmap(bitmap);
				// A new image in zone 0 may change the lock and colour state of the other zones,
				// so updateColorState runs after it.
				updateColorState();
			} else {
				zonesBoard.addFreeElementZone(bitmap);
			}
			hasChanges = true;
		} catch (IOException e) {
			// On a read failure nothing changes and hasChanges keeps its old value.
			Logger.info("WallpaperUnlimitedCreationActivity", e.getMessage(), e);
		}
		// The early return for a missing zone skips this cleanup, but it runs after both
		// successful paths and after an IOException.
		deleteCameraTempFile();
	}

	private void cropGalleryImage(final Uri uriPath, final Uri croppedUri) {
		// For a zone fill, the image is cropped to the zone's size. For an element request, only a
		// selected PhotoFrame is accepted, and the image is decoded on a background thread instead
		// of being cropped.
		if (!pictureElement) {
			if (selectedZone == null) {
				Logger.warn("WallpaperUnlimitedCreationActivity", "mSelectedZone can not be null!");
			} else {
				startCropActivity(croppedUri, uriPath, selectedZone.getActWidth(), selectedZone.getActHeight(), selectedZone.getActWidth(), selectedZone.getActHeight(), REQUEST_CODE_CROP);
			}
		} else {
			if (selectedZone == null || !(selectedZone instanceof PhotoFrame)) {
				return;
			}
			decodeFrameImage(uriPath);
		}
	}

	private void cropCameraImage(final Uri uriPath, final Uri croppedUri) {
		// Same rules as cropGalleryImage, applied to the camera image.
		if (!pictureElement) {
			if (selectedZone == null) {
				Logger.warn("WallpaperUnlimitedCreationActivity", "mSelectedZone can not be null!");
			} else {
				startCropActivity(croppedUri, uriPath, selectedZone.getActWidth(), selectedZone.getActHeight(), selectedZone.getActWidth(), selectedZone.getActHeight(), REQUEST_CODE_CROP);
			}
		} else {
			if (selectedZone == null || !(selectedZone instanceof PhotoFrame)) {
				return;
			}
			decodeFrameImage(uriPath);
		}
	}

	private void decodeFrameImage(Uri uriPath) {
		ProgressHandler callback = new ProgressHandler(this);
		Thread thread = new BitmapAutoZoomThread(this, uriPath, callback);
		// The non-cancelable progress dialog is shown before the thread starts, and the
		// ProgressHandler is passed to the thread as its callback.
		getProgressDialog().show();
		thread.start();
	}

	private void handleElementResult(Intent data) {
		// A result may carry either a picture source, which opens the gallery or camera and comes
		// back through onActivityResult again, or a chosen element bitmap.
		if (data.hasExtra("picture_source")) {
			// Source 3 opens the gallery and 2 opens the camera. Any other value does nothing.
			switch (data.getIntExtra("picture_source", 2)) {
			case REQUEST_CODE_GALLERY:
				Intent i = IntentFactory.createGalleryIntent();
				try {
					startActivityForResult(i, REQUEST_CODE_GALLERY);
				} catch (ActivityNotFoundException e) {
					Logger.error("WallpaperUnlimitedCreationActivity", "No activity found to handle intent!");
					showToast(getString(R.string.garllery_not_found));
				}
				break;
			case REQUEST_CODE_CAMERA:
				Intent intent = IntentFactory.createCameraIntent();
				try {
					startActivityForResult(intent, REQUEST_CODE_CAMERA);
				} catch (ActivityNotFoundException e) {
					Logger.error("WallpaperUnlimitedCreationActivity", "No activity found to handle intent!");
					showToast(getString(R.string.camera_not_found));
				}
				break;
			}
		} else {
			Bitmap bitmap;
			if (data.hasExtra("element_resource_id")) {
				// A resource id takes priority over a file path when both are present.
				bitmap = ImageFileHelper.loadBitmap(data.getIntExtra("element_resource_id", 0), this);
			} else {
				bitmap = ImageFileHelper.loadBitmap(data.getStringExtra("element_path"));
			}

			// Only typed elements go to a zone or become a photo frame. Untyped elements are
			// always added as free element zones.
			if (data.hasExtra("element_type")) {
				applyElement(data, bitmap);
			} else {
				zonesBoard.addFreeElementZone(bitmap);
			}
			hasChanges = true;
		}
	}

	private void applyElement(Intent data, Bitmap bitmap) {
		// "top" replaces the decoded bitmap with the resource drawable and clears the colour.
		// "frame" loads a mask and adds a photo frame zone asynchronously. Any other type puts the
		// bitmap into the selected zone. Both the "top" and default paths need a selected zone.
		String type = data.getStringExtra("element_type");
		if (type.equals("top")) {
			bitmap.recycle();
			int res = data.getIntExtra("element_resource_id", 0);
			Drawable drawable = getResources().getDrawable(res);
			selectedZone.setDrawable(drawable);
			if (selectedZone.getBgColor() != 0) {
				selectedZone.setBgColor(0);
			}
			updateColorState();
		} else if (type.equals("frame")) {
			// The mask comes from a separate resource id that is sent together with the frame
			// image.
			int res = data.getIntExtra("element_resource_mask_id", 0);
			Bitmap maskBitmap = ImageFileHelper.loadBitmap(res, this);

			Logger.info("WallpaperUnlimitedCreationActivity", "-- end of adding PhotoFrameZone -- ");
			zonesBoard.addPhotoFrameZone(bitmap, maskBitmap, getProgressDialog(), new RefreshHandler(this));
		} else {
			selectedZone.setBitmap(bitmap);
			updateColorState();
		}
	}

	private void applyFrameEditorResult(Intent data) {
		// The selected zone must be a PhotoFrame, because the editor's scale and position are
		// written onto it. Missing extras default to scale 1 at position 0,0.
		if (selectedZone == null) {
			Logger.warn("WallpaperUnlimitedCreationActivity", "mSelectedZone can not be null!");
		} else {
			float scale = data.getFloatExtra("zone_srcScale", 1F);
			int x = data.getIntExtra("zone_srcPosX", 0);
			int y = data.getIntExtra("zone_srcPosY", 0);

			PhotoFrame photoFrame = (PhotoFrame) selectedZone;
			photoFrame.setSrcScale(scale);
			photoFrame.setSrcPosX(x);
			photoFrame.setSrcPosY(y);
			photoFrame.renderAsync(getProgressDialog(), null);
			// The float toolbar's button states are refreshed only if it is showing.
			if (floatToolbar.getVisibility() == View.VISIBLE) {
				floatToolbar.setFunctionsAvailability(zonesBoard, selectedZone);
			}
			deleteCameraTempFile();
		}
	}

	private void deleteCameraTempFile() {
		// This is the camera's temporary file in the crop directory. Deleting a file that is not
		// there is skipped.
		File file = new File(ImageFileHelper.ROOT_DIR + "crop/camera.png");
		if (file.exists()) {
			file.delete();
		}
	}

	private ProgressDialog progressDialog;

	/**
	 * Created on first use and shared afterwards. It cannot be cancelled and shows no progress
	 * amount.
	 */
	final ProgressDialog getProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.dlg_loading_message));
		}
		return progressDialog;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back unwinds one layer at a time: the colour picker, then the transparency picker, then
		// the selection. Only when none of those is open does it ask to save, if there are
		// changes, or leave.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (colorPicker.getVisibility() == View.VISIBLE) {
				colorPicker.setVisibility(View.GONE);
				zoomPanel.hide();
				toolbar.show();
				if (selectedZone != null) {
					// Restores the colour or content that the zone had when the picker opened.
					restoreZoneContent(colorPicker.getPreviousColor());
				}
				return true;
			} else if (transparencyPicker.getVisibility() == View.VISIBLE) {
				transparencyPicker.setVisibility(View.GONE);
				zoomPanel.hide();
				toolbar.show();
				if (selectedZone != null) {
					// applyZoneTransparency inverts a locked zone's value again. For example, a
					// stored picker value of 55 becomes alpha 200, which is the alpha that was
					// shown when the picker opened.
					applyZoneTransparency(selectedZone, transparencyPicker.getPreviousTransparency());
				}
				return true;
			} else if (floatToolbar.getVisibility() == View.VISIBLE) {
				clearSelectedZone();
				toolbar.resumeTimer();
				if (zoomHandle.getVisibility() == View.VISIBLE) {
					zoomHandle.setVisibility(View.INVISIBLE);
				}
				// The popup interface gets its toolbar back when the selection is cleared.
				if (interfaceType == 2) {
					toolbar.show();
				}
				return true;
			}
			if (hasChanges) {
				showExitDialog();
			} else {
				handleExit(false);
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down, so the framework's default Back handling does not act on
		// it and onKeyUp decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.unlimited_creator_options, menu);
		int textId;
		// The save item's title depends on whether saving also applies the wallpaper. The border
		// item's title describes the opposite of the current border state.
		if (saveNow) {
			textId = R.string.menu_creator_save_and_apply;
		} else {
			textId = R.string.menu_creator_save;
		}
		menu.findItem(R.id.unlimited_item_creator_save).setTitle(textId);
		int titleResId;
		if (zonesBoard.isZoneBorderVisible()) {
			titleResId = R.string.menu_creator_hide_border;
		} else {
			titleResId = R.string.menu_creator_show_border;
		}
		menu.findItem(R.id.unlimited_item_creator_show_border).setTitle(titleResId);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.unlimited_item_creator_save:
			saveWallpaper();
			break;
		case R.id.unlimited_item_creator_reset_all:
			showResetDialog();
			break;
		case R.id.unlimited_item_creator_show_border:
			// Toggles the zone borders and renames the menu item to describe the next toggle.
			if (zonesBoard.isZoneBorderVisible()) {
				zonesBoard.setZoneBorderVisible(false);
				item.setTitle(R.string.menu_creator_show_border);
			} else {
				zonesBoard.setZoneBorderVisible(true);
				item.setTitle(R.string.menu_creator_hide_border);
			}
			BackgroundDataStore.increment(593409);
			break;
		case R.id.unlimited_item_creator_help:
			getHelpDialog().show();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private CustomDialog resetDialog;

	private void showResetDialog() {
		// The dialog is built once and reused. Confirming goes through ConfirmClickListener.
		if (resetDialog == null) {
			resetDialog = new CustomDialog(this);
			resetDialog.setMessage(R.string.dlg_reset_message);
			resetDialog.setTitle(R.string.dlg_reset_title);
			resetDialog.setPositiveButton(R.string.dlg_check_zones_continue, new ConfirmClickListener(this));
			resetDialog.setNegativeButton(R.string.dlg_check_zones_cancel, null);
		}
		resetDialog.show();
	}

	final void resetAllZones() {
		// Locked (read-only) template zones are left as they are.
		for (Zone zone : (List<Zone>) template.getZones()) {
			if (!zone.isReadOnly()) {
				zone.reset();
			}
		}
		List freeZones = zonesBoard.getFreeZones();
		int size = freeZones.size();
		// The size is read once, and index 0 is taken each time so that removal shrinks the list
		// from the front. With three free zones, the loop removes the first zone three times.
		for (int i = 0; i < size; i++) {
			Zone zone = (Zone) freeZones.get(0);
			zonesBoard.removeFreeElementZone(zone);
		}

		// The selection and its view are dropped, so no toolbar or handle still refers to a
		// cleared zone.
		selectedZone = null;
		zoneView = null;
		floatToolbar.hide();
		zoomHandle.setVisibility(View.INVISIBLE);
	}



	final void selectElement() {
		startSelectElementActivity();
	}

	final void startFrameEditor(PhotoFrame photoFrame, boolean hasEdited) {
		// Does nothing unless the frame has both a source path and a frame. The editor receives
		// the zone's full saved state plus the frame path, board size and orientation.
		if (photoFrame == null || photoFrame.getSrcPath() == null || photoFrame.getFrame() == null) {
			return;
		}
		Intent intent = new Intent(this, FrameEditorActivity.class);
		intent.putExtras(photoFrame.saveState());
		intent.putExtra("zone_frameImage", photoFrame.getFramePath());
		intent.putExtra("zonesboard_width", boardWidth);
		intent.putExtra("zonesboard_height", boardHeight);
		intent.putExtra("orientation", orientation);
		intent.putExtra("zone_hasEdited", hasEdited);
		startActivityForResult(intent, REQUEST_CODE_FRAME_EDITOR);
	}

	final void showImageSourceMenu() {
		// Each list dialog is built once and reused afterwards.
		if (null == imageSourceDialog) {
			String[] items = getResources().getStringArray(R.array.menu_items_image_source);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.slide_audiosellist_textitem, items);
			imageSourceDialog = new ListDialog(this, R.layout.slide_audiosel_listview);
			imageSourceDialog.setTitle(R.string.menu_unlimited_creation_image_source_title);
			imageSourceDialog.setAdapter(adapter, new PickImageSourceListener(this));
		}
		imageSourceDialog.show();
	}

	final void showInsertElementMenu() {
		if (null == insertElementDialog) {
			String[] items = getResources().getStringArray(R.array.menu_items_insert_elements);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.slide_audiosellist_textitem, items);
			insertElementDialog = new ListDialog(this, R.layout.slide_audiosel_listview);
			insertElementDialog.setTitle(R.string.menu_unlimited_creation_image_element_title);
			insertElementDialog.setAdapter(adapter, new SelectElementTypeListener(this));
		}
		insertElementDialog.show();
	}
	
	final void showRolloverMenu() {
		if(null == rolloverDialog){
			String[] items = getResources().getStringArray(R.array.menu_items_image_rollver);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.slide_audiosellist_textitem, items);
			rolloverDialog = new ListDialog(this, R.layout.slide_audiosel_listview);
			rolloverDialog.setTitle(R.string.menu_rollver_title);
			rolloverDialog.setAdapter(adapter, new RotateImageListener(this));
		}
		rolloverDialog.show();
	}

	private ListDialog imageSourceDialog = null;
	private ListDialog insertElementDialog = null;
	private ListDialog rolloverDialog = null;

	private void startSelectElementActivity() {
		// Nothing starts without a selected zone. The element type comes from the zone's position
		// in the template: 0 background, 1 top, 2 bottom, 3 free. Anything else, including -1 for
		// a zone outside the template, is sent as "frame".
		Intent i = new Intent();
		i.setClass(this, SelectElementActivity.class);
		if (selectedZone != null) {
			switch (template.getZones().indexOf(selectedZone)) {
			case 0:
				i.putExtra("element_type", "background");
				break;
			case 1:
				i.putExtra("element_type", "top");
				break;
			case 2:
				i.putExtra("element_type", "bottom");
				break;
			case 3:
				i.putExtra("element_type", "free");
				break;
			default:
				i.putExtra("element_type", "frame");
				break;
			}
			startActivityForResult(i, REQUEST_CODE_ELEMENT);
		}
	}

	private void showExitDialog() {
		// Three choices: save through ConfirmSaveListener, cancel, or discard through
		// DiscardChangesListener.
		int titleId;
		if (saveNow) {
			titleId = R.string.save_and_apply_wallpaper;
		} else {
			titleId = R.string.save_wallpaper;
		}
		CustomDialog dialog = new CustomDialog(this);
		dialog.setTitle(titleId);
		dialog.setMessage(R.string.keydown_warn_text);
		dialog.setPositiveButton(R.string.wallpaper_exit_dlg_save, new ConfirmSaveListener(this));
		dialog.setNegativeButton(R.string.keydown_cannel_text, null);
		dialog.setNeutralButton(R.string.wallpaper_exit_dlg_donot_save, new DiscardChangesListener(this));
		dialog.show();
	}

	/**
	 * 退出编辑界面
	 * @param save 保存
	 */
	final void handleExit(boolean save) {

		// With saveNow and a save, the file path is returned to the wizard or sent to the apply
		// action. With saveNow and no save, the result is RESULT_CANCELED. The crop directory is
		// always cleared. Unless the editor returns to the wizard, it finishes when saveNow is set
		// or nothing was saved. For example, saveNow false and save true skips the first block and
		// shows the finish dialog.
		final boolean returnToWizard = getIntent().getBooleanExtra("return_to_wiz", false);

		if (saveNow) { // 保存后直接应用
			if (save) { // 保存并退出
				Intent intent = new Intent();
				intent.putExtra("file", imagePath);
				if (returnToWizard) { // 回到快速设置向导界面
					setResult(RESULT_OK, intent);
					finish();
				} else { // 转向开始Apply界面
					String action = null;
					// The apply action is chosen by interface type. An unknown type leaves the
					// action null.
					switch (interfaceType) {

					case 0:
						action = "com.jb.gosms.walllpaper.inbox";
						BackgroundDataStore.increment(590337);
						break;
					case 1:
						action = "com.jb.gosms.wallpaper.conversation";
						BackgroundDataStore.increment(590338);
						break;
					case 2:
						action = "com.jb.gosms.wallpaper.popup";
						BackgroundDataStore.increment(590339);
						break;
					default:
						break;
					}
					intent.setAction(action);
					// Starts the apply screen in a new task, and reuses it if it is already on
					// top.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			} else { // 没保存就退出
				setResult(RESULT_CANCELED);
				finish();
			}
		}
		FileUtil.clearDirectory(ImageFileHelper.ROOT_DIR + "crop/");
		if (!returnToWizard) {
			if (saveNow || !save) { // （直接应用）或（没保存）
				finish();
			} else {
				showFinishDialog();
			}
		}
	}

	final void showFinishDialog() {
		// Offers to create another wallpaper, to browse and leave, or to cancel.
		CustomDialog dialog = new CustomDialog(this);
		dialog.setCancelable(true);
		dialog.setTitle(R.string.wallpaper_finish_dlg_title);
		dialog.setMessage(R.string.wallpaper_finish_dlg_message);
		dialog.setPositiveButton(R.string.wallpaper_exit_dlg_create, new CreateWallpaperListener(this));
		dialog.setNeutralButton(R.string.wallpaper_exit_dlg_browse,new ExitListener(this));
		dialog.setNegativeButton(R.string.btn_cancel, null);
		dialog.show();
	}

	final void openApplyWizard() {
		Intent intent = new Intent();
		intent.setClass(this, ApplyWizardActivity.class);
		// The extra key tells the wizard which screen the file is for. An orientation other than
		// portrait or landscape sends no file in the list interfaces.
		if (interfaceType == 2) {
			intent.putExtra("file_popup", imagePath);
		} else {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				intent.putExtra("file_port_conversationlist", imagePath);
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				intent.putExtra("file_land_conversationlist", imagePath);
			}
		}
		startActivity(intent);
	}

	private CustomDialog helpDialog = null;

	private CustomDialog getHelpDialog() {
		// Built on first use and kept for later calls.
		if (helpDialog == null) {
			helpDialog = new CustomDialog(this);
			helpDialog.setTitle(R.string.btn_help);
			helpDialog.setMessage(getResources().getString(R.string.help_content_creation_unlimited));
			helpDialog.setPositiveButton(getResources().getString(R.string.got_it), null);
			helpDialog.show();
		}
		return helpDialog;
	}

	/**
	 * Resetting zone 0 also unlocks any other template zone that is locked. Resetting another
	 * zone locks it to white, and an alpha of 255 becomes 0.
	 */
	final void resetZone(Zone zone) {
		if (zone == null) {
			Logger.warn("WallpaperUnlimitedCreationActivity", "Argument zone can not be null!");
			return;
		}
		zone.reset();
		// reset runs first, so the alpha checked below is the zone's value after the reset.
		if (isFirstZone(zone)) {
			// The loop starts at 1 so that zone 0 itself is skipped. Only locked zones are reset
			// and unlocked.
			for (int i = 1; i < template.getZones().size(); i++) {
				if (((Zone) template.getZones().get(i)).isReadOnly()) {
					((Zone) template.getZones().get(i)).reset();
					((Zone) template.getZones().get(i)).setReadOnly(false);
				}
			}
		} else {
			zone.setReadOnly(true);
			zone.setBgColor(Color.WHITE);
			if (zone.getAlpha() == 255) {
				zone.setAlpha(255 - zone.getAlpha());
			}
		}
	}

	/**
	 * When zone 0 holds a colour, every other zone is clicked in turn. The empty ones become
	 * read-only, white and fully transparent so that the colour shows through. For any other
	 * locked (read-only) zone, an alpha of 0 is raised to 255 and the zone is unlocked.
	 */
	final void updateColorState() {
		if (template != null) {
			List list = template.getZones();

			// selectedZone must not be null here, because the branch for other zones calls methods
			// on it directly.
			if (isFirstZone(selectedZone)) {
				if (((Zone) list.get(0)).isColorSet()) {
					for (int i = 1; i < list.size(); i++) {
						// Each other zone is clicked before its emptiness is checked. Zones that
						// already hold content keep it unchanged.
						zonesBoard.performClick(i);
						if (((Zone) list.get(i)).isEmpty()) {
							((Zone) list.get(i)).setReadOnly(true);
							((Zone) list.get(i)).setBgColor(Color.WHITE);
							((Zone) list.get(i)).setAlpha(0);
							Logger.error("WallpaperUnlimitedCreationActivity", "COLOR_DONE!!!!!!!!" + i);
						}
					}
				}
			} else {
				if (selectedZone.isReadOnly()) {
					// A zone that was locked transparent (alpha 0) becomes fully opaque (255) when
					// unlocked, while any other alpha is kept.
					if (selectedZone.getAlpha() == 0) {
						selectedZone.setAlpha(255);
					}
					selectedZone.setReadOnly(false);
					Logger.error("WallpaperUnlimitedCreationActivity", "SET SUCCESS" + list.indexOf(selectedZone));
				}
			}
		}
	}

	private boolean isFirstZone(Zone zone) {
		// False for a null zone or a free zone, because indexOf finds neither at position 0.
		return template.getZones().indexOf(zone) == 0;
	}

	final int indexOfZone(Zone zone) {
		// Returns 0 when the template or zone is missing. A zone outside the template counts as 1
		// if it is a PhotoFrame and 0 otherwise, so a free photo frame gives 1.
		int zoneIndex = 0;
		if (template != null && zone != null) {
			zoneIndex = template.getZones().indexOf(zone);
			if (zoneIndex == -1) {
				if (zone instanceof PhotoFrame) {
					zoneIndex = 1;
				} else {
					zoneIndex = 0;
				}
			}
		}
		return zoneIndex;
	}

	/**
	 * For a locked (read-only) zone the picker works on the inverse of the alpha, so an alpha
	 * of 200 shows as 55. Other zones show the alpha as it is. applyZoneTransparency undoes the
	 * same inversion when the value comes back.
	 */
	private void setTransparencyPickerValue(Zone zone, int value) {
		if (zone != null) {
			if (zone.isReadOnly()) {
				transparencyPicker.setCurrentTransparency(255 - value);
				// Setting the previous value as well lets Back in onKeyUp restore the value that
				// was there when the picker opened.
				transparencyPicker.setPreviousTransparency(255 - value);
			} else {
				transparencyPicker.setCurrentTransparency(value);
				transparencyPicker.setPreviousTransparency(value);
			}
		}
	}

	/**
	 * This mirrors setTransparencyPickerValue. For a locked zone a picker value of 55 is stored
	 * as alpha 200. Otherwise the value is stored unchanged.
	 */
	final void applyZoneTransparency(Zone zone, int value) {
		if (zone != null) {
			if (zone.isReadOnly()) {
				zone.setAlpha(255 - value);
			} else {
				zone.setAlpha(value);
			}
		}
	}

	final void updateFirstChangeFlag(){
		// Only tempCount values 1 and 0 change the flag. Any other value leaves firstChangeZone as
		// it is.
		if(tempCount==1){firstChangeZone=true;}
		if(tempCount==0){firstChangeZone=false;}	
	}
	
	/** 当前处理状态，用户是否请求对元件进行插入型操作 */
	boolean pictureElement;
}
