/*
 * Routes clicks from ImageViewer's action menu to the matching viewer action by item id.
 */
package com.evrotia.gosms.wallpaperplugin.imageviewer;

import com.evrotia.gosms.wallpaperplugin.view.popupmenu.MenuClickListener;

class ThemeActionListener implements MenuClickListener {

	final ImageViewer viewer;

	ThemeActionListener(ImageViewer imageViewer) {
		viewer = imageViewer;
	}

	@Override
	public void onMenuClick(int id) {
        // Ids match those added in setupActionMenu; any other id does nothing.
        switch (id) {
        case 100:
			viewer.startApplyWizard();
            break;
        case 101:
			viewer.editCurrentWallpaper();
            break;
        case 102:
			viewer.shareCurrentWallpaper();
            break;
        case 103:
			viewer.deleteCurrentWallpaper();
            break;
        }
    }
}
