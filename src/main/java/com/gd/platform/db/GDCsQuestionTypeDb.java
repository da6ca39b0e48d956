/*
 * Caches customer-service question types as name/value rows in a local SQLite table. save replaces
 * the whole table with the given list, and query reads every row back into GDQuestionType objects.
 * Each public method calls open itself and closes the helper at its end, so callers don't call
 * open or close around them.
 */
package com.gd.platform.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gd.platform.dto.GDQuestionType;
import com.gd.sdk.db.GDSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

//客服 请求类型数据表
public class GDCsQuestionTypeDb {
    private SQLiteDatabase database;

    private GDSQLiteHelper dbHelper;

    public static final String TABLE_NAME = "gd_cs_request_type";

    private final static int VERSION = 1;

    public static final String NAME = "gd_name";

    public static final String VALUE = "gd_value";

    /**
     * The auto-increment id column takes its name from GDSQLiteHelper.ID, and the other two
     * columns hold text for the name and the value.
     */
    public static String sql = " CREATE TABLE " + TABLE_NAME + " (" + GDSQLiteHelper.ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME + " varchar ,"+ VALUE + " varchar );";

    public GDCsQuestionTypeDb(Context context, boolean isCache) {
        dbHelper = new GDSQLiteHelper(context, VERSION, "cs_quesiton_type.db", TABLE_NAME, sql, isCache);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * 查询
     * @return
     */
    public List<GDQuestionType> query(){
        open();
        List<GDQuestionType> list = new ArrayList<>();
        StringBuffer sql = new StringBuffer("SELECT * FROM ").append(TABLE_NAME);
        Cursor cursor = database.rawQuery(sql.toString(),null);
        // An empty table gives an empty list, not null.
        while(cursor.moveToNext()){
            GDQuestionType type = new GDQuestionType();
            // Columns are looked up by name, so their order in the table doesn't matter.
            type.setName(cursor.getString(cursor.getColumnIndex(NAME)));
            type.setValue(cursor.getString(cursor.getColumnIndex(VALUE)));
            list.add(type);
        }
        cursor.close();
        close();
        return list;
    }


    /**
     * 存储
     * @param list
     */
    public void save(List<GDQuestionType> list){
        open();
        // Old rows are deleted first, so afterwards the table holds exactly the given list, and an
        // empty list leaves it empty.
        clear();
        for(GDQuestionType type : list){
            StringBuffer sql = new StringBuffer("INSERT INTO ").append(TABLE_NAME)
                    .append(" (").append(NAME).append(", ")
                    .append(VALUE)
                    .append(") ").append("VALUES (?, ?)");
            // The values are bound as arguments, so quotes in a name or value are stored as data.
            database.execSQL(sql.toString(), new Object[] {
                    type.getName(), type.getValue() });
        }
        close();
    }

    /**
     * 清空表
     */
    private void clear() {
        // This relies on database having been set by open, as save does before calling clear.
        String sqlDeleteTable = "DELETE FROM " + TABLE_NAME + ";";
        database.execSQL(sqlDeleteTable);
        // Resetting the sequence makes the next inserted row get id 1 again.
        String sqlSet = "update sqlite_sequence set seq=0 where name='" + TABLE_NAME + "'";
        database.execSQL(sqlSet);
    }
}
