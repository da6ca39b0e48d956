/*
 * Caches the list of phone area codes in a one-column SQLite table, packing each entry into a
 * single comma-joined string. save replaces the whole table with the given list, and query unpacks
 * the rows back into objects. Both open the database and close the helper themselves.
 */
package com.gd.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gd.platform.dto.GDPhoneAreaCodeInfo;
import com.gd.sdk.db.GDSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机区域码数据库
 */
public class GDPhoneAreaDB {

    private SQLiteDatabase database;

    private GDSQLiteHelper dbHelper;

    public static final String TABLE_NAME = "gd_phone_area";

    private final static int VERSION = 1;

    public static String PHONE_AREA_CODE = "phone_area_code";


    public static String sql = " CREATE TABLE " + TABLE_NAME + " (" + GDSQLiteHelper.ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + PHONE_AREA_CODE + " varchar );";

    public GDPhoneAreaDB(Context context, boolean isCache) {
        dbHelper = new GDSQLiteHelper(context, VERSION, "phone_area_code.db", TABLE_NAME, sql, isCache);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }


    /**
     * 存储
     * @param list
     */
    public void save(List<GDPhoneAreaCodeInfo> list){
        // clear runs before the inserts, so the table ends up holding only the last list saved; an
        // empty list leaves it empty.
        open();
        clear();
        for(GDPhoneAreaCodeInfo gdPhoneAreaCodeInfo : list){
            ContentValues values = new ContentValues();
            // Packed as name,value,comments: name A, value 1 and comments B become "A,1,B". A null
            // field is written as the text "null" by string concatenation and is read back as that
            // text.
            values.put(PHONE_AREA_CODE,gdPhoneAreaCodeInfo.getName()+","+gdPhoneAreaCodeInfo.getValue()+","+gdPhoneAreaCodeInfo.getComments());
            database.insert(TABLE_NAME,null,values);
        }
        close();
    }

    /**
     * 查询
     * @return
     */
    public List<GDPhoneAreaCodeInfo> query(){
        open();
        Cursor cursor = database.rawQuery("select * from "+TABLE_NAME,null);
        List<GDPhoneAreaCodeInfo> list = new ArrayList<>();
        while (cursor.moveToNext()){
            GDPhoneAreaCodeInfo gdPhoneAreaCodeInfo = new GDPhoneAreaCodeInfo();
            String value = cursor.getString(cursor.getColumnIndex(PHONE_AREA_CODE));
            // Splitting on commas assumes none of the fields contains a comma, since a comma
            // inside the name would shift value and comments along. The third part is optional
            // because split drops trailing empty strings, so "A,1," gives only two parts.
            String[] values = value.split(",");
            gdPhoneAreaCodeInfo.setName(values[0]);
            gdPhoneAreaCodeInfo.setValue(values[1]);
            if(values.length>2){
                gdPhoneAreaCodeInfo.setComments(values[2]);
            }
            list.add(gdPhoneAreaCodeInfo);
        }
        cursor.close();
        close();
        return  list;
    }

    /**
     * 清空表
     */
    private void clear() {
        String sqlDeleteTable = "DELETE FROM " + TABLE_NAME + ";";
        database.execSQL(sqlDeleteTable);
        String sqlSet = "update sqlite_sequence set seq=0 where name='" + TABLE_NAME + "'";
        database.execSQL(sqlSet);
    }
}
