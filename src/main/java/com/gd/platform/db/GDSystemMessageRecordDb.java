/*
 * Records which system messages have been read, one row per message id with a flag of NOTREAD (0)
 * or READ (1). save registers a new id as unread and leaves an existing row alone, update changes
 * the flag, and isRead and query report it. Each public method opens the database and closes the
 * helper before returning, while queryInner relies on its caller having opened it.
 */
package com.gd.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gd.platform.dto.GDSystemMessageRecord;
import com.gd.platform.util.GDLog;
import com.gd.sdk.db.GDSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 系統消息数据库
 */
public class GDSystemMessageRecordDb  {

    private SQLiteDatabase database;

    private GDSQLiteHelper dbHelper;

    public static final String TABLE_NAME = "gd_system_message";

    private final static int VERSION = 1;

    public static String MESSAGE_ID = "id";

    public static String MESSAGE_ISREAD = "isRead";

    public static int NOTREAD = 0;

    public static  int READ = 1;


    public static String sql = " CREATE TABLE " + TABLE_NAME + " (" + GDSQLiteHelper.ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + MESSAGE_ID + " integer ,"
            +  MESSAGE_ISREAD + " integer );";

    public GDSystemMessageRecordDb(Context context, boolean isCache) {
        dbHelper = new GDSQLiteHelper(context, VERSION, "system_message_record.db", TABLE_NAME, sql, isCache);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * 存储
     * @param m
     */
    public void save(GDSystemMessageRecord m){
        open();

        int result =  queryInner(m.getId());
        // queryInner returns -1 only when no row exists, so a message already marked read keeps
        // its flag when it is saved again.
        if(result==-1){
            ContentValues values = new ContentValues();
            values.put(MESSAGE_ID,m.getId());
            values.put(MESSAGE_ISREAD,NOTREAD);
            database.insert(TABLE_NAME,null,values);
        }

        close();
    }

    /**
     * 查询
     * @param id
     * @return 已读标记，没有记录时为-1
     */
    private int queryInner(int id) {


        // With several matching rows, the flag of the last row read is the one returned.
        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " where " +MESSAGE_ID + "=?", new String[]{String.valueOf(id)});
        int result = -1;
        while (cursor.moveToNext()) {

            result = cursor.getInt(cursor.getColumnIndex(MESSAGE_ISREAD));

        }
        cursor.close();
        GDLog.log("result:"+result);
        return result;

    }

    /**
     * 查询
     * @return
     */
    public List<GDSystemMessageRecord> query(){
        open();
        List<GDSystemMessageRecord> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from "+TABLE_NAME, null);
        while (cursor.moveToNext()){
            GDSystemMessageRecord m = new GDSystemMessageRecord();
            m.setId(cursor.getInt(cursor.getColumnIndex(MESSAGE_ID)));
            m.setIsRead(cursor.getInt(cursor.getColumnIndex(MESSAGE_ISREAD)));
            list.add(m);
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * 更新
     * @param id
     * @param isread
     */
    public void update(int id,int isread){

        open();
        ContentValues values = new ContentValues();
        values.put(MESSAGE_ISREAD,isread);

        // Changes every row with this id; an id that was never saved matches no row and nothing is
        // written, so save must come first for the flag to be kept.
        database.update(TABLE_NAME,values,MESSAGE_ID + "=?", new String[]{String.valueOf(id)});
        close();

    }

    public int isRead(int id){
        open();
        int result = queryInner(id);
        close();

        // -1 (no row) and 0 both map to NOTREAD, and any positive flag maps to READ.
        return result>0 ? READ:NOTREAD;
    }
}
