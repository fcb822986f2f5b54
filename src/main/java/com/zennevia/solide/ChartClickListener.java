/*
 * Turns a tap on a statistics chart point into the date, value and unit strings stored in
 * TabMainActivity's static selected fields, using the period mode, type and reference dates held
 * by StatisticsActivity.
 */
package com.zennevia.solide;

import android.view.View;

import com.zennevia.solide.util.ValueUtils;

import java.util.Calendar;

final class ChartClickListener implements android.view.View.OnClickListener {

	private final StatisticsActivity activity;

	ChartClickListener(final StatisticsActivity statisticsActivity) {
		activity = statisticsActivity;
	}

	@Override
	public final void onClick(final View v) {
		final org.achartengine.model.SeriesSelection currentSeriesAndPoint = activity.chartView
				.getCurrentSeriesAndPoint();
		if (currentSeriesAndPoint != null) {
			// All three are cleared first, so a type with no unit branch leaves selectedUnit null
			// rather than keeping an earlier one.
			TabMainActivity.selectedDate = null;
			TabMainActivity.selectedValue = null;
			TabMainActivity.selectedUnit = null;
			// The point index is shifted by the shared chartOffset before it is mapped to a date.
			final int pIndex = TabMainActivity.chartOffset+currentSeriesAndPoint.getPointIndex();


			if (activity.periodMode == 2) {
				final Calendar c = Calendar.getInstance();
				c.setTime(activity.weekDate);
				// Counts back from weekDate, so pIndex 6 is weekDate itself and pIndex 0 is six
				// days earlier.
				c.add(Calendar.DATE, -(6 - pIndex));
				TabMainActivity.selectedDate = ValueUtils.formatDayMonthYear(c
						.getTime());
			} else if (activity.periodMode == 3) {
				final Calendar c = Calendar.getInstance();
				c.setTime(activity.monthDate);
				// Day numbers are one-based, so pIndex 0 selects the 1st of monthDate's month.
				c.set(Calendar.DAY_OF_MONTH, pIndex + 1);
				TabMainActivity.selectedDate = ValueUtils.formatDayMonthYear(c
						.getTime());
			} else {
				final Calendar c = Calendar.getInstance();
				c.setTime(activity.yearDate);
				// Calendar.MONTH is zero-based, so pIndex 0 is January of yearDate's year.
				c.set(Calendar.MONTH, pIndex);
				TabMainActivity.selectedDate = ValueUtils.formatMonthYear(c
						.getTime());
			}
			final double tempValue = currentSeriesAndPoint.getValue();
			if (tempValue < 0) {
				TabMainActivity.selectedValue = "0";
			} else {
				TabMainActivity.selectedValue = activity.decimalFormat
						.format(tempValue);
			}
			if (activity.selectedType == 0) {
				TabMainActivity.selectedUnit = "steps";
			} else if (activity.selectedType == 1) {
				final String uValues = activity.configDao.getConfig("measure");
				// Any stored measure other than "Metric", including none, gives miles.
				if (uValues!=null &&uValues.equals("Metric")) {
					TabMainActivity.selectedUnit = "km";
				} else {
					TabMainActivity.selectedUnit = "mile";
				}

				if (tempValue < 0) {
					TabMainActivity.selectedValue = "0";
				} else {
					// formatDistance gets 0 for metric and 1 otherwise; with no stored measure the
					// decimalFormat text set above stays.
					if (uValues!=null &&uValues.equals("Metric")) {
						TabMainActivity.selectedValue = StatisticsActivity.formatDistance(tempValue,0);
					}
					else if(uValues!=null){
						TabMainActivity.selectedValue = StatisticsActivity.formatDistance(tempValue,1);
					}
				}
			} else if (activity.selectedType == 2) {
				TabMainActivity.selectedUnit = "kcal";
			}
		}
	}
}
