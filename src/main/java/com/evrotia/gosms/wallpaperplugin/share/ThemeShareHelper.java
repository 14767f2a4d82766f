/*
 * Shares a theme pack file through another app and uploads packs to a server. share checks the
 * file, lists activities that accept plain-text ACTION_SEND and shows them in a list dialog; the
 * picked row reaches selectShareTarget, which sends mail and Bluetooth-like targets the file
 * directly and asks for upload confirmation for the rest. Upload tasks report back through
 * UploadHandler, which stores the resulting URL and notifies the ShareCallback listener;
 * createShareIntent can then build a text share of that URL. publish and upload cover the separate
 * path of editing theme info and uploading it.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;
import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.share.parser.UploadFileTask;
import com.evrotia.gosms.wallpaperplugin.share.parser.UploadPublicThemeTask;
import com.evrotia.gosms.wallpaperplugin.view.CustomDialog;
import com.evrotia.gosms.wallpaperplugin.view.ListDialog;

import java.io.File;
import java.util.List;

/**
 * 主题分享、上传的实现类。 ThemeShareHelper的use case:<br>
 * 1. 创建helper，实现ShareCallback回调接口<br>
 * 2. 调用helper的share方法。或者手动创建intent，然后通过setListener(listener)设置回调。<br>
 */
public class ThemeShareHelper {
	/**
	 * Replaced by each share call's argument; package-visible so UploadConfirmListener can read
	 * it.
	 */
	Context context = null;
	
	private ListDialog listDialog;
	private CustomDialog confirmDialog;

	/**
	 * The upload most recently started by upload or UploadConfirmListener; it is passed back in
	 * every listener callback.
	 */
	UploadFileTask uploadTask = null;
	/**
	 * Set by UploadHandler on a successful upload; until then it is null and createShareIntent
	 * embeds the text "null".
	 */
	String uploadUrl = null;

	/**
	 * Resolved activities from the latest share call; list dialog indexes and selectedIndex point
	 * into it.
	 */
	private List shareTargets = null;
	private int selectedIndex = 0;

	File themeFile = null;
	
	private ThemeInfo themeInfo = null;

	ShareCallback listener = null;

	/**
	 * Built with the helper, so it is bound to the looper of the thread that constructs the
	 * helper.
	 */
	public Handler handler = new UploadHandler(this);

	public ThemeShareHelper(Context context) {
		this.context = context;
	}

	/**
	 * 设置回调接口。
	 */
	public void setListener(ShareCallback callback) {
		listener = callback;
	}

	/**
	 * 通过ListDialog选择想要用于上传主题的应用。
	 * 
	 * @param themeFilePath
	 *            主题包文件路径。
	 */
	public void share(Context context, String themeFilePath) {
		// A null context leaves the helper untouched; a missing file shows the path-error toast
		// and returns before any targets are queried.
		if (context == null) {
			return;
		}
		
		this.context = context;

		File file = new File(themeFilePath);
		if (!file.exists()) {
			Toast.makeText(context, R.string.share_theme_upload_file_path_error,
					Toast.LENGTH_LONG).show();
			return;
		}

		shareTargets = queryShareTargets(context,
				Intent.ACTION_SEND, "text/plain");
		// The dialogs are built again for this context and target list.
		listDialog = null;
		confirmDialog = null;
		
		themeFile = file;

		showTargetDialog();
	}

	/**
	 * 直接创建用于上传主题的Intent。 前提是selectedIndex即选中的应用必须已经设定，为选中应用在应用列表中的索引。
	 */
	public Intent createShareIntent() {
		String packagename, classname;
		Intent intent;

		ResolveInfo selectedTarget;
		// Needs share to have filled shareTargets and selectedIndex to be inside it; List.get
		// throws otherwise.
		selectedTarget = (ResolveInfo) shareTargets.get(selectedIndex);

		// Retrieve the appropriate package name and app/class name.
		if (selectedTarget == null) {
			// Uh Oh ... this should never happen.
			Logger.warn("ThemeShareHelper",
					"No availiable activity selected.");

			return null;
		}

		classname = selectedTarget.activityInfo.name;
		packagename = selectedTarget.activityInfo.packageName;

		intent = new Intent(Intent.ACTION_SEND);
		intent.setClassName(packagename, classname);
		intent.setType("text/plain"); // Plain text format input
		String urlString = context.getString(R.string.share_theme_text);
		// Trimmed prefix, a space, the URL and a trailing space, e.g. prefix " Get it " and URL U
		// give "Get it U ".
		urlString = urlString.trim() + " " + uploadUrl + " ";
		intent.putExtra(Intent.EXTRA_TEXT, urlString);

		return intent;
	}

	/**
	 * 显示应用选择窗口。
	 */
	private void showTargetDialog() {
		// An empty or missing target list shows a toast instead of an empty dialog.
		if (shareTargets == null || shareTargets.size() == 0) {
			Toast.makeText(context,
					R.string.share_theme_dialog_item_null, Toast.LENGTH_LONG)
					.show();
			return;
		}

		// Built once for each share() call, with the adapter made from that call's target list.
		if (listDialog == null) {
			listDialog = new ListDialog(context,
					R.layout.slide_audiosel_listview);
			ResolveInfoAdapter adapter = new ResolveInfoAdapter(context,
					shareTargets);
			listDialog.setTitle(R.string.share_theme_dialog_title);
			listDialog.setAdapter(adapter, new ShareTargetClickListener(this));
		}

		listDialog.show();
	}

	/**
	 * 打开主题信息编辑页面。
	 * @param themePackPath
	 *            主题包文件路径。
	 */
	public void publish(String themePackPath) {
		// Request code 42; when the context is not an Activity the intent is built but nothing is
		// started.
		Intent intent = new Intent();
		intent.setClass(context, PublishThemeActivity.class);
		intent.putExtra("themepack_path", themePackPath);
		if (context instanceof Activity) {
			Activity parent = (Activity)context;
			parent.startActivityForResult(intent, 42);
		}
	}
	
	/**
	 * 上传主题信息。
	 */
	public void upload(ThemeInfo info) {
		themeInfo = info;
		UploadPublicThemeTask publishTask = new UploadPublicThemeTask(handler, themeInfo, context);
		uploadTask = publishTask;
		// Any dismissal of the progress dialog reports status 8200 through ShareDismissListener,
		// so the listener hears a failure when the user closes it.
		uploadTask.getProgressDialog().setOnDismissListener(new ShareDismissListener(this));
		publishTask.execute(themeInfo.getSourceUrl(), publishTask);
	}

	/**
	 * 当用户选择了某个应用用以分享主题时响应选择并进行分享。 根据用户选择的应用类型，先显示是否同时上传主题，<br>
	 * 之后再接收用户选择进行主题上传或者直接进行上传。
	 * 
	 * @param index
	 *            选中应用在应用列表中的索引。
	 */
	void selectShareTarget(int index) {
		// Counted for every pick, before the kind of target is known.
		BackgroundDataStore.increment(596225);

		selectedIndex = index;

		// Determine which activity handles the given Intent.
		String classname, packagename;
		classname = ((ResolveInfo) shareTargets.get(index)).activityInfo.name;
		packagename = ((ResolveInfo) shareTargets.get(index)).activityInfo.packageName;

		// Matching is by substring of the lowercased class name only, e.g. a class ending
		// BluetoothOppLauncherActivity matches "bluetooth", and any name containing "bt" also
		// matches; these targets get the file itself and skip the upload.
		if (classname.toLowerCase().contains("mail")
				|| classname.toLowerCase().contains("bluetooth")
				|| classname.toLowerCase().contains("bt")
				|| classname.toLowerCase().contains("blueftp")) {
			// If app is Mail/Bluetooth, we need to add a subject line and append
			// the text message to the intent.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setClassName(packagename, classname);
			intent.putExtra(Intent.EXTRA_SUBJECT, context
					.getString(R.string.share_theme_subject));
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(themeFile));
			intent.putExtra(Intent.EXTRA_TEXT,
					context.getString(R.string.share_theme_body));

			try {
				context.startActivity(intent);
				// Counted only when startActivity returned without throwing.
				BackgroundDataStore.increment(596227);
			} catch (ActivityNotFoundException e) {
				String errMsg = context
						.getString(R.string.share_theme_dialog_item_null);
				Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
				Logger.error("ThemeShareHelper",
						"No activity found to send theme pack file!", e);
			}

			return;
		}

		// Every other target goes through the upload confirmation; its OK button starts the
		// upload.
		getConfirmDialog().show();
	}

	/**
	 * 获取询问用户是否上传主题的提示框。
	 */
	private CustomDialog getConfirmDialog() {
		// Built once for each share() call. OK starts the upload through UploadConfirmListener,
		// and Cancel only closes the dialog.
		if (confirmDialog == null) {
			confirmDialog = new CustomDialog(context);
			confirmDialog.setTitle(R.string.share_theme_upload_alter_title);
			confirmDialog.setMessage(context
					.getString(R.string.share_theme_upload_alter_message));
			confirmDialog.setNeutralButton(context
					.getString(R.string.btn_cancel), null);
			confirmDialog.setPositiveButton(context.getString(R.string.btn_okey),
					new UploadConfirmListener(this));
		}

		return confirmDialog;
	}

	/**
	 * 查询可以响应某个动作的Activity。此处直接用于查询可用来分享主题的Activity。
	 */
	private List queryShareTargets(Context context, String action, String mimeType) {
		// Only activities matching CATEGORY_DEFAULT and the given type are returned; flags 0 adds
		// no further filter.
		Intent intent = new Intent(action);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType(mimeType);
		PackageManager pm = context.getPackageManager();
		return pm.queryIntentActivities(intent, 0);
	}
}
