/*
 * Builds 49-slot arrays of half-hourly totals for one day from HalfHourDao rows. Each slot adds up
 * the values the DAO returns for a 30-minute time-string range. The "InUnits" variant converts
 * positive sums when TabMainActivity.unitSystem is not 0. Slot 0 is always 0, so half hour n lands
 * at index n+1.
 */
package com.zennevia.solide;

import com.zennevia.solide.data.HalfHourDao;
import com.zennevia.solide.data.TimeValue;
import com.zennevia.solide.util.ValueUtils;

import java.util.ArrayList;

public final class HalfHourStats {
/**
 * A null list gives 0.0, null entries are skipped, and each value string goes through
 * ValueUtils.parseDoubleOrZero.
 */
private static double sumRange(HalfHourDao dao ,
			final String startTime, final String endTime,int type) {
		final ArrayList values = dao.getValuesInRange(startTime,
				endTime, type);
		double resultValue = 0.0;
		if (values != null) {

			final int size = values.size();
			for (int i = 0; i < size; i++) {
				final TimeValue tValue = (TimeValue) values.get(i);
				if (tValue != null) {
					resultValue += ValueUtils
							.parseDoubleOrZero(tValue.value);
				}
			}
		}
		return resultValue;
	}

	public static double[] halfHourlySums(HalfHourDao dao ,final String chartDate,int type) {
		// Holds the 48 half hours plus a leading zero point.
		double[] xyValues = new double[48 + 1];
		xyValues[0] = 0;
		int xIndex = 1;
		for (int hIndex = 0; hIndex < 24; hIndex++) {

			// Hours below 10 get a leading zero so the bounds keep a two-digit "HH:mm:ss" form;
			// for example, hour 9 yields "09:30:00"–"09:59:59" at index 20.
			if (hIndex < 10) {
				xyValues[xIndex++] = sumRange(dao ,chartDate + " 0"
						+ hIndex + ":00:00", chartDate + " 0" + hIndex
						+ ":29:59", type);
				xyValues[xIndex++] = sumRange(dao ,chartDate + " 0"
						+ hIndex + ":30:00", chartDate + " 0" + hIndex
						+ ":59:59", type);
			} else {
				xyValues[xIndex++] = sumRange(dao ,chartDate + " "
						+ hIndex + ":00:00", chartDate + " " + hIndex
						+ ":29:59", type);
				xyValues[xIndex++] = sumRange(dao ,chartDate + " "
						+ hIndex + ":30:00", chartDate + " " + hIndex
						+ ":59:59", type);
			}
		}
		return xyValues;
	}
	
private static double sumRangeInUnits(HalfHourDao dao ,
			final String startTime, final String endTime,int type) {
		final ArrayList values = dao.getValuesInRange(startTime,
				endTime, type);
		double resultValue = 0.0;
		if (values != null) {

			final int size = values.size();
			for (int i = 0; i < size; i++) {
				final TimeValue tValue = (TimeValue) values.get(i);
				if (tValue != null) {
					resultValue += ValueUtils
							.parseDoubleOrZero(tValue.value);
				}
			}
		}
		// Non-metric units: convert metres to feet
		if (resultValue > 0
				&& TabMainActivity.unitSystem != 0) {
			// For example, a sum of 100 becomes about 328.08, while zero or negative sums stay as
			// they are.
			resultValue = resultValue * 3.280839895013123;
		}
		return resultValue;
	}
	
	public static double[] halfHourlyInUnits(HalfHourDao dao ,final String chartDate,int type) {
		// Uses the same 49-slot layout as halfHourlySums; only the sum for each slot differs.
		double[] xyValues = new double[48 + 1];
		xyValues[0] = 0;
		int xIndex = 1;
		for (int hIndex = 0; hIndex < 24; hIndex++) {

			if (hIndex < 10) {
				xyValues[xIndex++] = sumRangeInUnits(dao ,chartDate + " 0"
						+ hIndex + ":00:00", chartDate + " 0" + hIndex
						+ ":29:59", type);
				xyValues[xIndex++] = sumRangeInUnits(dao ,chartDate + " 0"
						+ hIndex + ":30:00", chartDate + " 0" + hIndex
						+ ":59:59", type);
			} else {
				xyValues[xIndex++] = sumRangeInUnits(dao ,chartDate + " "
						+ hIndex + ":00:00", chartDate + " " + hIndex
						+ ":29:59", type);
				xyValues[xIndex++] = sumRangeInUnits(dao ,chartDate + " "
						+ hIndex + ":30:00", chartDate + " " + hIndex
						+ ":59:59", type);
			}
		}
		return xyValues;
	}

}
