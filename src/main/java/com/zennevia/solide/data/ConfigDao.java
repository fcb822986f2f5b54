/*
 * Stores key/value settings in t_config: getConfig reads a key's value through queryConfig,
 * saveConfig inserts a new pair and removeConfig deletes a key, all through the handle recovery in
 * BaseDao.
 */
package com.zennevia.solide.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteMisuseException;

import com.zennevia.solide.util.ExceptionLogger;

/**
 * 
 * 配置DAO类 
 * 
 */
public final class ConfigDao extends BaseDao{
	
	/**
	 * 构造函数
	 */
	public ConfigDao(Context context){
		super(context);
	}
	
	private String queryConfig(String key) {
		StringBuffer sql;
		String config=null;
		Cursor cursor=null;
			try{
				sql = new StringBuffer();
				sql.append("select * from t_config"); 	
				sql.append(" where key").append("=?");					
				String[] sqlparam = {key};

				cursor=this.rawQuery(sql.toString(),sqlparam);
				if(cursor!=null && cursor.moveToNext())
				{
					// Column 0 is key and column 1 is value; only the first match is read, and no
					// match gives null.
					config=cursor.getString(1);
				}
			}finally{
				try {
					cursor.close();
				} catch (Exception e2) {
				}
			}
		return config;
	}
	/**
	 * 获取配置信息类值
	 * @param key String
	 * @return 
	 */
	public final String getConfig(String key){
		String config=null;	
		try {
			// A misuse error is logged and the query is tried once more; any failure leaves null,
			// so callers can't tell a missing key from an error.
			config = queryConfig(key);
		} catch (SQLiteMisuseException e) {
			ExceptionLogger.logException(getClass(), e);	
			try {
				config = queryConfig(key);
			} catch (Exception e1) {
				ExceptionLogger.logException(getClass(), e1);
			}
		} catch (Exception e) {
			ExceptionLogger.logException(getClass(), e);
		}
		return config;
		
	}
	/**
	 * 保存配置类信息 
	 * @param key String
	 * @param value String
	 */
	public final void saveConfig(String key,String value){
		Object[] valuesNewRecord;
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO t_config("); 				
		sql.append("key,");	
		sql.append("value) values(?,?)");
		valuesNewRecord = new Object[] { key, value};
		// Because key is UNIQUE, inserting a key that already exists fails with a constraint
		// exception that execute passes on, so removeConfig must run first to change a value.
		this.execute(sql.toString(), valuesNewRecord);
	}
	
	/**
	 * 删除配置类信息 
	 * @param key String
	 */
	public final void removeConfig(String key) {
		StringBuffer sql;
		sql = new StringBuffer();
		sql.append("DELETE FROM t_config"); 
		sql.append(" WHERE key").append("=?");
		Object[] sqlparam = {key};
		this.execute(sql.toString(),sqlparam);
	}

	
	
}
