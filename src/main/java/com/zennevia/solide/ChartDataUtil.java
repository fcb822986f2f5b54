/*
 * Builds per-day totals for one calendar month from half-hour records, for charting. Both public
 * methods size an array to the month of the given date, walk one Calendar through each day of it,
 * ask HalfHourDao for that day's records between the formatted day start and day end, and add up
 * the parsed values. The feet variant also scales each positive day total when
 * TabMainActivity.unitSystem is non-zero.
 */
package com.zennevia.solide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import com.zennevia.solide.data.HalfHourDao;
import com.zennevia.solide.data.TimeValue;
import com.zennevia.solide.util.ValueUtils;

public final class ChartDataUtil {
    /**
     * Adds every non-null record in the range, parsing each value through parseDoubleOrZero so
     * unparsable values count as zero; a null or empty list gives 0.0.
     */
    private static double sumRecords(HalfHourDao HalfHourDao, String beginDate, String endDate, int dataType) {
        ArrayList<TimeValue> results = HalfHourDao.getValuesInRange(beginDate, endDate, dataType);
        if (results == null) {
            return 0.0;
        }
        double daySum = 0.0;
        int size = results.size();
        for (int index = 0; index < size; index++) {
            TimeValue tv = (TimeValue) results.get(index);
            if (tv != null) {
                daySum += ValueUtils.parseDoubleOrZero(tv.value);
            }
        }
        return daySum;
    }

    public static double[] dailyValues(HalfHourDao HalfHourDao, Date date, int dataType) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Field 5 is Calendar.DAY_OF_MONTH, so maxDays is the length of the date's month, for
        // example 30 for April, giving one slot per day with index 0 for day 1.
        int maxDays = cal.getActualMaximum(5);
        new StringBuilder("getActualMaximum------------->").append(maxDays).toString();
        double[] values = new double[maxDays];
        for (int day = 0; day < maxDays; day++) {
            // Only the day field changes on the shared Calendar, so the month and year of date are
            // kept for every query.
            cal.set(5, day + 1);
            Date dd = cal.getTime();
            values[day] = sumRecords(HalfHourDao, ValueUtils.formatDayStart(dd), ValueUtils.formatDayEnd(dd), dataType);
        }
        return values;
    }

    /**
     * Same day walk as dailyValues, with the summing done inline so the unit scaling can be
     * applied to each day's total.
     */
    public static double[] dailyValuesFeet(HalfHourDao HalfHourDao, Date date, int dataType) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int maxDays = cal.getActualMaximum(5);
        double[] values = new double[maxDays];
        for (int day = 0; day < maxDays; day++) {
            cal.set(5, day + 1);
            Date dd = cal.getTime();
            String st = ValueUtils.formatDayStart(dd);
            String et = ValueUtils.formatDayEnd(dd);
            double daySum = 0.0;
            ArrayList<TimeValue> results = HalfHourDao.getValuesInRange(st, et, dataType);
            if (results != null) {
                int size = results.size();
                for (int index = 0; index < size; index++) {
                    TimeValue tv = (TimeValue) results.get(index);
                    if (tv != null) {
                        daySum += ValueUtils.parseDoubleOrZero(tv.value);
                    }
                }
            }
            // metres to feet when the imperial unit system is selected
            if (daySum > 0.0 && TabMainActivity.unitSystem != 0) {
                daySum *= 3.280839895013123d;
            }
            values[day] = daySum;
        }
        return values;
    }
}
