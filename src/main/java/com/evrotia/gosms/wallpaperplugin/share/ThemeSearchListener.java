package com.evrotia.gosms.wallpaperplugin.share;

import android.view.View;
import android.widget.ProgressBar;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.image.CaseInsensitivePair;
import com.evrotia.gosms.wallpaperplugin.image.SearchListener;
import com.evrotia.gosms.wallpaperplugin.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

class ThemeSearchListener implements SearchListener {
	final ThemeBrowserActivity activity;
	
	ThemeSearchListener(ThemeBrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResultFound(CaseInsensitivePair item) {
		// indexEntries blocks duplicates, so an item reported twice is added to the adapter only
		// once.
		if (!activity.indexEntries.contains(item)) {
			File packFile = new File(item.getSecond());
			boolean published = activity.themeDao.existsByPath(item
					.getSecond());
			ThemeFile themeFile = new ThemeFile(packFile,
					published);
			activity.themePackAdapter.addTheme(themeFile);
			activity.indexEntries.add(item);
			// The first item found hides both the progress view and the empty view.
			activity.searchingText
					.setVisibility(View.INVISIBLE);
			activity.noItemView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onSearchFinished() {
		ProgressBar progressBar = (ProgressBar) activity
				.findViewById(R.id.theme_searcher_progress_bar);
		progressBar.setVisibility(View.INVISIBLE);

		// save index dat file if necessary
		try {
			// The index is rewritten only when the scan was not stopped (a stopped scan leaves the
			// index to handleNewThemePack). Write errors are logged and the search still finishes.
			if (activity.themeManager.isRunning()) {
				activity.themeManager.saveIndex(activity.indexEntries,
						ThemeBrowserActivity.INDEX_FILE);
			}
		} catch (FileNotFoundException e) {
			Logger.error(
					"ThemeBrowserActivity",
					"The Theme index file is not found!");
		} catch (IOException e) {
			Logger.error(
					"ThemeBrowserActivity",
					"IOException when writing the index file!");
		}
		// An adapter count of 1 or less is treated as empty.
		if (activity.themePackAdapter.getCount() <= 1) {
			activity.searchingText
					.setVisibility(View.INVISIBLE);
			activity.noItemView.setVisibility(View.VISIBLE);
		} else {
			activity.searchingText
					.setVisibility(View.INVISIBLE);
			activity.noItemView.setVisibility(View.INVISIBLE);
		}
	}
}
