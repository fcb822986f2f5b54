/*
 * Builds twelve monthly totals for the year of the given date from half-hour records. Each method
 * first computes, with one Calendar, the formatted start of the first day and end of the last day
 * of every month, then asks HalfHourDao for each range and adds up the parsed values. The feet
 * variant also scales each positive monthly total when TabMainActivity.unitSystem is non-zero.
 */
package com.zennevia.solide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import com.zennevia.solide.data.HalfHourDao;
import com.zennevia.solide.data.TimeValue;
import com.zennevia.solide.util.ValueUtils;

public final class YearlySumUtil {
    /**
     * Index 0 holds January and index 11 December; a month with no records or a null result list
     * stays 0.0.
     */
    public static double[] yearlyValues(HalfHourDao HalfHourDao, Date date, int dataType) {
        double[] values = new double[12];
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String[] beginDates = new String[12];
        String[] endDates = new String[12];
        for (int month = 0; month < 12; month++) {
            // Field 2 is Calendar.MONTH and field 5 is DAY_OF_MONTH.
            cal.set(2, month);
            // Day 1 is set before getTime resolves the fields, so a source day such as 31 cannot
            // roll a short month over into the next one.
            cal.set(5, 1);
            beginDates[month] = ValueUtils.formatDayStart(cal.getTime());
            // getActualMaximum gives the month's last day, for example 28 or 29 for February, so
            // the end string covers the whole month.
            cal.set(5, cal.getActualMaximum(5));
            endDates[month] = ValueUtils.formatDayEnd(cal.getTime());
        }
        for (int month = 0; month < 12; month++) {
            String st = beginDates[month];
            String et = endDates[month];
            double monthSum = 0.0;
            // One DAO query is made per month, twelve per call.
            ArrayList<TimeValue> results = HalfHourDao.getValuesInRange(st, et, dataType);
            if (results != null) {
                int size = results.size();
                for (int index = 0; index < size; index++) {
                    TimeValue tv = (TimeValue) results.get(index);
                    if (tv != null) {
                        monthSum += ValueUtils.parseDoubleOrZero(tv.value);
                    }
                }
            }
            values[month] = monthSum;
        }
        return values;
    }

    /**
     * Same ranges and sums as yearlyValues; only the per-month unit scaling differs.
     */
    public static double[] yearlyValuesFeet(HalfHourDao HalfHourDao, Date date, int dataType) {
        double[] values = new double[12];
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String[] beginDates = new String[12];
        String[] endDates = new String[12];
        for (int month = 0; month < 12; month++) {
            cal.set(2, month);
            cal.set(5, 1);
            beginDates[month] = ValueUtils.formatDayStart(cal.getTime());
            cal.set(5, cal.getActualMaximum(5));
            endDates[month] = ValueUtils.formatDayEnd(cal.getTime());
        }
        for (int month = 0; month < 12; month++) {
            String st = beginDates[month];
            String et = endDates[month];
            double monthSum = 0.0;
            ArrayList<TimeValue> results = HalfHourDao.getValuesInRange(st, et, dataType);
            if (results != null) {
                int size = results.size();
                for (int index = 0; index < size; index++) {
                    TimeValue tv = (TimeValue) results.get(index);
                    if (tv != null) {
                        monthSum += ValueUtils.parseDoubleOrZero(tv.value);
                    }
                }
            }
            // metres to feet when the imperial unit system is selected
            if (monthSum > 0.0 && TabMainActivity.unitSystem != 0) {
                monthSum *= 3.280839895013123d;
            }
            values[month] = monthSum;
        }
        return values;
    }
}
