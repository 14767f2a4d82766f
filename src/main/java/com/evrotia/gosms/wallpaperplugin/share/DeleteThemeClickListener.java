/*
 * Confirms deletion of the theme at the activity's selected position. Only when
 * FileUtil.deleteFile succeeds does it remove the row and its cached thumbnail from the adapter,
 * show a toast, delete the database record matched by the file's absolute path (creating the
 * shared PublicThemeDao on first use) and reveal the empty view. The dialog is cancelled whether
 * or not the file was deleted.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.database.PublicThemeDao;
import com.evrotia.gosms.wallpaperplugin.image.FileUtil;
import com.evrotia.gosms.wallpaperplugin.log.Logger;

/**
 * 删除主题的按钮监听器
 */
class DeleteThemeClickListener implements DialogInterface.OnClickListener {
    final ThemeBrowserActivity activity;

    DeleteThemeClickListener(ThemeBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        ThemeFile theme = activity.themePackAdapter.getItem(activity.selectedPosition);
        if (FileUtil.deleteFile(theme.file)) {
            activity.themePackAdapter.removeTheme(theme);
            Logger.info("ThemeBrowserActivity", "ThemePack deleted. file: " + theme.file);
            Toast.makeText(activity, R.string.theme_browser_toast_delete, Toast.LENGTH_SHORT).show();
            if (activity.themeDao == null) {
                activity.themeDao = new PublicThemeDao(activity);
            }
            if (activity.themeDao.deleteByPath(theme.file.getAbsolutePath())) {
                Logger.info("ThemeBrowserActivity", "Theme info is deleted");
            }
            // A count of 1 means only the add-button row at position 0 is left.
            if (activity.themePackAdapter.getCount() == 1) {
                activity.noItemView.setVisibility(View.VISIBLE);
            }
        }
        dialog.cancel();
    }
}
