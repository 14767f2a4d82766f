package com.evrotia.gosms.wallpaperplugin;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;

/*
 * 方向按钮的事件处理
 */
class TemplateModeOrientationClickListener implements View.OnClickListener {
    // The context of the owner
    final TemplateModeSelectActivity activity;

    TemplateModeOrientationClickListener(TemplateModeSelectActivity ctx) {
        activity = ctx;
    }

    @Override
    public void onClick(View v) {
        // Asks for the other orientation: portrait requests landscape and landscape requests
        // portrait. Any other value only logs the event.
        switch (activity.orientation) {
        case Configuration.ORIENTATION_PORTRAIT:
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            break;
        case Configuration.ORIENTATION_LANDSCAPE:
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            break;
        default:
            break;
        }
        // 记录Log
        BackgroundDataStore.increment(595457);
    }
}
