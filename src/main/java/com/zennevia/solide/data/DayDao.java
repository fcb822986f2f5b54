/*
 * Reads and writes one value per date and type in t_day; saveDay removes any existing row before
 * inserting, so getDayValue, which reads the first match, sees the latest value.
 */
package com.zennevia.solide.data;

import android.content.Context;
import android.database.Cursor;

import com.zennevia.solide.util.ExceptionLogger;

/**
 * 
 * 日数据DAO类 
 * 
 */
public final class DayDao extends BaseDao{
	
	/**
	 * 构造函数
	 */
	public DayDao(Context context){
		super(context);
	}
	
	/**
	 * 根据日期和类型获取日数据值
	 * @param date String
	 * @return 
	 */
	public final String getDayValue(String date,int type){
		StringBuffer sql;
		String value=null;
		Cursor cursor=null;
		try
		{
			sql = new StringBuffer();
			sql.append("select * from t_day"); 	
			sql.append(" where date").append("=?");
			sql.append(" and type");
			// type is an int written into the SQL text, and only date is bound as an argument.
			sql.append('=').append(type);
			
			cursor=this.rawQuery(sql.toString(),new String[] { date });
			if(cursor!=null && cursor.moveToNext())
			{
				// Columns are _id, date, value and type, so index 2 is value; errors are logged
				// and give null.
				value=cursor.getString(2);
			}
		}catch(Exception e){
			ExceptionLogger.logException(getClass(), e);
		}finally{
			try {
				cursor.close();
			} catch (Exception e2) {
			}	
		}
		return value;
	}

	public final void saveDay(String date,String value,int type)
	{
		// a day synced again replaces its total: getDayValue reads the first row
		this.execute("DELETE FROM t_day WHERE date=? and type=?", new Object[] { date, type });
		Object[] valuesNewRecord;
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO t_day(");
		sql.append("date,");
		sql.append("value,");
		sql.append("type) values(?,?,?)");
		valuesNewRecord = new Object[] { date, value,type};
		// The delete and this insert run as two separate statements, not in one transaction.
		this.execute(sql.toString(), valuesNewRecord);
		
	}

	
}
