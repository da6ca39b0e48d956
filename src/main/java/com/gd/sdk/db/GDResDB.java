/*
 * Stores one set of resource and configuration values in res_info.db: plugin package and version,
 * game name, platform, game code, three orientation integers and two message strings. It follows
 * the same open, work, close pattern per call as the account store. save replaces the whole table,
 * so at most one row written here exists at a time. query rebuilds a GDResInfo from that row, or
 * returns null.
 */
package com.gd.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gd.sdk.util.dto.GDResInfo;

/**
 * 资源文件的允许项
 */
public class GDResDB {

	public static final String TABLE_NAME = "gd_app_res";

	public static String ID = "_id";
	public static String pluginPackageName = "pluginPackageName";
	public static String pluginVersionCode = "pluginVersionCode";
	public static String gameName = "gameName";
	public static String platform = "platform";
	public static String gameCode = "gameCode";
	public static String orientationActivity = "orientationActivity";
	public static String orientationLogin = "orientationLogin";
	public static String orientationPay = "orientationPay";
	public static String gdSdkError = "gdSdkError";
	public static String gdOk = "gdOk";

	/**
	 * The three orientation columns are integers. Every other value, including pluginVersionCode,
	 * is stored as text.
	 */
	String sql = " CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + pluginPackageName
			+ " varchar ," + pluginVersionCode + " varchar ," + gameName + " varchar ," + platform + " varchar ,"
			+ gameCode + " varchar ," + orientationActivity + " integer ," + orientationLogin + " integer ,"
			+ orientationPay + " integer ," + gdSdkError + " varchar ," + gdOk + " varchar " + " );";
	
	private SQLiteDatabase database;
	private GDSQLiteHelper dbHelper;
	private static final int VERSION = 1;

	/**
	 * The isCache flag is passed straight to GDSQLiteHelper, which uses it to choose how it opens
	 * the database file.
	 */
	public GDResDB(Context context, boolean isCache) {
		dbHelper = new GDSQLiteHelper(context, VERSION, "res_info.db", TABLE_NAME, sql, isCache);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * The old row is deleted before the insert, so after a save only this record remains and _id
	 * restarts at 1.
	 */
	public void save(GDResInfo resInfo) {
		open();

		clear();
		ContentValues values = new ContentValues();
		values.put(GDResDB.pluginPackageName, resInfo.getPluginPackageName());
		values.put(GDResDB.pluginVersionCode, resInfo.getPluginVersionCode());
		values.put(GDResDB.gameName, resInfo.getGameName());
		values.put(GDResDB.platform, resInfo.getPlatform());
		values.put(GDResDB.gameCode, resInfo.getGameCode());
		values.put(GDResDB.orientationActivity, resInfo.getOrientationActivity());
		values.put(GDResDB.orientationLogin, resInfo.getOrientationLogin());
		values.put(GDResDB.orientationPay, resInfo.getOrientationPay());
		values.put(GDResDB.gdSdkError, resInfo.getGdSdkError());
		values.put(GDResDB.gdOk, resInfo.getGdOk());

		database.insert(TABLE_NAME, null, values);

		close();
	}

	public GDResInfo query() {
		open();

		GDResInfo resInfo = null;
		Cursor cursor = database.rawQuery("select * from " + TABLE_NAME, null);
		// Any row overwrites the previous one, so the last row read is returned. An empty table
		// leaves resInfo null.
		while (cursor.moveToNext()) {
			resInfo = new GDResInfo();

			resInfo.setPluginPackageName(cursor.getString(cursor.getColumnIndex(GDResDB.pluginPackageName)));
			resInfo.setPluginVersionCode(cursor.getString(cursor.getColumnIndex(GDResDB.pluginVersionCode)));
			resInfo.setGameName(cursor.getString(cursor.getColumnIndex(GDResDB.gameName)));
			resInfo.setPlatform(cursor.getString(cursor.getColumnIndex(GDResDB.platform)));
			resInfo.setGameCode(cursor.getString(cursor.getColumnIndex(GDResDB.gameCode)));
			// Read back with getInt to match the integer columns that save filled.
			resInfo.setOrientationActivity(cursor.getInt(cursor.getColumnIndex(GDResDB.orientationActivity)));
			resInfo.setOrientationLogin(cursor.getInt(cursor.getColumnIndex(GDResDB.orientationLogin)));
			resInfo.setOrientationPay(cursor.getInt(cursor.getColumnIndex(GDResDB.orientationPay)));
			resInfo.setGdSdkError(cursor.getString(cursor.getColumnIndex(GDResDB.gdSdkError)));
			resInfo.setGdOk(cursor.getString(cursor.getColumnIndex(GDResDB.gdOk)));
		}
		cursor.close();

		close();

		return resInfo;
	}

	/**
	 * Needs database already opened by the caller, as save does with open(). Resetting the
	 * sqlite_sequence counter lets _id start over from 1.
	 */
	public void clear() {
		// 删除表数据
		String sqlDeleteTable = "DELETE FROM " + TABLE_NAME + ";";
		database.execSQL(sqlDeleteTable);

		// 恢复原始表的原始ID
		String sqlSet = "update sqlite_sequence set seq=0 where name='" + TABLE_NAME + "'";
		database.execSQL(sqlSet);
	}

}
