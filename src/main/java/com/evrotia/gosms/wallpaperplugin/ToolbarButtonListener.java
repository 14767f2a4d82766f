/*
 * Handles the buttons of the floating zone toolbar. Each click first hides the toolbar and its
 * background and, while zone borders are hidden, resets the selected zone view's background; it
 * then runs the button's action on the activity's selected zone. The gallery and camera buttons
 * start activities for result with the pick and camera request codes, and
 * WallpaperCreatorActivity.onActivityResult turns those results into a crop request. Each of the
 * four actions marks the activity as having unsaved edits and bumps its own BackgroundDataStore
 * counter.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.evrotia.gosms.wallpaperplugin.image.IntentFactory;
import com.evrotia.gosms.wallpaperplugin.log.BackgroundDataStore;
import com.evrotia.gosms.wallpaperplugin.log.Logger;

class ToolbarButtonListener implements View.OnClickListener {
    private static final String LOG_TAG = "WallpaperPluginActivity";

    final WallpaperCreatorActivity activity;

    ToolbarButtonListener(final WallpaperCreatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.floatToolbar.setVisibility(View.INVISIBLE);
        activity.toolbarBg.setVisibility(View.INVISIBLE);
        // This is the same background reset that clearSelection does, applied only while zone
        // borders are hidden.
        if (!activity.zonesBoard.isZoneBorderVisible()) {
            activity.selectedZoneView.setBackgroundResource(R.drawable.btn_zone_bg);
        }
        Intent intent;
        // An id outside the four cases only hides the toolbar and changes nothing else.
        switch (v.getId()) {
            case R.id.float_toolbar_change_image:
                intent = IntentFactory.createGalleryIntent();
                activity.saveFlag = true;
                // If no app can handle the intent, ActivityNotFoundException is logged and a toast
                // is shown; the counter below still increments.
                try {
                    activity.startActivityForResult(intent,
                            WallpaperCreatorActivity.INTENT_REQUEST_MODE_PICK);
                } catch (final ActivityNotFoundException e) {
                    Logger.error(LOG_TAG, "No activity found to handle intent!");
                    WallpaperCreatorActivity.showToast(activity,
                            activity.getString(R.string.garllery_not_found));
                }
                BackgroundDataStore.increment(591361);
                break;
            case R.id.float_toolbar_shot_image:
                intent = IntentFactory.createCameraIntent();
                activity.saveFlag = true;
                try {
                    activity.startActivityForResult(intent,
                            WallpaperCreatorActivity.INTENT_REQUEST_MODE_CAMERA);
                } catch (final ActivityNotFoundException e) {
                    Logger.error(LOG_TAG, "No activity found to handle intent!");
                    WallpaperCreatorActivity.showToast(activity,
                            activity.getString(R.string.camera_not_found));
                }
                BackgroundDataStore.increment(591362);
                break;
            case R.id.float_toolbar_change_color:
                activity.showColorPicker();
                activity.saveFlag = true;
                BackgroundDataStore.increment(591363);
                break;
            case R.id.float_toolbar_reset:
                // Reset acts on the zone directly, with no activity result involved.
                activity.selectedZone.reset();
                activity.saveFlag = true;
                BackgroundDataStore.increment(591364);
                break;
        }
    }
}
