/*
 * Keeps one signed-in account record (user id, login type, session id, token and display name) in
 * its own SQLite file, which it reaches through GDSQLiteHelper. Each public data method opens a
 * connection, does its work and closes it again. Because save empties the table before it inserts,
 * query returns the last saved record, or null when nothing has been stored.
 */
package com.gd.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gd.sdk.dto.GDInfoUser;

public class GDInfoUserDB {

	public static final String TABLE_NAME = "gd_app_user";

	public static String ID = "_id";

	public static String GD_INFO_USER_ID = "userid"; // 帐号用户id
	public static String GD_INFO_USER_TYPE = "logintype"; // login渠道
	public static String GD_INFO_USER_SESSION_ID = "sessionid"; // session id
	public static String GD_INFO_USER_TOKEN = "token"; // token
	public static String GD_INFO_USER_NAME = "showname"; // 显示名

	/**
	 * Handed to GDSQLiteHelper, which runs it when it first builds the table; logintype is the
	 * only integer column.
	 */
	String sql = " CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + GD_INFO_USER_ID
			+ " varchar ," + GD_INFO_USER_TYPE + " integer ," + GD_INFO_USER_SESSION_ID + " varchar ,"
			+ GD_INFO_USER_TOKEN + " varchar ," + GD_INFO_USER_NAME + " varchar " + " );";	
	
	private SQLiteDatabase database;
	private GDSQLiteHelper dbHelper;
	private static final int VERSION = 1;

	/**
	 * isCache decides which path GDSQLiteHelper uses to reach login_info.db.
	 */
	public GDInfoUserDB(Context context, boolean isCache) {
		dbHelper = new GDSQLiteHelper(context, VERSION, "login_info.db", TABLE_NAME, sql, isCache);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void save(GDInfoUser user) {
		open();

		clear();
		ContentValues values = new ContentValues();
		values.put(GDInfoUserDB.GD_INFO_USER_ID, user.getUserid());
		values.put(GDInfoUserDB.GD_INFO_USER_TYPE, user.getLoginType());
		values.put(GDInfoUserDB.GD_INFO_USER_SESSION_ID, user.getSessionid());
		values.put(GDInfoUserDB.GD_INFO_USER_TOKEN, user.getToken());
		values.put(GDInfoUserDB.GD_INFO_USER_NAME, user.getShowname());

		database.insert(TABLE_NAME, null, values);

		close();
	}

	/**
	 * Changes only login type and display name on rows whose userid equals id. Session id and
	 * token stay as they are, and nothing is inserted when no row matches.
	 */
	public void update(String id, GDInfoUser user) {
		open();

		ContentValues values = new ContentValues();
		values.put(GDInfoUserDB.GD_INFO_USER_TYPE, user.getLoginType());
		values.put(GDInfoUserDB.GD_INFO_USER_NAME, user.getShowname());
		database.update(TABLE_NAME, values, GD_INFO_USER_ID + "=?", new String[] { id });

		close();
	}

	public GDInfoUser query() {
		open();

		GDInfoUser user = null;
		Cursor cursor = database.rawQuery("select * from " + TABLE_NAME, null);
		// When several rows exist, the last one read wins.
		while (cursor.moveToNext()) {
			user = new GDInfoUser();

			user.setUserid(cursor.getString(cursor.getColumnIndex(GDInfoUserDB.GD_INFO_USER_ID)));
			user.setLoginType(cursor.getInt(cursor.getColumnIndex(GDInfoUserDB.GD_INFO_USER_TYPE)));
			user.setSessionid(cursor.getString(cursor.getColumnIndex(GDInfoUserDB.GD_INFO_USER_SESSION_ID)));
			user.setToken(cursor.getString(cursor.getColumnIndex(GDInfoUserDB.GD_INFO_USER_TOKEN)));
			user.setShowname(cursor.getString(cursor.getColumnIndex(GDInfoUserDB.GD_INFO_USER_NAME)));
		}
		cursor.close();

		close();

		return user;
	}

	/**
	 * Works on the connection that open() set up, as save does first; it never opens one itself.
	 * Resetting the sqlite_sequence counter makes the next insert get _id 1 again.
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
