package com.evrotia.gosms.wallpaperplugin.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.log.Logger;

public class ThemeApplyHelper {
	private Context context;
	private ProgressDialog progressDialog;
	
	/**
	 * One static dialog is shared across helper instances. Each new helper dismisses the previous
	 * one and forgets it.
	 */
	private static ProgressDialog sharedProgressDialog;
	
	public static ProgressDialog getSharedDialog() {
		return sharedProgressDialog;
	}
	
	public ProgressDialog getProgressDialog() {
		ProgressDialog dialog = null;
		// Without a context, no dialog is created and null is returned.
		if (context == null)
			return dialog;
		
		// Created once per helper, not cancelable by the user, and published as the shared dialog.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			String progressDialogMessage = context
					.getString(R.string.apply_wizard_progress_message);
			progressDialog.setMessage(progressDialogMessage);
			sharedProgressDialog = progressDialog;
		}

		dialog = progressDialog;

		return dialog;
	}
	
	public void dismissDialogs() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		// sharedProgressDialog also should be dismissed
		if (sharedProgressDialog != null && sharedProgressDialog.isShowing()) {
			// The shared dialog may belong to an older context, so errors on dismissal are logged
			// and ignored.
			try {
				sharedProgressDialog.dismiss();
			} catch (Exception e) {
				Logger.warn("ThemeApplyHelper",
						"exception on closing progressDialog: "
								+ e.getMessage());
			}
		}
	}
	
	public ThemeApplyHelper(Context context) {
		this.context = context;
		
		// Closes whatever an earlier helper left showing before the shared reference is cleared.
		dismissDialogs();
		
		sharedProgressDialog = null;
	}
	
	public void apply(ThemePack themePack) {
		// Now just start gosms service for handling the apply action
		Intent intent = new Intent();
		// The service handling this action does the apply work. The pack's files are passed as
		// extras.
		intent.setAction("com.jb.gosms.wallpaper.wizard.service");
		intent.putExtra("conversationlist", themePack
				.getConversationList());
		intent.putExtra("file_port_conversationlist", themePack
				.getPortConversationList());
		intent.putExtra("file_land_conversationlist", themePack
				.getLandConversationList());
		intent.putExtra("composemessage", themePack.getComposeMessage());
		intent.putExtra("file_port_composemessage", themePack
				.getPortComposeMessage());
		intent.putExtra("file_land_composemessage", themePack
				.getLandComposeMessage());
		intent.putExtra("popup", themePack.getPopup());
		intent.putExtra("file_popup", themePack.getPopupFile());
		context.startService(intent);
	}
}
