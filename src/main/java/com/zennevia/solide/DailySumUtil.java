/*
 * Works on one day given as a date string. daySum adds up the half-hour values between that day's
 * 00:00:00 and 23:59:59, and hasDayRecords asks the DAO about records relative to the start of
 * that day.
 */
package com.zennevia.solide;

import java.util.ArrayList;

import com.zennevia.solide.data.HalfHourDao;
import com.zennevia.solide.data.TimeValue;
import com.zennevia.solide.util.ValueUtils;

public final class DailySumUtil {
    /**
     * A null list from the DAO gives 0.0; null entries are skipped and unparsable values count as
     * zero.
     */
    private static double sumRecords(HalfHourDao HalfHourDao, String beginDate, String endDate, int dataType) {
        new StringBuilder(String.valueOf(beginDate)).append("<----getValue--->").append(endDate).toString();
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

    /**
     * Passes only the day's midnight to hasEarlierRecord, so the answer depends on how that DAO
     * method compares records against it.
     */
    public static boolean hasDayRecords(HalfHourDao HalfHourDao, String day, int dataType) {
        return HalfHourDao.hasEarlierRecord(new StringBuilder(String.valueOf(day)).append(" 00:00:00").toString(), dataType);
    }

    /**
     * For a day string d the range is d + " 00:00:00" to d + " 23:59:59", so d must already be in
     * the date format the DAO stores.
     */
    public static double daySum(HalfHourDao HalfHourDao, String day, int dataType) {
        return sumRecords(HalfHourDao, new StringBuilder(String.valueOf(day)).append(" 00:00:00").toString(), new StringBuilder(String.valueOf(day)).append(" 23:59:59").toString(), dataType);
    }
}
