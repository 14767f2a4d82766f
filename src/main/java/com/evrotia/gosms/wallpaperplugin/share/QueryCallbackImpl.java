/*
 * Passes the result code of a theme status query back to the activity. Codes 0 and -1 are first
 * saved with saveStatus as that theme's status, while other codes change nothing in the model
 * before the branch below.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import com.evrotia.gosms.wallpaperplugin.share.parser.QueryCallback;
import com.evrotia.gosms.wallpaperplugin.share.parser.QueryStatusTask;

class QueryCallbackImpl implements QueryCallback {
    final ThemeBrowserActivity activity;

    QueryCallbackImpl(ThemeBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(QueryStatusTask queryTask, int result) {
        if (result == 0 || result == -1) {
            // 修改模型
            activity.saveStatus(queryTask.getThemeId(), result);
        }
        // Only 0 reaches searchInGosms; -1 and every other code go to showStatusDialog.
        if (result == 0) { // 处理查询结果
            activity.searchInGosms(queryTask.getThemeId());
        } else {
            activity.showStatusDialog(result);
        }
    }
}
