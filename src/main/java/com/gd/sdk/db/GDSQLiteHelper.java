/*
 * Opens the SQLite database for one single-table store. By default it defers to SQLiteOpenHelper,
 * which creates the table from tableSql and, on a version change, drops and recreates it. In cache
 * mode it instead opens a file under GDLibConfig.GAME_FILE_PATH plus the package name, creates the
 * table itself when the file is new, and tracks that connection so close can release it.
 */
package com.gd.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gd.sdk.util.GDLibConfig;

import java.io.File;

public class GDSQLiteHelper extends SQLiteOpenHelper {

	public static String ID = "_id";
	private String dbName;
	private String tableName;
	private boolean isCache;

	private Context context;
	
	private String tableSql;

	private SQLiteDatabase cacheDatabase; // 缓存模式下自行打开的库，由close关闭

	public GDSQLiteHelper(Context context, int dbVersion, String dbName, String tableName, String tableSql, boolean isCache) {
		super(context, dbName, null, dbVersion);
		this.context = context;
		this.dbName = dbName;
		this.tableName = tableName;
		this.tableSql = tableSql;
		this.isCache = isCache;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(tableSql);
	}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version change discards all rows; no data is migrated.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);
    }

	@Override
	public SQLiteDatabase getWritableDatabase() {
		// The lock is on the class, so it is shared by every helper instance. Only the cache
		// branch is locked.
		if (isCache) synchronized (GDSQLiteHelper.class) { // 多个线程同时首次打开时只建一次库和表
			String dbPath = GDLibConfig.GAME_FILE_PATH + context.getPackageName();

			String dbFilePath = dbPath + File.separator + dbName;
			File directoryFile = new File(dbPath);
			File dbFile = new File(dbFilePath);

			if (!directoryFile.exists()) {
				try {
					directoryFile.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!dbFile.exists()) {
				try {
					boolean result = dbFile.createNewFile();
					if (result) {
						// A brand-new file has no table yet, so the schema is run here directly;
						// onCreate is not called on this path.
						SQLiteDatabase database = cacheDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
						database.execSQL(tableSql);
						return database;
					} else {
						throw new Exception("create dbfile failed");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// An existing file is opened as it is, without onCreate or onUpgrade, so its table
				// keeps whatever columns it was made with.
				return cacheDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			}
		}
		// Reached when isCache is false, or when creating the cache file failed; either way the
		// default database location is used.
		return super.getWritableDatabase();
	}

	@Override
	public synchronized void close() {
		// The cache-mode connection is closed here because super.close() only closes the database
		// it opened itself.
		if (cacheDatabase != null) {
			cacheDatabase.close();
			cacheDatabase = null;
		}
		super.close();
	}
}
