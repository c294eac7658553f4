/*
 * Creates the "sjkong.sqlite" database with one table of locked apps, each row carrying an enable
 * flag and a lock type. The lock watcher reads the enabled rows through the query below. Moving to
 * a new version drops the table with every row in it.
 */
package com.mivotra;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Keeps the lock list: the packages that the lock watcher covers with the password screen.
 */
public class SKDBHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number runs onUpgrade on existing installs, which deletes the whole lock list.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "sjkong.sqlite";
	private static final String TABLE_SAFELOCK = "tbl_safelock";

	public SKDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);		
	}

	public void onCreate(SQLiteDatabase db) {
		String sql_tbl_safelock = "CREATE TABLE "+
				TABLE_SAFELOCK+
				" ( [_id] INTEGER PRIMARY KEY autoincrement, [appname] TEXT, [packname] TEXT,"+
				" [classname] TEXT, [versionname] TEXT, [addtime] TEXT, [enable] INTEGER,"+
				" [locktype] INTEGER );";
				
		// Runs only when the database file is first created, on the first getReadableDatabase or
		// getWritableDatabase call.
		db.execSQL(sql_tbl_safelock);	
		
		Log.d("T", "SKDBHelper->onCreate");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = " DROP TABLE IF EXISTS " + TABLE_SAFELOCK;
		// The table is dropped, not migrated, so every lock row is lost before onCreate makes an
		// empty table.
		db.execSQL(sql);
		onCreate(db);
	}

	/**
	 * The lock list records whose enable is 1, in the table's column order.
	 */
	public Cursor SelectSafelockListRecordEnable()
	{
		SQLiteDatabase db = getReadableDatabase();
		// The text argument "1" matches because the enable column has INTEGER affinity. Rows with
		// enable 0 or NULL are left out, and the caller must close the returned cursor.
		return db.query(TABLE_SAFELOCK, null, "enable=?", new String[] { "1" }, null, null, null);
	}
}
