/*
 * Opens the craig.db file at schema version 1 and, when the file is first created, builds three
 * tables: t_config for unique key/value pairs, and t_day and t_halfhour, which share the same
 * date, value and type columns.
 */
package com.zennevia.solide.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库Helper类
 *
 */

final class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {

		super(context, "craig.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		StringBuffer createTableSQL;
		
		try {
			createTableSQL = new StringBuffer();
			// IF NOT EXISTS lets these statements run against a database that already holds the
			// tables.
			createTableSQL.append("CREATE TABLE  IF NOT EXISTS t_config(");  
			createTableSQL.append("key TEXT UNIQUE NOT NULL,");
			createTableSQL.append("value TEXT );");
			database.execSQL(createTableSQL.toString());
			
			createTableSQL = new StringBuffer();
			createTableSQL.append("CREATE TABLE  IF NOT EXISTS t_day(");  
			createTableSQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
			createTableSQL.append("date TEXT NOT NULL,");
			createTableSQL.append("value TEXT,");
			createTableSQL.append("type INT);");
			database.execSQL(createTableSQL.toString());
			
			createTableSQL = new StringBuffer();
			createTableSQL.append("CREATE TABLE  IF NOT EXISTS t_halfhour(");  
			createTableSQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
			createTableSQL.append("date TEXT NOT NULL,");
			createTableSQL.append("value TEXT,");
			createTableSQL.append("type INT);");
			database.execSQL(createTableSQL.toString());
			
		} catch (Exception e) {
		}
	}

	/**
	 * The version passed to the constructor stays 1, so this is not called and existing tables are
	 * kept as they are.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase database,
			int oldVersion, int newVersion) {
		
	}
}
