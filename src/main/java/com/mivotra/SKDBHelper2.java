/*
 * Keeps package names with an integer state in one table of its own SQLite file.
 * InsertDownloadSoftware adds rows and UpdateDownloadSoftware changes the state of rows matched by
 * package name. IsExistDownloadSoftware reports whether any row names a package, and
 * IsEffectDownloadSoftware whether such a row has state 0.
 */
package com.mivotra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SKDBHelper2 extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "2.sjkong.sqlite";
	private static final String TABLE_DOWNLOAD = "tbl_download";

	public SKDBHelper2(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);		
	}

	public void onCreate(SQLiteDatabase db) {
		String sql_tbl_download = "CREATE TABLE "+
				TABLE_DOWNLOAD+
				" ( [_id] INTEGER PRIMARY KEY autoincrement, [packname] TEXT,"+
				"  [state] INTEGER );";
				
		db.execSQL(sql_tbl_download);	
		
		Log.d("T", "SKDBHelper2->onCreate");
	}

	/**
	 * Any version change drops the table with all its rows, then rebuilds it empty through
	 * onCreate.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = " DROP TABLE IF EXISTS " + TABLE_DOWNLOAD;
		db.execSQL(sql);
		onCreate(db);
	}

	public void InsertDownloadSoftware(String packagename,int state)
	{
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("packname", packagename);
		cv.put("state", state);
		// Adds a new row even when the package already has one, so a package can appear more than
		// once.
		db.insert(TABLE_DOWNLOAD, null, cv);		
	}	
	
	public void UpdateDownloadSoftware(String packagename,int state)
	{
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();		
		String where = "packname=?";
		cv.put("state", state);
		Log.d("T", "|" + packagename + "|" + state);
		// Changes every row with this package name; a package with no row stays absent and is not
		// inserted.
		db.update(TABLE_DOWNLOAD, cv, where, new String[] { String.valueOf(packagename) });
	}
	public boolean IsEffectDownloadSoftware(String packagename)
	{
		SQLiteDatabase db = getReadableDatabase();
		// Matches only rows in state 0; the descending order has no effect because only the count
		// is used.
		String selection = "packname=? and state= 0 ";
		String[] selectionArgs = new String[] { String.valueOf(packagename) };
		String sql_orderby = " _id desc";
		Cursor cursor = db.query(TABLE_DOWNLOAD, null, selection, selectionArgs, null, null,
				sql_orderby);
		if (cursor != null) 
		{
			if ( cursor.getCount()>0) 
			{
				// The cursor is closed on both paths, while the database opened above stays open
				// here.
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}		
	
	public boolean IsExistDownloadSoftware(String packagename)
	{
		SQLiteDatabase db = getReadableDatabase();
		String selection = "packname=?";
		String[] selectionArgs = new String[] { String.valueOf(packagename) };
		String sql_orderby = " _id desc";
		Cursor cursor = db.query(TABLE_DOWNLOAD, null, selection, selectionArgs, null, null,
				sql_orderby);
		if (cursor != null) 
		{
			if ( cursor.getCount()>0) 
			{
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}
}
