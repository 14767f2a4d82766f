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
	public void onItemFound(CaseInsensitivePair item) {
		// searchResults blocks duplicates, so an item reported twice is added to the adapter only
		// once.
		if (!activity.searchResults.contains(item)) {
			File themePack = new File(item.getPath());
			boolean enabled = activity.themeChecker.isEnabled(item
					.getPath());
			ThemeFile themeFile = new ThemeFile(themePack,
					enabled);
			activity.themeAdapter.addTheme(themeFile);
			activity.searchResults.add(item);
			// The first item found hides both the progress view and the empty view.
			activity.progressView
					.setVisibility(View.INVISIBLE);
			activity.emptyView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onSearchFinished() {
		ProgressBar progressBar = (ProgressBar) activity
				.findViewById(R.id.theme_searcher_progress_bar);
		progressBar.setVisibility(View.INVISIBLE);

		// save index dat file if necessary
		try {
			// The index is rewritten only when the theme manager reports changes. Write errors are
			// logged and the search still finishes.
			if (activity.themeManager.isDirty()) {
				activity.themeManager.write(activity.searchResults,
						ThemeBrowserActivity.indexFileName);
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
		if (activity.themeAdapter.getCount() <= 1) {
			activity.progressView
					.setVisibility(View.INVISIBLE);
			activity.emptyView.setVisibility(View.VISIBLE);
		} else {
			activity.progressView
					.setVisibility(View.INVISIBLE);
			activity.emptyView.setVisibility(View.INVISIBLE);
		}
	}
}
