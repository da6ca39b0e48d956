/*
 * Keeps, per user id, the phone and email accounts bound to that user in a local SQLite table, one
 * row per id. Each public method opens the helper's writable database, does its work and closes
 * the helper again, so callers need no setup. The private queryInner and updateInner assume save
 * has already opened the database. save looks the id up with queryInner and either inserts a full
 * row or merges the new values over the stored ones through updateInner.
 */
package com.gd.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.util.GDLog;
import com.gd.sdk.db.GDSQLiteHelper;

/**
 * 绑定账号 数据库
 */
public class GDBindingUserRecordDb {

    private SQLiteDatabase database;

    private GDSQLiteHelper dbHelper;

    public static final String TABLE_NAME = "gd_user_binding_account";

    private final static int VERSION = 1;

    public static String USER_BINDING_USER_ID = "gd_user_user_id";

    public static String USER_BINDING_TYPE_PHONE = "gd_user_type_phone";

    public static String USER_BINDING_PHONE_ACCOUNT = "gd_user_phone_account";

    public static String USER_BINDING_TYPE_EMAIL = "gd_user_type_email";

    public static String USER_BINDING_EMAIL_ACCOUNT = "gd_user_email_account";


    /**
     * The type columns are declared varchar, so SQLite stores the ints put into them as text;
     * queryInner and query read them back with getInt, which converts that text to a number.
     */
    public static String sql = " CREATE TABLE " + TABLE_NAME + " (" + GDSQLiteHelper.ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + USER_BINDING_USER_ID + " varchar ,"
            +  USER_BINDING_TYPE_PHONE + " varchar ,"+ USER_BINDING_PHONE_ACCOUNT + " varchar ,"
            +  USER_BINDING_TYPE_EMAIL + " varchar ,"+ USER_BINDING_EMAIL_ACCOUNT + " varchar );";

    /**
     * Hands the helper the file name login_binding_record.db, the table name and the create
     * statement in sql; isCache is passed through unchanged.
     */
    public GDBindingUserRecordDb(Context context, boolean isCache) {
        dbHelper = new GDSQLiteHelper(context, VERSION, "login_binding_record.db", TABLE_NAME, sql, isCache);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Every public method ends here, so open() has to run again before database is used for the
     * next query.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * 储存
     *
     * @param user
     */
    public void save(GDBindingUserRecord user) {

        // The user id must not be null, because Android rejects a null selection argument in
        // rawQuery; whether a row exists for that id decides between insert and update.
        open();

        //查询是否存在
        GDBindingUserRecord userRecord = queryInner(user.getUserId());

        //不存在则新建
        if (userRecord == null) {
            ContentValues values = new ContentValues();
            values.put(USER_BINDING_USER_ID,user.getUserId());
            values.put(USER_BINDING_TYPE_PHONE, user.getUserTypePhone());
            values.put(USER_BINDING_PHONE_ACCOUNT, user.getUserPhoneName());
            values.put(USER_BINDING_TYPE_EMAIL, user.getUserTypeEmail());
            values.put(USER_BINDING_EMAIL_ACCOUNT, user.getUserEmailName());
            database.insert(TABLE_NAME, null, values);
        } else {//存在则更新
            // Only reached with a non-null stored record, so the oldUser fallbacks in updateInner
            // have a record to copy from.
            updateInner(userRecord, user);

        }
        close();

    }
    /**
     * 查询
     *
     * @param userId
     * @return
     */
    private GDBindingUserRecord queryInner(String userId) {

        // Requires an open database. If several rows share the id, the loop keeps the last one;
        // with no match the method returns null.
        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " where " +USER_BINDING_USER_ID + "=?", new String[]{userId});
        GDBindingUserRecord user = null;
        while (cursor.moveToNext()) {
            user = new GDBindingUserRecord();

            user.setUserId(cursor.getString(cursor.getColumnIndex(USER_BINDING_USER_ID)));
            user.setUserTypePhone(cursor.getInt(cursor.getColumnIndex(USER_BINDING_TYPE_PHONE)));
            user.setUserPhoneName(cursor.getString(cursor.getColumnIndex(USER_BINDING_PHONE_ACCOUNT)));
            user.setUserTypeEmail(cursor.getInt(cursor.getColumnIndex(USER_BINDING_TYPE_EMAIL)));
            user.setUserEmailName(cursor.getString(cursor.getColumnIndex(USER_BINDING_EMAIL_ACCOUNT)));

        }
        cursor.close();
        return user;

    }
    /**
     * 更新
     *
     */
    private void updateInner(GDBindingUserRecord oldUser, GDBindingUserRecord user) {
        // Merge rule, applied separately to phone and email: a non-null account name in user
        // replaces both name and type, and a null one keeps the stored pair. Example: stored phone
        // type 1 with "0912" and no email; user brings email type 2 with "a@b" and no phone, so
        // the row ends with phone 1/"0912" and email 2/"a@b".
        ContentValues values = new ContentValues();
        GDBindingUserRecord u = new GDBindingUserRecord();
        if (user.getUserPhoneName() != null) {
            u.setUserTypePhone(user.getUserTypePhone());
            u.setUserPhoneName(user.getUserPhoneName());
        } else if (oldUser != null) {
            u.setUserTypePhone(oldUser.getUserTypePhone());
            u.setUserPhoneName(oldUser.getUserPhoneName());
        }
        if (user.getUserEmailName() != null) {
            u.setUserTypeEmail(user.getUserTypeEmail());
            u.setUserEmailName(user.getUserEmailName());
        } else if (oldUser != null) {
            u.setUserTypeEmail(oldUser.getUserTypeEmail());
            u.setUserEmailName(oldUser.getUserEmailName());
        }


        GDLog.log("updateInner u:" + u);
        values.put(USER_BINDING_TYPE_PHONE, u.getUserTypePhone());
        values.put(USER_BINDING_PHONE_ACCOUNT, u.getUserPhoneName());
        values.put(USER_BINDING_TYPE_EMAIL, u.getUserTypeEmail());
        values.put(USER_BINDING_EMAIL_ACCOUNT, u.getUserEmailName());
        // Rewrites every row whose user id matches; the user id column itself is not changed.
        database.update(TABLE_NAME, values, USER_BINDING_USER_ID + "=?", new String[]{user.getUserId()});

    }

    /**
     * 查询
     * @param userId
     * @return
     */
    public GDBindingUserRecord query(String userId){
        // Same read as queryInner, but it opens and closes the database itself, so callers outside
        // the class can use it directly.
        open();
        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " where " +USER_BINDING_USER_ID + "=?", new String[]{userId});
        GDBindingUserRecord user = null;
        while (cursor.moveToNext()) {
            user = new GDBindingUserRecord();

            user.setUserId(cursor.getString(cursor.getColumnIndex(USER_BINDING_USER_ID)));
            user.setUserTypePhone(cursor.getInt(cursor.getColumnIndex(USER_BINDING_TYPE_PHONE)));
            user.setUserPhoneName(cursor.getString(cursor.getColumnIndex(USER_BINDING_PHONE_ACCOUNT)));
            user.setUserTypeEmail(cursor.getInt(cursor.getColumnIndex(USER_BINDING_TYPE_EMAIL)));
            user.setUserEmailName(cursor.getString(cursor.getColumnIndex(USER_BINDING_EMAIL_ACCOUNT)));

        }
        cursor.close();
        close();
        return user;
    }

    /**
     * 清空表
     */
    private void clear() {
        // Deletes every row, then resets the AUTOINCREMENT counter in sqlite_sequence so new rows
        // are numbered from 1 again.
        String sqlDeleteTable = "DELETE FROM " + TABLE_NAME + ";";
        database.execSQL(sqlDeleteTable);
        String sqlSet = "update sqlite_sequence set seq=0 where name='" + TABLE_NAME + "'";
        database.execSQL(sqlSet);
    }



}
