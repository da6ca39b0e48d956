/*
 * Keeps the role chosen for each account (role id, name and level), keyed by user id, in
 * role_info.db. save acts as an upsert: it looks for a row with the same user id and then either
 * inserts a new row or updates the existing one. Both private helpers run on the connection that
 * save opens and closes. The level column is checked before it is read or written, so tables that
 * lack role_level still work.
 */
package com.gd.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gd.sdk.dto.GDRoleIdInfo;

/**
 * 存放授权玩家ID
 *
 */
public class GDRoleIdDb {

    public static final String TABLE_NAME = "gd_user_role";

    public static String USER_ID = "user_id";
    public static String USER_ROLEID = "role_id";
    public static String USER_ROLENAME = "role_name";
    public static String USER_ROLELEVEL = "role_level";

    /**
     * Public and static, unlike the other stores' schemas, and it takes the key column name from
     * GDSQLiteHelper.ID. All four data columns are text, including the level.
     */
    public static String sql = " CREATE TABLE " + TABLE_NAME + " (" + GDSQLiteHelper.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + USER_ID + " varchar ," + USER_ROLEID + " varchar ,"
            + USER_ROLENAME + " varchar ,"
            + USER_ROLELEVEL + " varchar );";

    private SQLiteDatabase database;
    private GDSQLiteHelper dbHelper;
    /**
     * Raising this number makes the default helper path run onUpgrade, which drops gd_user_role
     * and rebuilds it from sql. Stored roles are lost when that happens.
     */
    private static final int VERSION = 3;

    public GDRoleIdDb(Context context, boolean isCache) {
        dbHelper = new GDSQLiteHelper(context, VERSION, "role_info.db", TABLE_NAME, sql, isCache);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void save(GDRoleIdInfo roleIdInfo) {
        open();

        // queryInner uses the connection opened just above instead of opening and closing its own,
        // so the insert or update that follows can still use database.
        GDRoleIdInfo localRoleId = queryInner(roleIdInfo.getUserId());
        if (localRoleId == null) {
            ContentValues values = new ContentValues();
            values.put(GDRoleIdDb.USER_ID, roleIdInfo.getUserId());
            values.put(GDRoleIdDb.USER_ROLEID, roleIdInfo.getRoleId());
            values.put(GDRoleIdDb.USER_ROLENAME, roleIdInfo.getRoleName());
            values.put(GDRoleIdDb.USER_ROLELEVEL, roleIdInfo.getLevel());
            database.insert(TABLE_NAME, null, values);
        } else {
            updateInner(roleIdInfo);
        }
        close();
    }

    /**
     * Opens and closes its own connection. Returns the last row for userID, or null if that user
     * has no saved role.
     */
    public GDRoleIdInfo query(String userID) {
        open();
        GDRoleIdInfo user = null;
        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + GDRoleIdDb.USER_ID + "=?", new String[]{userID});
        while (cursor.moveToNext()) {
            user = new GDRoleIdInfo();
            user.setUserId(cursor.getString(cursor.getColumnIndex(GDRoleIdDb.USER_ID)));
            user.setRoleId(cursor.getString(cursor.getColumnIndex(GDRoleIdDb.USER_ROLEID)));
            user.setRoleName(cursor.getString(cursor.getColumnIndex(GDRoleIdDb.USER_ROLENAME)));
            // A table built without role_level gives -1 here, and the level is then left unset
            // rather than read.
            if (cursor.getColumnIndex(GDRoleIdDb.USER_ROLELEVEL) != -1) {
                user.setLevel(cursor.getString(cursor.getColumnIndex(GDRoleIdDb.USER_ROLELEVEL)));
            }
        }
        cursor.close();
        close();

        return user;
    }

    private GDRoleIdInfo queryInner(String userID) {
        GDRoleIdInfo user = null;
        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + GDRoleIdDb.USER_ID + "=?", new String[]{userID});
        while (cursor.moveToNext()) {
            user = new GDRoleIdInfo();
            user.setUserId(cursor.getString(cursor.getColumnIndex(GDRoleIdDb.USER_ID)));
            user.setRoleId(cursor.getString(cursor.getColumnIndex(GDRoleIdDb.USER_ROLEID)));
            user.setRoleName(cursor.getString(cursor.getColumnIndex(GDRoleIdDb.USER_ROLENAME)));
            if (cursor.getColumnIndex(GDRoleIdDb.USER_ROLELEVEL) != -1) {
                user.setLevel(cursor.getString(cursor.getColumnIndex(GDRoleIdDb.USER_ROLELEVEL)));
            }
        }
        cursor.close();
        return user;
    }

    /**
     * Updates every row for the user. The level is written only when the live table has that
     * column; otherwise the update would name a column that does not exist.
     */
    private void updateInner(GDRoleIdInfo roleId) {
        ContentValues values = new ContentValues();
        values.put(GDRoleIdDb.USER_ROLEID, roleId.getRoleId());
        values.put(GDRoleIdDb.USER_ROLENAME, roleId.getRoleName());
        if (checkColumnExist(GDRoleIdDb.USER_ROLELEVEL)) {
            values.put(GDRoleIdDb.USER_ROLELEVEL, roleId.getLevel());
        }
        database.update(TABLE_NAME, values, USER_ID + "=?", new String[]{roleId.getUserId()});
    }

    /**
     * Unlike updateInner, this opens and closes its own connection and always writes role_level.
     */
    private void update(GDRoleIdInfo roleId) {
        open();

        ContentValues values = new ContentValues();
        values.put(GDRoleIdDb.USER_ROLEID, roleId.getRoleId());
        values.put(GDRoleIdDb.USER_ROLENAME, roleId.getRoleName());
        values.put(GDRoleIdDb.USER_ROLELEVEL, roleId.getLevel());
        database.update(TABLE_NAME, values, USER_ID + "=?", new String[]{roleId.getUserId()});
        close();
    }

    /**
     * Any exception during the probe is printed and treated as the column being absent.
     */
    private boolean checkColumnExist(String colName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // 只取表的列信息，不取数据
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " LIMIT 0", null);
            result = cursor != null && cursor.getColumnIndex(colName) != -1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

}
