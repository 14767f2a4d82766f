/*
 * Keeps one SQLite table of published themes and reads and writes it through a single cached
 * connection. Each method reopens that connection if it is null or closed, so the methods can be
 * called in any order, including after close. Lookups and deletes match rows on the path column,
 * while censorship updates match on server_id. insert stores a new row flagged as censored with
 * the current time, and updateCensored later changes that flag.
 */
package com.evrotia.gosms.wallpaperplugin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrotia.gosms.wallpaperplugin.share.ThemeInfo;

public class PublicThemeDao {
	private ThemeDatabaseHelper helper = null;
	/**
	 * Every method shares this connection; it is taken from the helper when first needed and again
	 * after close.
	 */
	SQLiteDatabase database = null;

	public PublicThemeDao(Context context) {
		helper = new ThemeDatabaseHelper(context);
	}

	public boolean existsByPath(String themePath) {
		if (database == null || !database.isOpen()) {
			database = helper.getWritableDatabase();
		}
		boolean ret = false;
		if (database != null) {
			Cursor cursor = database.query(ThemeDatabaseHelper.T_PUBLIC_THEMES, new String[] { "id",}, "path=?", new String[] { themePath}, null, null, null);
			// A path stored in more than one row still gives true; the count is not required to be
			// exactly one.
			if (cursor.getCount() > 0) {
				ret = true;
			} else {
				ret = false;
			}
			cursor.close();
		}
		return ret;
	}

	/**
	 * 更新主题审核结果
	 * @param serverId
	 * @param censored
	 */
	public void updateCensored(int serverId, int censored) {
		if (database == null || !database.isOpen()) {
			database = helper.getWritableDatabase();
		}
		if (database != null) {
			ContentValues cv = new ContentValues(1);
			cv.put(ThemeDatabaseHelper.PUBLIC_THEME_FIELD_IS_CENSORED, censored);
			// Every row with this server id is updated; if none match, nothing changes and no
			// error is raised.
			database.update(ThemeDatabaseHelper.T_PUBLIC_THEMES, cv,
					ThemeDatabaseHelper.PUBLIC_THEME_FIELD_SERVER_ID+"=?",
					new String[] {String.valueOf(serverId)});
		}
	}
	
	public int getServerIdByPath(String path) {
		if (database == null || !database.isOpen()) {
			database = helper.getWritableDatabase();
		}
		// -1 is returned both when no row has this path and when no database could be opened.
		int serverId = -1;
		if (database != null) {
			Cursor cursor = database.query(ThemeDatabaseHelper.T_PUBLIC_THEMES, 
					new String[] {ThemeDatabaseHelper.PUBLIC_THEME_FIELD_SERVER_ID}, 
					ThemeDatabaseHelper.PUBLIC_THEME_FIELD_THEME_PATH+"=?", 
					new String[] {path}, null, null, null);
			// On an empty cursor moveToFirst fails and isAfterLast is true, so serverId stays -1;
			// with several matches, the first row the query returns wins, since no ordering is
			// given.
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				serverId = cursor.getInt(0);
			}
			cursor.close();
		}
		return serverId;
	}

	public void insert(ThemeInfo theme) {
		if (database == null || !database.isOpen()) {
			database = helper.getWritableDatabase();
		}
		if (database != null) {
			ContentValues cv = new ContentValues(5);
			// The path column holds the source URL, and existsByPath, getServerIdByPath and
			// deleteByPath match against that value.
			cv.put(ThemeDatabaseHelper.PUBLIC_THEME_FIELD_THEME_PATH, theme.getSourceUrl());
			// New rows always start with is_censored = 1 until updateCensored changes it. The url
			// column takes the URL the server returned; the server id goes to server_id.
			cv.put(ThemeDatabaseHelper.PUBLIC_THEME_FIELD_IS_CENSORED, 1);
			cv.put(ThemeDatabaseHelper.PUBLIC_THEME_FIELD_THEME_URL, theme.getCallbackUrl());
			cv.put(ThemeDatabaseHelper.PUBLIC_THEME_FIELD_SERVER_ID, theme.getServerId());
			// Upload time is stored as epoch milliseconds.
			cv.put(ThemeDatabaseHelper.PUBLIC_THEME_FIELD_UPLOAD_TIME, System.currentTimeMillis());
			database.insert(ThemeDatabaseHelper.T_PUBLIC_THEMES, null, cv);
		}
	}

	public boolean deleteByPath(String themePath) {
		if (database == null || !database.isOpen()) {
			database = helper.getWritableDatabase();
		}
		boolean ret = false;
		if (database != null) {
			// delete returns the number of removed rows, so true means at least one row matched
			// the path.
			int row = database.delete(ThemeDatabaseHelper.T_PUBLIC_THEMES,
							ThemeDatabaseHelper.PUBLIC_THEME_FIELD_THEME_PATH+ "=?",
							new String[] { themePath });
			if (row > 0) {
				ret = true;
			}
		}
		return ret;
	}
	
	public void close() {
		// The helper returns the same instance that the database field caches, so closing it here
		// also closes that field; the next DAO call reopens it.
		if (helper.getWritableDatabase().isOpen()) {
			helper.getWritableDatabase().close();
		}
	}
}
