/*
 * Keeps half-hour values in t_halfhour, keyed by date text and type. saveHalfHour probes for an
 * existing row, then updates it or inserts a new one. hasEarlierRecord tests for any row dated
 * before a given date, and getValuesInRange returns the date/value pairs between two dates
 * inclusive as TimeValue objects. Read errors are logged, not thrown, and come back as null or
 * false.
 */
package com.zennevia.solide.data;

import android.content.Context;
import android.database.Cursor;

import com.zennevia.solide.util.ExceptionLogger;

import java.util.ArrayList;

public final class HalfHourDao extends BaseDao {

	public HalfHourDao(Context context) {
		super(context);
	}

	/**
	 * Index 1 is the date column, not value, so this returns the matched date; that is non-null
	 * whenever a row exists, which is all saveHalfHour checks.
	 */
	private String getHalfHourValue(String date, int type) {
		StringBuffer stringbuffer;
		Cursor cursor;
		String value;
		cursor = null;
		value = null;
		try {
			stringbuffer = new StringBuffer();
			stringbuffer.append("select * from t_halfhour");
			stringbuffer.append(" where date");
			stringbuffer.append("=?");
			stringbuffer.append(" and type");
			stringbuffer.append('=').append(type);
			
			cursor = rawQuery(stringbuffer.toString(), new String[] { date });
			if (cursor != null && cursor.moveToNext())
				value = cursor.getString(1);
		} catch (Exception exception) {
			ExceptionLogger.logException(getClass(), exception);
		}
		finally {
			try {
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {
			}
		}
		return value;
	}

	public final void saveHalfHour(String date, String value, int type) {
		// A lookup that throws is logged and returns null, so that case falls back to an insert.
		if (getHalfHourValue(date, type) != null) {
			StringBuffer sql = new StringBuffer();
			sql.append("UPDATE t_halfhour");
			sql.append(" set value").append("=?");
			sql.append(" where date").append("=? and type").append("=?");
			Object bindArgs[] = new Object[3];
			bindArgs[0] = value;
			bindArgs[1] = date;
			bindArgs[2] = Integer.valueOf(type);
			execute(sql.toString(), bindArgs);
		} else {
			StringBuffer sql = new StringBuffer();
			sql.append("INSERT INTO t_halfhour(");
			sql.append("date,");
			sql.append("value,");
			sql.append("type) values(?,?,?)");
			execute(sql.toString(), (new Object[] { date, value, Integer.valueOf(type)
			}));
		}
	}

	public final boolean hasEarlierRecord(String date, int type) {
		boolean flag;
		Cursor cursor;
		cursor = null;
		flag = false;
		try {
			StringBuffer stringbuffer = new StringBuffer();
			stringbuffer.append("select * from t_halfhour");
			stringbuffer.append(" where date");
			// Dates are TEXT, so this compares strings and follows the text order of the dates.
			stringbuffer.append("<?");
			stringbuffer.append(" and type");
			stringbuffer.append('=').append(type);
			
			cursor = rawQuery(stringbuffer.toString(), new String[] { date });
			// Any single matching row is enough to return true.
			if (cursor != null && cursor.getCount() > 0)
				flag = true;
		} catch (Exception exception) {
			ExceptionLogger.logException(getClass(), exception);
		}
		finally {
			try {
				if (cursor != null)
					cursor.close();
				
			} catch (Exception e) {
			}
		}
		return flag;
	}

	public final ArrayList getValuesInRange(String startDate, String endDate,
			int type) {
		StringBuffer stringbuffer;
		Cursor cursor;
		ArrayList list;
		cursor = null;
		list = null;
		
		try {
			stringbuffer = new StringBuffer();
			stringbuffer.append("select * from t_halfhour");
			stringbuffer.append(" where date");
			stringbuffer.append(">=?");
			stringbuffer.append(" and date");
			stringbuffer.append("<=?");
			stringbuffer.append(" and type");
			stringbuffer.append('=').append(type);
			
			cursor = rawQuery(stringbuffer.toString(), new String[] { startDate, endDate });
			if (cursor != null) {
				// The list is sized from the row count; it stays null if the query throws before
				// this point, and it is empty when nothing matches.
				list = new ArrayList<TimeValue>(cursor.getCount());
				do {
					if (!cursor.moveToNext())
						break;
					TimeValue timevalue = new TimeValue();
					// Column 1 is date and column 2 is value; there is no ORDER BY, so rows come
					// in whatever order SQLite returns them.
					String s = cursor.getString(1);
					timevalue.date = s;
					s = cursor.getString(2);
					timevalue.value = s;
					list.add(timevalue);
				} while (true);
			}

		} catch (Exception exception) {
			ExceptionLogger.logException(getClass(), exception);
		}
		finally {
			try {
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {
			}
		}
		
		return list;
	}
}
