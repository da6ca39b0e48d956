/*
 * Creates and upgrades a local SQLite database with one table whose rows pair a download path with
 * a length under an auto-incremented id; the platform calls onCreate on first open and onUpgrade
 * once VERSION exceeds the stored version.
 */
package com.gd.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @ClassName: GDDownloadSQLiteHelper
 * @Description: 下载插件数据库
 *
 */
public class GDDownloadSQLiteHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;// 数据库版本

	private static final String DB_NAME = "gddownload.db"; // 数据库名称

	public static final String TABLE_NAME = "gdplugin";
	public static String ID = "_id";
	public static String DOWNLOAD_PATH = "downloadpath";
	public static String DOWNLOAD_LENGTH = "downloadlength";

	String sql = " CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ DOWNLOAD_PATH + " varchar ," + DOWNLOAD_LENGTH + " INTEGER );";

	public GDDownloadSQLiteHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping first lets onCreate's plain CREATE TABLE succeed, at the cost of every saved
		// row.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

		onCreate(db);
	}

}
