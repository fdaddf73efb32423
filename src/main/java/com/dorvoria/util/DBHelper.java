/*
 * Opens the SQLite file mojiebussiness.db at version 1 and creates a Message table with an
 * autoincrement _id and text title, news and time columns when the file is first created. insert,
 * query and del act on the table named by a TableName constant's name(). They open the database
 * lazily and then reuse one cached handle, which colse closes.
 */
package com.dorvoria.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvoria.entity.TableName;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Cached handle, set by onCreate or by the first insert, query or del, and reused afterwards.
	 */
	private SQLiteDatabase db;
	private final String CREATE_TBL_MSG = "CREATE TABLE Message"
			+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "title TEXT,"
			+"news TEXT,"
			+"time TEXT"
			+")";
	
	public DBHelper(Context context) {
		super(context, "mojiebussiness.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db=db;
		this.db.execSQL(CREATE_TBL_MSG);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	/**
	 * 插入数据
	 * @param tableName 表名
	 * @param values 要插入的值
	 * @return
	 */
	public boolean insert(TableName tableName,ContentValues values){
		if(db==null){
			db=this.getWritableDatabase();
		}
		long row=db.insert(tableName.name(), null, values);
		// SQLiteDatabase.insert returns -1 on error, so any other row id counts as success.
		return (-1 != row);
	}
	/**
	 * 查询数据
	 * @param tableName 表名
	 * @return
	 */
	public Cursor query(TableName tableName){
		if(db==null){
			db=this.getReadableDatabase();
		}
		// Returns every column of every row; the caller owns the cursor and has to close it.
		return db.query(tableName.name(), null, null, null, null, null, null);
	}
	/**
	 * 删除数据
	 * @param tableName 表名
	 * @param id 记录id
	 * @return
	 */
	public boolean del(TableName tableName,int id){
		if(db==null){
			db=this.getWritableDatabase();
		}
		int position = db.delete(tableName.name(), "_id=?", new String[]{String.valueOf(id)});
		// delete returns the number of rows removed, so 0 means no row had that _id.
		return (0 != position);
	}
	
	public void colse(){
		if(db!=null)
			db.close();
	}
}
