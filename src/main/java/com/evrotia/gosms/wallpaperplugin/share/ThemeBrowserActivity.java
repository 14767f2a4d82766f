/*
 * Shows the theme packs found on external storage in a grid and runs the action chosen for one of
 * them. onCreate builds the views and popup menu, then loadThemes fills a new adapter whose first
 * cell is a null placeholder for creating a pack, adds the packs named in the index file and
 * starts a folder search for more. Tapping a pack stores its position in selectedPosition and
 * opens the popup, whose listener calls the protected action methods that read that position.
 * Results from the create and modify wizards come back through onActivityResult, which updates the
 * index or reloads the grid and can start a share.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.gosms.wallpaperplugin.ApplyWizardActivity;
import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.database.PublicThemeDao;
import com.evrotia.gosms.wallpaperplugin.image.CaseInsensitivePair;
import com.evrotia.gosms.wallpaperplugin.image.FileSearcher;
import com.evrotia.gosms.wallpaperplugin.log.DeviceInfo;
import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.share.parser.QueryCallback;
import com.evrotia.gosms.wallpaperplugin.share.parser.QueryStatusTask;
import com.evrotia.gosms.wallpaperplugin.view.CustomDialog;
import com.evrotia.gosms.wallpaperplugin.view.popupmenu.MenuItem;
import com.evrotia.gosms.wallpaperplugin.view.popupmenu.PopupMenuDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * 主题集合的浏览Activity。
 */
public class ThemeBrowserActivity extends Activity implements
        AdapterView.OnItemClickListener {

	/**
	 * Index of known pack paths, read at startup and appended to when a new pack is created.
	 */
	protected static final String INDEX_FILE =
			Environment.getExternalStorageDirectory() + "/GOSms/wallpaper/gotheme.index";
	protected final static String EXTERNAL_ROOT =
			Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Folders scanned for pack files after the index is read: the app's own pack folder and common
	 * download locations.
	 */
	protected final static String[] searchDirectories = new String[]{
			EXTERNAL_ROOT + "/GOSms/wallpaper/themepacks/",
			EXTERNAL_ROOT + "/download/",
			EXTERNAL_ROOT + "/downloads/",
			EXTERNAL_ROOT + "/GOSMS/download/",
			EXTERNAL_ROOT + "/go/downloads/",
			EXTERNAL_ROOT + "/QQBrowser/Download/",
			EXTERNAL_ROOT + "/UCDownloads/",
			EXTERNAL_ROOT + "/bluetooth/",
			EXTERNAL_ROOT + "/dropbox/"
	};
	/**
	 * Type filter handed to both loadIndex and search.
	 */
	protected final static String[] THEME_TYPES = new String[]{"ShareTheme"};

	private GridView gridView;
	ThemePackAdapter themePackAdapter;
	private PopupMenuDialog actionPopup;
	/**
	 * Grid position of the pack whose popup was last opened; the action methods read it, so
	 * onItemClick must set it before the popup shows.
	 */
	int selectedPosition;
	private MenuItem queryItem;
	private MenuItem shareItem;
	private MenuItem publishItem;
	private CustomDialog statusDialog;
	FileSearcher themeManager;
	PublicThemeDao themeDao;
	private ThemeShareHelper shareHelper;

	/**
	 * Index entries as CaseInsensitivePair values whose second element is a pack path; entries
	 * whose file no longer exists are dropped after loading.
	 */
	Set indexEntries;
	TextView searchingText;
	View noItemView;

	// 查询、分享、发布状态监听器
	private QueryCallback statusListener = new QueryCallbackImpl(this);
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_browser);

		initViews();
		loadThemes();

		// An ACTION_VIEW launch carries a pack URI, which is offered for applying after the grid
		// is set up.
		Intent intent = getIntent();
		if (intent != null && intent.getAction() != null
				&& intent.getAction().equals(
						Intent.ACTION_VIEW)) {
			Uri uri = getIntent().getData();
			openThemeUri(uri);
		}
	}

	/**
	 * @param uri
	 *            主题路径
	 */
	private void openThemeUri(Uri uri) {
		if (uri == null) {
			return;
		}

		// The URI's path is used directly as a file path, so only URIs that name an existing local
		// file get past this check.
		File shareFile = new File(uri.getPath());
		if (!shareFile.exists()) {
			Toast.makeText(
					this,
					R.string.share_theme_upload_file_path_error,
					Toast.LENGTH_LONG).show();
			return;
		}
		
		CustomDialog dialog = new CustomDialog(this);
		dialog.setTitle(R.string.theme_browser_dlg_open_title);
		dialog.setMessage(R.string.theme_browser_dlg_open_message);
		// Confirming hands the URI to ThemeApplyDialogListener; cancelling just closes the dialog.
		dialog.setPositiveButton(R.string.btn_okey, new ThemeApplyDialogListener(this, uri));
		dialog.setNegativeButton(R.string.btn_cancel, null);
		dialog.show();
	}

	/**
	 * 初始化所有的View
	 */
	private void initViews() {
		gridView = (GridView) findViewById(R.id.theme_browser_grid_view);
		gridView.setOnItemClickListener(this);

		actionPopup = new PopupMenuDialog(this, gridView);
		shareItem = new MenuItem(
				102,
				R.drawable.btn_popup_icon_share,
				R.string.btn_theme_popup_share);
		queryItem = new MenuItem(
				104,
				R.drawable.btn_popup_icon_query,
				R.string.btn_theme_popup_query);
		publishItem = new MenuItem(
				105,
				R.drawable.btn_popup_icon_publish,
				R.string.btn_theme_popup_publish);
		actionPopup.addItem(new MenuItem(
				100,
				R.drawable.btn_popup_icon_apply,
				R.string.btn_theme_popup_apply));
		actionPopup.addItem(new MenuItem(
				101,
				R.drawable.btn_popup_icon_modify,
				R.string.btn_theme_popup_modify));
		// Publish goes into index 3 here, and onItemClick swaps it with the query item at that
		// same index depending on whether the pack is published.
		actionPopup.addItem(shareItem);
		actionPopup.addItem(publishItem);
		actionPopup.addItem(new MenuItem(
				103,
				R.drawable.btn_popup_icon_detele,
				R.string.btn_theme_popup_delete));

		actionPopup.setOnMenuClickListener(new ThemeBrowserMenuListener(this));

		searchingText = (TextView) findViewById(R.id.theme_browser_text_searching);
		noItemView = findViewById(R.id.theme_browser_layout_noitem);
	}

	/**
	 * 读取索引中的主题包集合，然后扫描SD卡中的主题包，结果将显示在GridView中。
	 */
	private void loadThemes() {
		themeDao = new PublicThemeDao(this);

		// The leading null entry is the create-new cell that onItemClick handles at position 0;
		// each call builds a new adapter, so a reload drops all earlier entries.
		LinkedList initialList = new LinkedList();
		initialList.add(null);

		themePackAdapter = new ThemePackAdapter(this,
				initialList);
		gridView.setAdapter(themePackAdapter);

		themeManager = FileSearcher.getInstance();
		File indexFile = new File(INDEX_FILE);
		
		indexEntries = new HashSet<CaseInsensitivePair>();
		// Without an index file the set stays empty, and only the search below finds packs.
		if (indexFile.exists()) {
			try {
				indexEntries = themeManager.loadIndex(
						INDEX_FILE, THEME_TYPES);

				ArrayList<CaseInsensitivePair> delEntries = new ArrayList<CaseInsensitivePair>();
				// Missing files are only collected here and are removed after the loop, because
				// removing from the set while iterating it would throw
				// ConcurrentModificationException.
				for (CaseInsensitivePair entry : (Set<CaseInsensitivePair>) indexEntries) {
					File file = new File(entry.getSecond());
					if (!file.exists()) {
						delEntries.add(entry);
						Logger.info(
								"ThemeBrowserActivity",
								"The Theme path saved in the index file is not exist!");
						continue;
					}

					// A pack counts as published when the DAO has a record for its path; this
					// decides whether the popup shows publish or query.
					boolean isPublished = themeDao.existsByPath(file.getPath());
					themePackAdapter.add(new ThemeFile(file, isPublished));

					// The searching text and the empty view are hidden as soon as one indexed pack
					// is added.
					searchingText.setVisibility(View.INVISIBLE);
					noItemView.setVisibility(View.INVISIBLE);
				}

				// 删除错误的索引项
				for (CaseInsensitivePair entry : delEntries) {
					indexEntries.remove(entry);
				}
			} catch (FileNotFoundException e) {
				Logger.error("ThemeBrowserActivity",
						"The Theme index file is not exist!", e);
			} catch (IOException e) {
				Logger.error("ThemeBrowserActivity",
						"IOException when reading the index file!", e);
			}

		}

		//读取完索引后开始扫描手机SD卡中的主题包。
		themeManager.search(searchDirectories,
				"gotheme", THEME_TYPES, true, new ThemeSearchListener(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the placeholder cell, so tapping it starts the create wizard instead of
		// opening the popup.
		if (position == 0) {
			startCreateWizard();
		} else {
			ThemeFile entry = themePackAdapter.getItem(position);
			if (entry == null) {
				return;
			}

			selectedPosition = position;

			actionPopup.setPosition(view.getLeft() + view.getWidth() / 2,
					view.getTop() + view.getHeight() / 2);
			// Example: for a published pack while publish sits in slot 3, publish is removed and
			// query is inserted at 3; tapping a second published pack then finds query already
			// present and changes nothing.
			if (entry.published) {
				if (!actionPopup.containsItem(queryItem)) {
					actionPopup.removeItem(publishItem);
					actionPopup.addItem(queryItem, 3);
				}
			} else {
				if (!actionPopup.containsItem(publishItem)) {
					actionPopup.removeItem(queryItem);
					actionPopup.addItem(publishItem, 3);
				}
			}
			actionPopup.show();
			themePackAdapter.refreshThumbnail(view, position);
		}
	}

	// 新建一个主题包，将会启动ApplyWizardActivity
	private void startCreateWizard() {
		Intent intent = new Intent();
		intent.setClass(this, ApplyWizardActivity.class);
		// Request code 32 sends the result to handleNewThemePack.
		startActivityForResult(intent, 32);
	}

	// --------------------用于Popup上主题操作--------------------
	protected void applyTheme() {
		//如果服务没有运行，那么开启服务
		if (!DeviceInfo.isServiceAvailable(this,
				"com.jb.gosms.wallpaper.wizard.service")) {
			// The DIY theme service is looked up by name; if it is not there, only the
			// not-supported dialog appears and nothing is unpacked.
			DeviceInfo.showNotSupportedDialog(this, false);
		} else {
			ThemeApplyHelper helper = new ThemeApplyHelper(this);
			// The progress dialog is shown before unpacking, so the failure branch has to dismiss
			// it through the helper.
			helper.getProgressDialog().show();

			String path = themePackAdapter.getItem(selectedPosition).file
					.getAbsolutePath();
			// unpack replaces the shared workplace folder with this pack's contents and returns
			// null if unzipping fails.
			ThemePack themePack = ThemePacker.unpack(path);
			if (themePack != null) {
				helper.apply(themePack);
				Logger.info("ThemeBrowserActivity",
						"Gosms DIY Theme setting service is started.");
			} else {
				helper.dismissDialogs();
				Toast.makeText(this, R.string.open_theme_packer_fail,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	protected void modifyTheme() {
		File themeFile = themePackAdapter.getItem(selectedPosition).file;
		if (themeFile == null) {
			return;
		}

		Intent modifyIntent = new Intent();
		modifyIntent.setClass(this, ApplyWizardActivity.class);
		modifyIntent.putExtra("themepack_path", themeFile.getAbsolutePath());

		modifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The wizard opens the pack named by the themepack_path extra; request code 31 later
		// reloads the grid and may share the pack.
		startActivityForResult(modifyIntent, 31);
	}

	protected void shareTheme() {
		File shareFile = themePackAdapter.getItem(selectedPosition).file;
		String path = shareFile.getAbsolutePath();

		if (shareHelper == null) {
			initShareHelper();
		}
		// The helper is created on first use and reused, with ShareCallbackImpl as its listener.
		shareHelper.share(this, path);
		
	}

	// 发布主题
	protected void publishTheme() {
		File shareFile = themePackAdapter.getItem(selectedPosition).file;
		String path = shareFile.getAbsolutePath();

		if (shareHelper == null) {
			initShareHelper();
		}
		shareHelper.publish(path);
	}

	/**
	 * 查询主题的审查状态
	 */
	protected void queryThemeStatus() {
		if (themeDao == null || themePackAdapter == null) {
			return;
		}

		ThemeFile shareFile = themePackAdapter.getItem(selectedPosition);
		if (shareFile == null) {
			Logger.warn("ThemeBrowserActivity",
					"File object not found in queryThemeStatus()!");
		}
		String path = shareFile.file.getPath();

		if (themeDao == null) {
			themeDao = new PublicThemeDao(this);
		}

		// The pack's server id is what the query task receives as the theme id.
		int themeId = themeDao.getServerIdByPath(path);

		QueryStatusTask task = new QueryStatusTask(this);//Query状态
		task.setCallback(statusListener);
		// The status query runs as a task with the server id, and its outcome comes back through
		// statusListener, a QueryCallbackImpl bound to this activity.
		task.execute(themeId);
	}

	/**
	 * 当主题被通过审查时的动作，显示符合要求的提示，启动GOSMS Pro搜索此主题。
	 * 
	 * @param themeId
	 */
	protected void searchInGosms(int themeId) {
		// 显示审查通过的提示
		Toast.makeText(this,
				R.string.share_theme_dlg_status_passed,
				Toast.LENGTH_SHORT).show();

		Intent intent = new Intent();
		// Implicit action carrying the theme id as an extra; if no activity handles it, the
		// failure is only logged.
		intent.setAction("com.jb.gosms.wallpaper.search");
		intent.putExtra("theme_id", themeId);

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.warn(
					"ThemeBrowserActivity",
					"No latest GOSMS found! Please the update GOSMS Pro.");
		}
	}

	/**
	 * 保存主题审查状态
	 * 
	 * @param themeId
	 * @param status
	 */
	protected void saveStatus(int themeId, int status) {
		if (themeDao == null) {
			themeDao = new PublicThemeDao(this);
		}
		// Stores the review status against the server id, creating the DAO first if there is none.
		themeDao.updateCensored(themeId, status);
	}

	/**
	 * 显示审查状态对话框
	 * 
	 * @param status
	 */
	void showStatusDialog(int status) {
		int stringId = 0;
		// Status 1 maps to the censoring message, -1 to the failure message, and any other value,
		// such as 0 or 2, to the error message.
		switch (status) {
		case 1:
			stringId = R.string.share_theme_dlg_status_censoring;
			break;
		case -1:
			stringId = R.string.share_theme_dlg_status_failure;
			break;
		default:
			stringId = R.string.share_theme_dlg_status_error;
			break;
		}

		// The dialog is built once and reused; only its message changes between calls.
		if (statusDialog == null) {
			createStatusDialog();
		}

		statusDialog.setMessage(getString(stringId));
		statusDialog.show();
	}

	/**
	 * 创建状态对话
	 */
	@SuppressWarnings("unused")
	private void createStatusDialog() {
		statusDialog = new CustomDialog(this);
		statusDialog.setTitle(R.string.share_theme_dlg_status_title);
		statusDialog.setPositiveButton(getString(R.string.btn_okey), null);
	}

	protected void confirmDelete() {
		CustomDialog dialog = new CustomDialog(this);
		dialog.setTitle(R.string.theme_browser_dlg_delete_title);
		dialog.setMessage(getString(R.string.theme_browser_dlg_delete_message));
		dialog.setNegativeButton(getString(R.string.btn_cancel), null);
		// Deletion happens only when the user confirms, through DeleteThemeClickListener.
		dialog.setPositiveButton(getString(R.string.btn_okey),
				new DeleteThemeClickListener(this));
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Wizard runs that end without RESULT_OK leave the grid unchanged.
		if (resultCode == RESULT_OK) {
			// 捕获返回信息，处理新建/修改完成的结果
			switch (requestCode) {
			case 32:
				handleNewThemePack(data);
				break;
			// Modify results reload the whole grid and then share if the wizard asked for it,
			// while 42 only reloads.
			case 31:
				reloadThemes(data);
				shareIfRequested(data);
				break;
			case 42:
				reloadThemes(data);
				break;
			default:
				break;
			}

		}
	}

	private void reloadThemes(Intent data) {
		// The intent is ignored; the grid is rebuilt from the index and a new search.
		loadThemes();// 重新加载整个主题
	}

	private void handleNewThemePack(Intent data) {
		if (data == null) {
			return;
		}

		String newFilePath = data
				.getStringExtra("themepack_path");
		// A missing or empty path is logged and no pack is added.
		if (newFilePath == null || newFilePath.equals("")) {
			Logger.warn("ThemeBrowserActivity",
					"The new theme pack path can not be empty!");
			return;
		}

		if (themePackAdapter != null) {
			themePackAdapter.add(new ThemeFile(new File(newFilePath)));
		}

		if (themeManager == null) {
			themeManager = FileSearcher.getInstance();
		}

		// themeManager尚在搜索主题时，终止当前的搜索
		if (themeManager.isSearching()) {
			themeManager.stop();
		}
		boolean isAdded = themeManager.appendToIndex(
				INDEX_FILE, newFilePath);

		noItemView.setVisibility(View.INVISIBLE);
		if (themePackAdapter.getCount() <= 1) {
			searchingText.setVisibility(View.VISIBLE);
		}
		// If appending fails, the grid is rebuilt from the index and a new search, which also
		// restarts the search stopped above.
		if (!isAdded) {//添加到索引失败，重新加载整个主题
			loadThemes();
		}

		shareIfRequested(data);
	}

	private void shareIfRequested(Intent data) {
		String newFilePath = data
				.getStringExtra("themepack_path");
		// Sharing starts only when start_share is true and a path is present.
		boolean isToShare = data.getBooleanExtra(
				"start_share", false);
		if (isToShare && newFilePath != null) {
			if (shareHelper == null) {
				initShareHelper();
			}
			shareHelper.share(this, newFilePath);
		}
	}

	private void initShareHelper() {
		shareHelper = new ThemeShareHelper(this);
		shareHelper.setListener(new ShareCallbackImpl(this));
	}

	@Override
	protected void onStop() {
		if (themeDao != null) {
			// The DAO opened in loadThemes is closed whenever the activity stops.
			themeDao.close();
		}
		super.onStop();
	}
}
