/*
 * Stores a download length per path in a SQLite table, opening the writable database at the start
 * of each public operation and closing the helper at its end, so callers never call open or close
 * themselves.
 */
package com.gd.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * @ClassName: GDDownloadDB
 * @Description: 下载插件数据库接口
 *
 */
public class GDDownloadDB {

	private GDDownloadSQLiteHelper dbHelper;
	private SQLiteDatabase database;

	public GDDownloadDB(Context context){
		dbHelper = new GDDownloadSQLiteHelper(context);
	}

	public void open(){
		database = dbHelper.getWritableDatabase();
	}

	public void close(){
		dbHelper.close();
	}

	/**
	 * Inserts a new row without checking for an existing one for the path; update is the call that
	 * changes an existing row.
	 */
	public void save(String path, int length) {
		open();
		ContentValues values=new ContentValues();
		values.put(GDDownloadSQLiteHelper.DOWNLOAD_PATH, path);
		values.put(GDDownloadSQLiteHelper.DOWNLOAD_LENGTH, length);
		database.insert(GDDownloadSQLiteHelper.TABLE_NAME, null, values);
		
		close();
	}

	public void update(String path, int length) {
		open();
		ContentValues values=new ContentValues();
		values.put(GDDownloadSQLiteHelper.DOWNLOAD_LENGTH, length);
		database.update(GDDownloadSQLiteHelper.TABLE_NAME, values, GDDownloadSQLiteHelper.DOWNLOAD_PATH + "=?", new String[] { path });
		
		close();
	}

	/**
	 * Returns -1 when no row matches; if several rows share the path, the loop leaves the length
	 * of the last one read.
	 */
	public int query(String path){
		open();
		int length=-1;
		Cursor cursor=database.rawQuery("select * from " + GDDownloadSQLiteHelper.TABLE_NAME + " where " + GDDownloadSQLiteHelper.DOWNLOAD_PATH + "=?", new String[] { path });
		
		while (cursor.moveToNext()) {
			length=cursor.getInt(cursor.getColumnIndex(GDDownloadSQLiteHelper.DOWNLOAD_LENGTH));
		}
		cursor.close();
		close();
		return length;
	}
	
	public void delete(String path){
		open();
		database.delete(GDDownloadSQLiteHelper.TABLE_NAME, GDDownloadSQLiteHelper.DOWNLOAD_PATH + "=?", new String[] { path });
		close();
	}
}
