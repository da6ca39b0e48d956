/*
 * Stores the game server last recorded for each user, keyed on user id, in its own SQLite file.
 * save and queryByUid open the writable database and close the helper themselves. The public
 * insert, update and query only run on an already opened database, so a caller using them directly
 * must call open first and close afterwards. save chains them, using query to decide between
 * insert and update. The field from records whether the instance was built as cache or db.
 */
package com.gd.platform.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gd.platform.dto.GDUserServer;
import com.gd.sdk.db.GDSQLiteHelper;

/**
 * 用户游戏服务器记录数据库管理类
 */
public class GDUserServerRecordDb {

    public static final String TABLE_NAME = "gd_server_record";

    public static String USER_ID = "ge_user_id";

    public static String GAME_CODE = "gd_game_code";

    public static String SERVER_CODE = "gd_server_code";

    public static String SERVER_PORT = "gd_server_port";

    public static String SERVER_ADDRESS = "gd_server_address";

    public static String SERVER_STATUS = "gd_server_status";

    public static String SERVER_NAME = "gd_server_name";

    /**
     * Status is declared varchar but query reads it back with getInt, which relies on SQLite
     * converting numeric text; other columns are read as strings.
     */
    public static String sql = " CREATE TABLE "+TABLE_NAME+" (" + GDSQLiteHelper.ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + USER_ID + " varchar ," + GAME_CODE
            + " varchar ," + SERVER_PORT + " varchar ," + SERVER_CODE + " varchar ," + SERVER_ADDRESS
            + " varchar ," + SERVER_STATUS + " varchar ," + SERVER_NAME + " varchar );";

    private static final int VERSION = 1;

    private GDSQLiteHelper dbHelper;

    private SQLiteDatabase database;

    private String from;

    public GDUserServerRecordDb(Context context, boolean isCache) {
        dbHelper = new GDSQLiteHelper(context, VERSION, "user_server_record.db", TABLE_NAME, sql, isCache);
        from = isCache ? "cache" : "db";
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Insert-or-update keyed on user id alone; query, insert and update all need the database
     * opened just above, and the helper is closed only after the write.
     */
    public void save(GDUserServer server) {
        open();
        GDUserServer s = query(server.getUserid());
        if(s == null) {
            insert(server);
        } else {
            update(server);
        }
        close();
    }

    /**
     * 根据用户id查询数据
     *
     * @param uid 用户id
     * @return 服务器实例对象
     */
    public GDUserServer queryByUid(String uid) {
        // Returns null when no row has this user id.
        open();
        GDUserServer server = query(uid);
        close();
        return server;
    }

    /**
     * Needs an open database; rewrites every server column on all rows with this user id, binding
     * values in the same order as the SET list.
     */
    public void update(GDUserServer server) {
        StringBuffer sql = new StringBuffer("UPDATE ")
                .append(TABLE_NAME).append(" SET ")
                .append(GAME_CODE).append(" = ?, ")
                .append(SERVER_CODE).append(" = ?, ")
                .append(SERVER_PORT).append(" = ?, ")
                .append(SERVER_ADDRESS).append(" = ?, ")
                .append(SERVER_STATUS).append(" = ?, ")
                .append(SERVER_NAME).append(" = ? ")
                .append(" where ").append(USER_ID).append(" = ?");
        database.execSQL(sql.toString(), new Object[]{server.getGamecode(), server.getServercode(), server.getPort(), server.getAddress(), server.getStatus(), server.getServerName(), server.getUserid()});
    }

    /**
     * Needs an open database; the column list order (name before address and status) differs from
     * the schema, so the bind array follows this list: user id, game code, port, code, name,
     * address, status.
     */
    public void insert(GDUserServer server) {
        StringBuffer sql = new StringBuffer("INSERT INTO ")
                .append(TABLE_NAME).append(" (")
                .append(USER_ID).append(", ")
                .append(GAME_CODE).append(", ")
                .append(SERVER_PORT).append(", ")
                .append(SERVER_CODE).append(", ")
                .append(SERVER_NAME).append(", ")
                .append(SERVER_ADDRESS).append(", ")
                .append(SERVER_STATUS).append(") ")
                .append("VALUES (?, ?, ?, ?, ?, ?, ?)");
        database.execSQL(sql.toString(), new Object[]{server.getUserid(), server.getGamecode(), server.getPort() , server.getServercode(), server.getServerName(), server.getAddress(), server.getStatus()});

    }


    /**
     * Needs an open database; returns the last matching row, or null when none matches.
     */
    public GDUserServer query(String uid) {
        StringBuffer sql = new StringBuffer("SELECT * FROM ")
                .append(TABLE_NAME).append(" WHERE ")
                .append(USER_ID).append(" = ?");
        // an unbound parameter compares as NULL and matches no row
        Cursor cursor = database.rawQuery(sql.toString(), uid == null ? null : new String[]{uid});
        GDUserServer server = null;
        while (cursor.moveToNext()) {
            server = new GDUserServer();
            server.setUserid(cursor.getString(cursor.getColumnIndex(USER_ID)));
            server.setGamecode(cursor.getString(cursor.getColumnIndex(GAME_CODE)));
            server.setServercode(cursor.getString(cursor.getColumnIndex(SERVER_CODE)));
            server.setPort(cursor.getString(cursor.getColumnIndex(SERVER_PORT)));
            server.setAddress(cursor.getString(cursor.getColumnIndex(SERVER_ADDRESS)));
            server.setStatus(cursor.getInt(cursor.getColumnIndex(SERVER_STATUS)));
            server.setServerName(cursor.getString(cursor.getColumnIndex(SERVER_NAME)));
        }
        cursor.close();
        return server;
    }

}
