/*
 * Runs a three-page wizard where the user picks wallpaper images for the conversation list, the
 * compose screen and the popup, then saves them as a theme pack and can apply it. Each page's
 * images, parcel bytes and preview file live in a WizardImageSlots object. Image picks and
 * thumbnails come back through onActivityResult with request codes 21 and 22. savePack gathers the
 * slots into a ThemePack and writes it: it creates a new file the first time and overwrites
 * themepackPath afterwards. startSettingService then reads that file back and applies it, and the
 * service-finish action, arriving through onCreate or onNewIntent, closes the progress dialog,
 * opens the host SMS app and ends the wizard.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evrotia.gosms.wallpaperplugin.database.PublicThemeDao;
import com.evrotia.gosms.wallpaperplugin.image.FileUtil;
import com.evrotia.gosms.wallpaperplugin.image.ImageFileHelper;
import com.evrotia.gosms.wallpaperplugin.imageviewer.BitmapUtil;
import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;
import com.evrotia.gosms.wallpaperplugin.log.DeviceInfo;
import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.share.ThemeApplyHelper;
import com.evrotia.gosms.wallpaperplugin.share.ThemeFileUtil;
import com.evrotia.gosms.wallpaperplugin.share.ThemePack;
import com.evrotia.gosms.wallpaperplugin.share.ThemePacker;
import com.evrotia.gosms.wallpaperplugin.view.CustomDialog;
import com.evrotia.gosms.wallpaperplugin.view.PageScrollView;

public class ApplyWizardActivity extends Activity  {

	/** The controls at page. */
	WizardImageSlots[] slots;
	
	/** The scroller at page. */
	PageScrollView pageScroller;
	/**
	 * Hidden on the first page and shown again once the wizard moves forward.
	 */
	private Button prevButton;
	/**
	 * Labelled next, or complete on the last page.
	 */
	private Button nextButton;
	private Button applyButton;
	
	/**
	 * Taken from the scroller's child count. The state save and restore loops index slots with it,
	 * so it must not exceed three.
	 */
	int pageCount;
	
	/** A save dialog. */
	private CustomDialog saveDialog;

	/** A waning dialog. */
	private CustomDialog warningDialog;
	
	/**
	 * Null until a pack is loaded from the intent or first saved. While null, savePack creates a
	 * new pack file; otherwise it overwrites this one.
	 */
	String themepackPath;
	
	/**
	 * Set by restoreState so that the next goToNextPage call only clears it instead of moving the
	 * page.
	 */
	private boolean restoring = false;
	
	/** flag for image changed. */
	boolean hasChanges = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_wizard);

		// Shows the not-supported dialog when the host app's popup wizard activity can't be
		// resolved; setup continues either way.
		if (!DeviceInfo.isActivityAvailable(this, "com.jb.gosms.wallpaper.wizard.popup"))
			DeviceInfo.showNotSupportedDialog(this, true);

		// Pages must exist before views, and both before restoreState, which writes into the slots
		// and the buttons.
		initPages();
		initViews();

		// Only one source fills the slots, checked in this order: saved state, then a theme pack
		// path, then the service-finish action, and otherwise image file extras.
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		} else if (getIntent().hasExtra("themepack_path")) {
			loadThemePackFromIntent(getIntent());
		} else if (getIntent().getAction() != null
				&& getIntent().getAction().equals(
						"com.jb.gosms.wallpaper.servicefinish")) {
			finishWithSuccess();
		} else {
			loadFromFileExtras();
		}
	 
		// Makes sure the pack and temp folders exist before any save.
		ImageFileHelper.ensureDirectory(ThemePacker.THEMEPACKS_DIR);
		ImageFileHelper.ensureDirectory(ThemeFileUtil.TEMP_DIR);
	}

	private void initPages() {
		// Arrays pair each image view id with its remove-button id by index, so index 0 is
		// portrait and 1 is landscape on the first two pages. The popup page has one image and is
		// the only one passed true.
		slots =  new WizardImageSlots[3];

		int[] portIds = new int[] { R.id.img_wiz_msg_port, R.id.img_wiz_msg_land };
		int[] cancelIds = new int[] { R.id.img_wiz_msg_port_remove, R.id.img_wiz_msg_land_remove };
		slots[0] = new WizardImageSlots(this, R.id.wiz_page_message, portIds,
				cancelIds, false,
				"com.jb.gosms.wallpaper.wizard.conversationlist",
				"conversationlist");
		
		portIds = new int[] { R.id.img_wiz_conv_port, R.id.img_wiz_conv_land };
		cancelIds = new int[] { R.id.img_wiz_conv_port_remove, R.id.img_wiz_conv_land_remove };
		slots[1] = new WizardImageSlots(this, R.id.wiz_page_conv, portIds,
				cancelIds, false,
				"com.jb.gosms.wallpaper.wizard.composemessage",
				"composemessage");
		
		portIds = new int[] { R.id.img_wiz_popup };
		cancelIds = new int[] { R.id.img_wiz_popup_remove };
		slots[2] = new WizardImageSlots(this, R.id.wiz_page_popup, portIds,
				cancelIds, true,
				"com.jb.gosms.wallpaper.wizard.popup",
				"popup");
	}

	private void initViews() {
		pageScroller = (PageScrollView) findViewById(R.id.apply_wiz_page_scroller);
		// The page count follows the layout's scroller children, not the slots array.
		pageCount = pageScroller.getChildCount();
		
		applyButton = (Button) findViewById(R.id.btn_apply_wiz_apply);
		applyButton.setOnClickListener(new ApplyClickListener(this));

		prevButton = (Button) findViewById(R.id.btn_apply_wiz_prev);
		prevButton.setOnClickListener(new PreviousPageListener(this));

		nextButton = (Button) findViewById(R.id.btn_apply_wiz_next);
		nextButton.setOnClickListener(new NextPageListener(this));

	}

	/**
	 * Fills only the conversation-list and popup slots from file extras and leaves the compose
	 * page empty. hasChanges is set even when no extra is present.
	 */
	private void loadFromFileExtras() {
		Intent intent = getIntent();
		if(intent == null)
			return;
		
		String imagePortConv 	= intent.getStringExtra("file_port_conversationlist");
		String imageLandConv = intent.getStringExtra("file_land_conversationlist");
		String imagePopup 		= intent.getStringExtra("file_popup");
		if(imagePortConv != null) {
			slots[0].setImage(0, imagePortConv);
		}
		if(imageLandConv != null) {
			slots[0].setImage(1, imageLandConv);
		}
		
		if(imagePopup != null) {
			slots[2].setImage(0, imagePopup);
		}
		
		hasChanges = true;
	}
	
	/**
	 * Moves one page forward unless already on the last page. With three pages, going from index 1
	 * to 2 makes 2 == pageCount - 1, so the button reads complete. After a restore the first call
	 * is swallowed.
	 */
	final void goToNextPage() {
		if(restoring) {
			restoring = false;
			return;
		}
		
		int pageIndex = pageScroller.getCurrentPageIndex();
		if(pageIndex + 1 < pageCount) {
			pageScroller.scrollToPage(pageIndex + 1);
			nextButton.setText((pageIndex + 1 == pageCount - 1) 
					? R.string.apply_wizard_btn_complete : R.string.apply_wizard_btn_next);
			prevButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Moves back one page, resets the next label, and hides the back button on reaching index 0.
	 */
	final void goToPrevPage() {
		int pageIndex = pageScroller.getCurrentPageIndex();
		if(pageIndex - 1 >= 0) {
			pageScroller.scrollToPage(pageIndex - 1);
			nextButton.setText(R.string.apply_wizard_btn_next);
			if(pageIndex - 1 == 0)
				prevButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Show a confirming dialog for saving.
	 * 
	 */
	protected void showSaveDialog() {
		if(hasAnyImage()) {
			getSaveDialog().show();
		} else {
			onNoImageSelected();
		}
	}

	/**
	 * Get the dialog for confirming save.
	 * 
	 * @return The dialog.
	 */
	private CustomDialog getSaveDialog() {
		// Built once and reused. The positive button saves only, through SaveConfirmListener; the
		// neutral save-and-apply button uses ExitWithoutSaveListener; cancel just closes the
		// dialog.
		if (saveDialog == null) {
			saveDialog = new CustomDialog(this);
			saveDialog.setTitle(R.string.dlg_wizard_save_title);
			saveDialog.setMessage(R.string.dlg_wizard_save_message);
			saveDialog.setPositiveButton(R.string.dlg_wizard_save_only,
					new SaveConfirmListener(this));
			saveDialog.setNegativeButton(R.string.btn_cancel, null);
			saveDialog.setNeutralButton(R.string.dlg_wizard_save_and_apply,
					new ExitWithoutSaveListener(this));
		}
		return saveDialog;
	}
	
	/**
	 * Stops at the first slot that reports a selected image.
	 */
	final boolean hasAnyImage() {
		boolean flag = false;
		for(WizardImageSlots slot : slots) {
			if(slot.hasSelectedImage()) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * A null unpack result leaves the slots as they are. Otherwise each slot gets its parcel
	 * bytes, image paths and preview file, so getPreviewPaths must hold at least three entries.
	 */
	private void loadThemePack(String path) {
		ThemePack pack = ThemePacker.unpack(path);
		if(pack != null) {
			// Preview path array.
			String[] pvPaths = pack.getPreviewPaths();
			
			slots[0].setParcel(pack.getMessageBytes());
			slots[0].setImage(0, pack.getMessagePortPath());
			slots[0].setImage(1, pack.getMessageLandPath());
			slots[0].setThumbFile(pvPaths[0]);
			
			slots[1].setParcel(pack.getConvBytes());
			slots[1].setImage(0, pack.getConvPortPath());
			slots[1].setImage(1, pack.getConvLandPath());
			slots[1].setThumbFile(pvPaths[1]);
			
			slots[2].setParcel(pack.getPopupBytes());
			slots[2].setImage(0, pack.getPopupPath());
			slots[2].setThumbFile(pvPaths[2]);
			
			Logger.info("ApplyWizardActivity", "Theme pack loaded. File path: " 
			 + path);
		}
	}
	
	final void savePack() {
		// 创建ThemePack
		ThemePack pack = new ThemePack();
		// Slot order maps to pack fields: 0 message, 1 conversation, 2 popup. Only the first two
		// carry a landscape path.
		pack.setMessageBytes(slots[0].getParcel());
		pack.setMessagePortPath(slots[0].getImagePath(0));
		pack.setMessageLandPath(slots[0].getImagePath(1));
		pack.setConvBytes(slots[1].getParcel());
		pack.setConvPortPath(slots[1].getImagePath(0));
		pack.setConvLandPath(slots[1].getImagePath(1));
		pack.setPopupBytes(slots[2].getParcel());
		pack.setPopupPath(slots[2].getImagePath(0));
		
		// With no preview files, the pack gets a single square thumbnail. It is taken from the first
		// non-empty path in this order: list portrait, compose portrait, popup, list landscape,
		// compose landscape.
		if(slots[0].getThumbFile() == null
				&& slots[1].getThumbFile() == null
				&& slots[2].getThumbFile() == null) {
			String msgPath;
			// The landscape-height dimension is used for both sides, so the thumbnail is decoded
			// within a square bound.
			int thumbSize = getResources().getDimensionPixelSize(
					R.dimen.wizard_thumbnail_land_height);
			msgPath = slots[0].getImagePath(0);
			if(msgPath == null || msgPath.equals(""))
				msgPath = slots[1].getImagePath(0);
			if(msgPath == null || msgPath.equals(""))
				msgPath = slots[2].getImagePath(0);
			if(msgPath == null || msgPath.equals(""))
				msgPath = slots[0].getImagePath(1);
			if(msgPath == null || msgPath.equals(""))
				msgPath = slots[1].getImagePath(1);
			if(msgPath != null && !msgPath.equals(""))
				pack.setThumbnail(BitmapUtil.decodeSampled(
							msgPath, thumbSize, thumbSize));
		} else {
			pack.setPreviewPaths(new String[] { slots[0].getThumbFile(),
					slots[1].getThumbFile(), slots[2].getThumbFile() });
		}
		
		// 保存ThemePack文件
		if(themepackPath == null) {
			// The returned path is kept so that later saves overwrite the same file and
			// startSettingService can read it. The statistics below are sent only on this first
			// save.
			themepackPath = ThemePacker.pack(pack);
			
			// Report statistics.
			reportPageEvents();
			
			//第一次新建时的打点位
			BackgroundDataStore.increment(595969);
			
			
		} else {
			ThemePacker.pack(pack, themepackPath);
			// The themepack is modified, so the theme info in
			// database needs to be deleted.
			deleteThemeInfo(themepackPath);
		}
	}
	
	/**
	 * Shows the progress dialog and applies the saved theme pack.
	 */
	protected void startSettingService() {
		// Needs themepackPath set by savePack or by the intent. The dialog is shown before the
		// pack is read, so a failed read must dismiss it before the toast.
		ThemeApplyHelper helper = new ThemeApplyHelper(this);
		helper.getProgressDialog().show();

		// Load theme pack
		ThemePack p = ThemePacker.unpack(themepackPath);
		if (p != null) {
			helper.apply(p);
			Logger.info("ApplyWizardActivity",
					"Gosms DIY Theme setting service is started.");
		} else {
			helper.dismissDialogs();
			Toast.makeText(this, R.string.open_theme_packer_fail, Toast.LENGTH_LONG).show();
		}
	}
	
	private void deleteThemeInfo(String path) {
		if (path == null || path.equals("")) {
			Logger.warn("ApplyWizardActivity", "Argument 'path' is null or empty!");
			return;
		}
		
		// The DAO is closed whether or not a row was deleted.
		PublicThemeDao dao = new PublicThemeDao(this);
		if (dao.deleteByPath(path))
			Logger.info("ApplyWizardActivity",
					"Theme info is deleted in database because the themepack is modified.");
		dao.close();
	}

	/* ------------------------------------------------------ */
	/* ---------- The following methods are callbacks ------- */
	/* ------------------------------------------------------ */

	public void onNoImageSelected() {
		Toast.makeText(this, R.string.apply_wizard_toast_warning, Toast.LENGTH_SHORT).show();
	}
	
	private void finishWithSuccess() {
		// The dialog is shared through ThemeApplyHelper and may have been opened by an earlier
		// activity instance; a failing dismiss is only logged.
		ProgressDialog p = ThemeApplyHelper.getSharedDialog();
		if(p != null && p.isShowing()) {
			try {
				p.dismiss();
			} catch (Exception e) {
				Logger.warn("ApplyWizardActivity", "exception on closing progressDialog!");
			}
		}
		Toast.makeText(this, R.string.apply_wizard_toast_complete, 
				Toast.LENGTH_LONG).show();
		
		Intent intent = new Intent();
		intent.setClassName("com.jb.gosms",
				"com.jb.gosms.ui.mainscreen.GoSmsMainActivity");
		// NEW_TASK and CLEAR_TOP bring the host SMS app's main screen to the front and drop any
		// activities above it in its task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		
		// For simply applying, directly finish self.
		// For editing and applying, return the path.
		if (themepackPath != null) 
			returnResult();
		else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every return, including a canceled one, first drops slot images whose files no longer
		// exist.
		super.onActivityResult(requestCode, resultCode, data);
		
		// Check if the image file in slot has been deleted.
		removeMissingImages();
		
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 21:
				// When the activity returns a result which contains 'image path'.
				handleImageResult(data);
				break;
			case 22:
				// When a result with the thumbnail of the current page returns.
				handleThumbnailResult(data);
				break;
			default:
				break;
			}
		}
	}
	
	private void removeMissingImages() {
		for(WizardImageSlots slot : slots) {
			for(int i = 0; i<slot.getImageCount(); i++){
				String path = slot.getImagePath(i);
				// Null paths are skipped; only a set path whose file is gone clears that image.
				if(path != null && !FileUtil.fileExists(path)){
					slot.clearImage(i);
				}
			}
		}
	}

	/**
	 * Handle the result returning from imageviewer.
	 * 
	 * @param data The extra data.
	 * 
	 */
	private void handleImageResult(Intent data) {
		String path = data.getStringExtra("file_path");
		// A missing index defaults to 0. Only index 0 starts the page's apply in the SMS host app and
		// records the apply button's event, 594177 + page * 256, so page 2 gives 594689.
		int index = data.getIntExtra("image_index", 0);
		if (path != null) {
				int pageIndex = pageScroller.getCurrentPageIndex();
				slots[pageIndex].setImage(index, path);
				if(index == 0) {
					slots[pageIndex].startApply();
					//点击了图片后记录这个事件。
					BackgroundDataStore.increment(594177 + pageIndex * 256);
				}
		}
		// Set even when no path came back.
		hasChanges = true;
	}
	
	private void loadThemePackFromIntent(Intent intent) {
		String path = intent.getStringExtra("themepack_path");
		loadThemePack(path);
		
		// Kept even if unpack failed, so a later save still overwrites this path.
		themepackPath = path;
	}
	
	/**
	 * Handle the returning thumbnail image of the current page.
	 * 
	 * @param data The returning data.
	 */
	private void handleThumbnailResult(Intent data) {
		int pageIndex = pageScroller.getCurrentPageIndex();
		// Reads bytes under the slot's own parcel key and stores whatever comes back, null
		// included.
		byte[] bytes = data.getByteArrayExtra(slots[pageIndex].getParcelKey());
		slots[pageIndex].setParcel(bytes);
		String previewKey = null;
		// The preview-file extra key depends on the page. For an index outside 0 to 2, previewKey
		// stays null.
		switch (pageIndex) {
			case 0: 
				previewKey = "conlist_thumail";
				break;
			case 1: 
				previewKey = "compose_thumail";
				break;
			case 2:
				previewKey = "popup_thumail";
				break;
			default:
				break;
			
		}
		String file = data.getStringExtra(previewKey);
		slots[pageIndex].setThumbFile(file);
		hasChanges = true;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Handles the service-finish action when it reaches an instance that is already running.
		if (intent != null && intent.getAction() != null
				&& intent.getAction().equals("com.jb.gosms.wallpaper.servicefinish")) {
			finishWithSuccess();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first Back event is consumed here; key repeats and other keys go to the
			// default handling.
			if (event.getRepeatCount() == 0) {
				if (hasChanges)
					getWarningDialog().show();
				else {
					setResult(RESULT_CANCELED);
					finish();
				}
				processed = true;
			}
			break;
		}
		return processed ? processed : super.onKeyDown(keyCode, event);
	}
	
	private CustomDialog getWarningDialog() {
		// Built once and reused. Save goes through SaveOrWarnListener, don't-save through
		// CancelFinishListener, and the negative button only closes the dialog.
		if (warningDialog == null) {
			warningDialog = new CustomDialog(this);
			warningDialog.setTitle(R.string.apply_wizard_warning_dlg_title);
			warningDialog.setMessage(R.string.apply_wizard_warning_dlg_message);
			warningDialog.setPositiveButton(R.string.wallpaper_exit_dlg_save,
					new SaveOrWarnListener(this));
			warningDialog.setNegativeButton(R.string.keydown_cannel_text, null);
			warningDialog.setNeutralButton(R.string.wallpaper_exit_dlg_donot_save,
					new CancelFinishListener(this));
		}
		return warningDialog;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (themepackPath != null)
			outState.putString("themepack_path", themepackPath);
		
		outState.putBoolean("mSaveFlag", hasChanges);
		
		// Each slot's state is stored under data0, data1 and so on up to pageCount - 1, matching
		// the keys restoreState reads.
		for(int i=0; i< pageCount; i++) {
			Bundle slotBundle = slots[i].saveState();
			outState.putBundle("data"+i, slotBundle);
		}
		Logger.debug("ApplyWizardActivity", "Instance state has saved.");
		super.onSaveInstanceState(outState);
	}
	
	private void restoreState(Bundle savedInstanceState) {
		themepackPath = savedInstanceState.getString("themepack_path");
		// A missing flag counts as changed, so Back will still ask before leaving.
		hasChanges = savedInstanceState.getBoolean("mSaveFlag", true);
		for(int i=0; i<pageCount; i++) {
			Bundle slotBundle = savedInstanceState.getBundle("data"+i);
			slots[i].restoreState(slotBundle);
		}
		// The scroller is not moved here; only the buttons are reset to their first-page form.
		prevButton.setVisibility(View.GONE);
		nextButton.setText(R.string.apply_wizard_btn_next);
		restoring = true;
		Logger.debug("ApplyWizardActivity", "Instance state has restored.");
	}
	
	final void reportPageEvents(){
		// Counts a page only when it is complete: both portrait and landscape paths for the first
		// two pages, and the single path for the popup. Nothing is counted unless exactly three
		// slots exist.
		if(slots != null && slots.length == 3){
			//会话列表
			if (slots[0].getImagePath(0) != null && !slots[0].getImagePath(0).equals("") 
					&& slots[0].getImagePath(1) != null && !slots[0].getImagePath(1).equals("")) {
				BackgroundDataStore.increment(595713);
			}
			//会话
			if (slots[1].getImagePath(0) != null && !slots[1].getImagePath(0).equals("") 
					&& slots[1].getImagePath(1) != null && !slots[1].getImagePath(1).equals("")) {
				BackgroundDataStore.increment(595714);
			}
			//弹窗
			if (slots[2].getImagePath(0) != null && !slots[2].getImagePath(0).equals("")) {
				BackgroundDataStore.increment(595715);
			}
		}
	}
	
	final void returnResult() {
		Intent data = new Intent();
		// Hands the pack path back to the caller so that an edited pack can be found again.
		data.putExtra("themepack_path", themepackPath);
		setResult(RESULT_OK, data);
		finish();
	}
	
}
