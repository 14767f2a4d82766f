/*
 * Applies a theme pack by starting the SMS host's wizard service with the pack's image bytes and
 * file paths as intent extras. It also owns a lazily built progress dialog, kept both per instance
 * and in a static slot so other code can reach the latest one through getSharedDialog. Creating a
 * helper dismisses any open shared dialog and clears the slot, so the slot stays null until
 * getProgressDialog is called on the new helper.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.log.Logger;

public class ThemeApplyHelper {
	private Context context;
	private ProgressDialog progressDialog;
	
	private static ProgressDialog sharedProgressDialog;
	
	public static ProgressDialog getSharedDialog() {
		return sharedProgressDialog;
	}
	
	public ProgressDialog getProgressDialog() {
		// Returns null without a context; otherwise builds the dialog once, indeterminate and not
		// cancelable, and publishes it as the shared dialog.
		if (context == null)
			return null;
		
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			String progressDialogMessage = context
					.getString(R.string.apply_wizard_progress_message);
			progressDialog.setMessage(progressDialogMessage);
			sharedProgressDialog = progressDialog;
		}

		return progressDialog;
	}
	
	public void dismissDialogs() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		// sharedProgressDialog also should be dismissed
		if (sharedProgressDialog != null && sharedProgressDialog.isShowing()) {
			// The shared dialog may come from another helper instance and context, so a failure to
			// dismiss it is caught and only logged.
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
		
		// progressDialog is still null here, so only a dialog left in the static slot by an
		// earlier helper can be closed.
		dismissDialogs();
		
		sharedProgressDialog = null;
	}
	
	public void apply(ThemePack themePack) {
		// Now just start gosms service for handling the apply action
		Intent intent = new Intent();
		intent.setAction("com.jb.gosms.wallpaper.wizard.service");
		// A service intent must name its package (Android 5+); it is the SMS host app's.
		intent.setPackage("com.jb.gosms");
		// Each screen (conversation list, compose, popup) gets its image bytes plus file paths:
		// portrait and landscape for the first two, a single path for the popup.
		intent.putExtra("conversationlist", themePack.getMessageBytes());
		intent.putExtra("file_port_conversationlist", themePack.getMessagePortPath());
		intent.putExtra("file_land_conversationlist", themePack.getMessageLandPath());
		intent.putExtra("composemessage", themePack.getConvBytes());
		intent.putExtra("file_port_composemessage", themePack.getConvPortPath());
		intent.putExtra("file_land_composemessage", themePack.getConvLandPath());
		intent.putExtra("popup", themePack.getPopupBytes());
		intent.putExtra("file_popup", themePack.getPopupPath());
		context.startService(intent);
	}
}
