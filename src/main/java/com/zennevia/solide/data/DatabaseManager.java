/*
 * Process-wide singleton around DatabaseHelper; the Context from the first getInstance call is the
 * one kept, and getDatabase gives each DAO the helper's writable database.
 */
package com.zennevia.solide.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class DatabaseManager {
	private static DatabaseManager instance = null;
	private DatabaseHelper dbHelper = null;
	
	
	private DatabaseManager(Context context){
		dbHelper = new DatabaseHelper(context);
	}

	public static synchronized DatabaseManager getInstance(Context context) {
		if(instance==null)
			instance = new DatabaseManager(context);
		return instance;
	}

	public final SQLiteDatabase getDatabase() {
		return dbHelper.getWritableDatabase();
	}
	
	
}
