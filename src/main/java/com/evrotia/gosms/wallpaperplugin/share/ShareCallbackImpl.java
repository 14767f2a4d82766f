/*
 * Handles the outcome of a theme pack upload for the activity. On success it starts the share
 * intent built by the helper and then counts the upload in BackgroundDataStore, whether or not an
 * app took the intent. On failure it only shows a toast chosen from the result code.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;
import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.share.parser.UploadFileTask;

/**
 * 主题包上传结果回调
 */
class ShareCallbackImpl implements ShareCallback {
    final ThemeBrowserActivity activity;

    ShareCallbackImpl(ThemeBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadSuccess(ThemeShareHelper helper, UploadFileTask uploadTask, String url) {
        Intent intent = helper.createShareIntent();
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // intent, and the catch turns that into a toast and a log entry.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.share_theme_dialog_item_null, Toast.LENGTH_LONG)
                    .show();
            Logger.error("ThemeBrowserActivity", "No activity found to send theme pack file!", e);
        }
        BackgroundDataStore.increment(596226); // 上传统计 596226
    }

    @Override
    public void onUploadFailure(ThemeShareHelper helper, UploadFileTask uploadTask, int result) {
        // Any code other than 8194, 8195 or 8196 keeps this generic failure text.
        int txtRes = R.string.share_theme_upload_fail;
        switch (result) { // 上传失败错误码
            case 8194:
                txtRes = R.string.share_theme_upload_file_path_error;
                break;
            case 8195:
                txtRes = R.string.share_theme_upload_connect_fail;
                break;
            case 8196:
                txtRes = R.string.share_theme_upload_server_busy;
                break;
        }
        Toast.makeText(activity, txtRes, Toast.LENGTH_LONG).show();
    }
}
