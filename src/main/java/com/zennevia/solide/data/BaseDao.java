/*
 * Base class for the DAOs: each instance takes the shared writable SQLite handle from the
 * DatabaseManager singleton and runs queries and statements through it, fetching a new handle when
 * the one it holds is closed.
 */
package com.zennevia.solide.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BaseDao
{
	protected DatabaseManager manager;
	protected SQLiteDatabase database;

	public BaseDao(Context context) {
		this.manager = DatabaseManager.getInstance(context);
		this.database = this.manager.getDatabase();
	}

	public final Cursor rawQuery(String sqlStr, String[] selectionArgs) {
		Cursor cursor=null;
		// A null or closed handle is replaced before use.
		if (this.database == null || !this.database.isOpen()) {
			this.database = null;
			this.database = this.manager.getDatabase();
		}
		try {
			cursor = this.database.rawQuery(sqlStr, selectionArgs);
		} catch (IllegalStateException e) {
			String msg = e.getMessage();
			if (msg != null && msg.indexOf("close") != -1) {
				this.database = null;
				this.database = this.manager.getDatabase();
				cursor = this.database.rawQuery(sqlStr, selectionArgs);
			}
		}
		return cursor;
	}

	public final void execute(String sqlStr, Object[] bindArgs) {
		if (this.database == null || !this.database.isOpen()) {
			this.database = null;
			this.database = this.manager.getDatabase();
		}
		try {
			this.database.execSQL(sqlStr, bindArgs);
		} catch (IllegalStateException e) {
			String msg = e.getMessage();
			// Unlike rawQuery, errors other than a database that is not open are thrown on to the
			// caller.
			if (msg != null && msg.indexOf("not open") != -1) {
				this.database = this.manager.getDatabase();
				this.database.execSQL(sqlStr, bindArgs);
			} else {
				throw e;
			}
		}
	}

}
