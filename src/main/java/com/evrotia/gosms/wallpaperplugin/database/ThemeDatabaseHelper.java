/*
 * Defines the on-device SQLite schema for the public themes table and creates it when the database
 * is first opened. The column name constants are shared with PublicThemeDao so both sides use the
 * same names. Any version change drops the table with all its rows and then rebuilds it.
 */
package com.evrotia.gosms.wallpaperplugin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ThemeDatabaseHelper extends SQLiteOpenHelper{
	private static final String DB_NAME="gosms_gotheme.db";
	/**
	 * Raising this number runs onUpgrade, which deletes every stored row.
	 */
	private static final int DB_VERSION=1;
	
	/*=========== 表 T_PUBLIC_THEMES =======*/
	public static final String T_PUBLIC_THEMES="gosms_public_themes";
	public static final String PUBLIC_THEME_FIELD_THEME_PATH="path";
	public static final String PUBLIC_THEME_FIELD_IS_CENSORED="is_censored";
	public static final String PUBLIC_THEME_FIELD_THEME_URL="url";
	public static final String PUBLIC_THEME_FIELD_SERVER_ID="server_id";
	public static final String PUBLIC_THEME_FIELD_UPLOAD_TIME="upload_time";

	public ThemeDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		StringBuilder builder=new StringBuilder();
		// Builds "CREATE TABLE gosms_public_themes (id INTEGER PRIMARY KEY AUTOINCREMENT,path
		// TEXT,is_censored INTEGER,url TEXT,server_id INTEGER,upload_time LONG );".
		builder.append("CREATE TABLE ").append(T_PUBLIC_THEMES)
			.append(" (")
			.append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append(PUBLIC_THEME_FIELD_THEME_PATH).append(" TEXT,")
			.append(PUBLIC_THEME_FIELD_IS_CENSORED).append(" INTEGER,")
			.append(PUBLIC_THEME_FIELD_THEME_URL).append(" TEXT,")
			.append(PUBLIC_THEME_FIELD_SERVER_ID).append(" INTEGER,")
			.append(PUBLIC_THEME_FIELD_UPLOAD_TIME).append(" LONG")
			.append(" );");
		String tableSql=builder.toString();
		
		db.execSQL(tableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		// Drops the table without migrating it, so all rows are lost before onCreate builds it
		// again.
		db.execSQL("DROP TABLE IF EXISTS "+T_PUBLIC_THEMES);
		onCreate(db);	
	}
}
