/*
 * Holds static helpers for rounding, lenient number parsing, date formatting, localized week
 * labels and blank checks. The parsers and formatters swallow exceptions and return a default
 * value (-1, 0 or null) instead of throwing.
 */
package com.zennevia.solide.util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public final class ValueUtils {
	public static int toRoundedInt(double v) {
		// HALF_UP rounds ties away from zero, so 2.5 gives 3 and -2.5 gives -3.
		BigDecimal result = new BigDecimal(v);
		return result.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}

	/**
	 * Returns -1 for null or unparsable text, which cannot be told apart from a parsed "-1".
	 */
	public static int parseIntOrDefault(String v) {
		return parseIntOr(v, -1);
	}

	/**
	 * Any parse failure, including null input, leaves the default in place.
	 */
	public static int parseIntOr(String v, int defaultValue) {
		int result = defaultValue;
		try {
			result = Integer.parseInt(v);
		} catch (Exception e) {
		}
		return result;
	}

	public static double parseDoubleOrZero(String v) {
		double result = 0;
		try {
			result = Double.parseDouble(v);
		} catch (Exception e) {
		}
		return result;
	}

	private static String formatDate(Date date, String pattern) {
		String dateString = null;
		SimpleDateFormat dateFormat;
		try {
			// Returns null when the date is null or the pattern is invalid.
			dateFormat = new SimpleDateFormat(pattern);
			dateString = dateFormat.format(date);
		} catch (Exception e) {
		}
		return dateString;
	}

	private static String formatDateLocale(Date date, String pattern) {
		String dateString = null;
		SimpleDateFormat dateFormat;
		try {
			// Uses the default locale, so month names in the patterns below follow the device
			// language.
			dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
			dateString = dateFormat.format(date);
		} catch (Exception e) {
		}
		return dateString;
	}

	// yyyy-MM-dd HH:mm:ss
	public static String formatDateTime(Date date) {
		String pattern = "yyyy-MM-dd HH:mm:ss";
		return formatDate(date, pattern);
	}

	// yyyy-MM-dd 00:00:00
	public static String formatDayStart(Date date) {
		// The digits are not pattern letters, so they appear as written and only the date part
		// varies.
		String pattern = "yyyy-MM-dd 00:00:00";
		return formatDate(date, pattern);
	}

	// yyyy-MM-dd
	public static String formatDay(Date date) {
		String pattern = "yyyy-MM-dd";
		return formatDate(date, pattern);
	}

	// yyyy-MM-dd 23:59:59
	public static String formatDayEnd(Date date) {
		String pattern = "yyyy-MM-dd 23:59:59";
		return formatDate(date, pattern);
	}

	// dd MMM.,yyyy
	public static String formatDayMonthYear(Date date) {
		String pattern = "dd MMM.,yyyy";
		return formatDateLocale(date, pattern);
	}

	// MMM.,yyyy
	public static String formatMonthYear(Date date) {
		String pattern = "MMM.,yyyy";
		return formatDateLocale(date, pattern);
	}

	// yyyy
	public static String formatYear(Date date) {
		String pattern = "yyyy";
		return formatDateLocale(date, pattern);
	}

	public static String formatWeekOfYear(Date date) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		// Week number and week-year use the default locale's week rules, so early-January days can
		// belong to the previous year's last week.
		int week = gc.get(GregorianCalendar.WEEK_OF_YEAR);
		int year = gc.getWeekYear();

		StringBuffer sb = new StringBuffer();
		String lang = Locale.getDefault().getLanguage();
		String result = "";
		// Chinese puts the year first. Spanish and French put the week number first and pick an
		// ordinal suffix for it.
		if (lang.equals("zh")) {
			sb.append(year).append("年").append("第").append(week).append("周");
			result = sb.toString();
		} else if (lang.equals("es")) {
			StringBuffer sbool = new StringBuffer();
			if (week == 1 || week == 3)
				sbool.append("ra ");
			else if (week == 2)
				sbool.append("da ");
			else
				sbool.append("a ");
			sb.append(week).append(sbool).append("semana,")
					.append(year);
			result = sb.toString();
		} else if (lang.equals("fr")) {
			StringBuffer sbool = new StringBuffer();
			if (week == 1)
				sbool.append("ère ");
			else if (week == 2)
				sbool.append("nde ");
			else
				sbool.append("ème ");
			sb.append(week).append(sbool).append("semaine,")
					.append(year);
			result = sb.toString();
		} else {
			// English ordinals: 11 through 19 take "th", and the rest go by the last digit. So 12
			// gives "12th", 22 gives "22nd" and 31 gives "31st".
			if (week > 10 && week < 20) {
				// "w" is the week number and "YYYY" is the week-year, so the year matches the
				// week's year rather than the calendar year.
				result = formatDateLocale(date, "w'th Week',YYYY");
			} else {
				if (week % 10 == 1) {
					result = formatDateLocale(date, "w'st Week',YYYY");
				} else if (week % 10 == 2) {
					result = formatDateLocale(date, "w'nd Week',YYYY");
				} else if (week % 10 == 3) {
					result = formatDateLocale(date, "w'rd Week',YYYY");
				} else {
					result = formatDateLocale(date, "w'th Week',YYYY");
				}
			}
		}
		return result;
	}

	/**
	 * Lowercase hex characters indexed by nibble value 0 through 15.
	 */
	public static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static boolean isBlank(String v) {
		// Null, empty or whitespace-only strings all count as blank.
		return v == null ? true : v.trim().equals("");
	}
}
