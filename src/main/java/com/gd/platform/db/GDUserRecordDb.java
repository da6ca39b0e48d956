/*
 * Keeps a login history in a SQLite table, one row per user with id, name, token and integer login
 * type, plus an autoincrement key. Each public operation except open and close opens the writable
 * database itself and closes the helper before returning. The private helpers queryInner and
 * updateInner rely on save having already opened it. A record is identified by the pair of user id
 * and name. save adds or overwrites a row on that pair, and query lists all rows newest first.
 */
package com.gd.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gd.platform.dto.GDUserRecordInfo;
import com.gd.sdk.db.GDSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录记录数据库管理类
 */
public class GDUserRecordDb {

    public static final String TABLE_NAME = "gd_user_account";
    public static String USER_ACCOUNT_ID = "gd_user_id";
    public static String USER_ACCOUNT_NAME = "gd_user_name";
    public static String USER_ACCOUNT_TOKEN = "gd_user_token";
    public static String USER_ACCOUNT_TYPE = "gd_user_login_type";

    /**
     * Schema handed to the helper; the column constants here must match the names every query
     * below uses, as the helper is given the fixed VERSION of 1.
     */
    public static String sql = " CREATE TABLE "+TABLE_NAME+" (" + GDSQLiteHelper.ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + USER_ACCOUNT_ID + " varchar ," + USER_ACCOUNT_NAME
            + " varchar ," + USER_ACCOUNT_TOKEN + " varchar ," + USER_ACCOUNT_TYPE + " integer );";

    private static final int VERSION = 1;

    private GDSQLiteHelper dbHelper;

    private SQLiteDatabase database;

    public GDUserRecordDb(Context context, boolean isCache) {
        // File and table names are fixed; isCache is forwarded to the helper unchanged.
        dbHelper = new GDSQLiteHelper(context, VERSION, "login_record.db",TABLE_NAME, sql, isCache);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }


    /**
     * Insert-or-update keyed on id and name together: an existing match gets its name, token and
     * type overwritten, otherwise a new row is added, so the same id with a different name
     * produces a second row.
     */
    public void save(GDUserRecordInfo user){
        open();
        GDUserRecordInfo u = queryInner(user);
        if(u != null) {
            // Runs on the database opened above, before save closes the helper.
            updateInner(user);
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put(USER_ACCOUNT_ID, user.getUserId());
            contentValues.put(USER_ACCOUNT_NAME, user.getUserName());
            contentValues.put(USER_ACCOUNT_TOKEN, user.getUserSessionid());
            contentValues.put(USER_ACCOUNT_TYPE, user.getUserLoginType());
            database.insert(TABLE_NAME, null, contentValues);
        }
        close();
    }

    /**
     * Needs an already opened database; since name is both written and matched on, only the token
     * and type actually change.
     */
    private void updateInner(GDUserRecordInfo user) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(USER_ACCOUNT_NAME, user.getUserName());
        contentValues.put(USER_ACCOUNT_TYPE, user.getUserLoginType());
        contentValues.put(USER_ACCOUNT_TOKEN, user.getUserSessionid());
        database.update(TABLE_NAME, contentValues, USER_ACCOUNT_ID + "=? and " + USER_ACCOUNT_NAME + "=?", new String[]{user.getUserId(), user.getUserName()});
    }
    /*
     * 更新用户登录 名称、类型和token
     * */
    public void update(GDUserRecordInfo user){
        // Unlike save, this never inserts: with no row matching both id and name, nothing is
        // written.
        open();
        ContentValues contentValues = new ContentValues();
        contentValues.put(USER_ACCOUNT_NAME, user.getUserName());
        contentValues.put(USER_ACCOUNT_TYPE, user.getUserLoginType());
        contentValues.put(USER_ACCOUNT_TOKEN, user.getUserSessionid());
        database.update(TABLE_NAME, contentValues, USER_ACCOUNT_ID + "=? and " + USER_ACCOUNT_NAME + "=?", new String[]{user.getUserId(), user.getUserName()});
        close();
    }

    /**
     * Returns the last matching row, or null when none match; the user id is not copied into the
     * result, so save uses it only as an existence check.
     */
    private GDUserRecordInfo queryInner(GDUserRecordInfo u) {
        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + USER_ACCOUNT_ID + "=? and " + USER_ACCOUNT_NAME + "=?" , new String[]{u.getUserId(), u.getUserName()});
        GDUserRecordInfo user = null;
        while (cursor.moveToNext()) {
            user = new GDUserRecordInfo();
            user.setUserName(cursor.getString(cursor.getColumnIndex(USER_ACCOUNT_NAME)));
            user.setUserSessionid(cursor.getString(cursor.getColumnIndex(USER_ACCOUNT_TOKEN)));
            user.setUserLoginType(cursor.getInt(cursor.getColumnIndex(USER_ACCOUNT_TYPE)));
        }
        cursor.close();
        return user;
    }

    public List<GDUserRecordInfo> query(){
        open();
        List<GDUserRecordInfo> list = new ArrayList<>();
        // Descending autoincrement key puts the most recently inserted login first; an empty table
        // yields an empty list.
        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " ORDER BY " + GDSQLiteHelper.ID + " DESC", null);
        while (cursor.moveToNext()) {
            GDUserRecordInfo user = new GDUserRecordInfo();
            user.setUserId(cursor.getString(cursor.getColumnIndex(USER_ACCOUNT_ID)));
            user.setUserName(cursor.getString(cursor.getColumnIndex(USER_ACCOUNT_NAME)));
            user.setUserSessionid(cursor.getString(cursor.getColumnIndex(USER_ACCOUNT_TOKEN)));
            user.setUserLoginType(cursor.getInt(cursor.getColumnIndex(USER_ACCOUNT_TYPE)));
            list.add(user);
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * Returns how many rows were removed, 0 when no row has both the given id and name.
     */
    public int delete(String userid, String username){
        open();
        int count = database.delete(TABLE_NAME, USER_ACCOUNT_ID + "=? and " + USER_ACCOUNT_NAME + "=?", new String[]{userid, username});
        close();
        return count;
    }

}
