/*
 * Turns a tap on the running screen's chart into the time range, value and unit of the selected
 * point, written to static fields on TabMainActivity. The point index plus chartOffset picks a
 * half-hour slot, the y value is formatted with the activity's decimalFormat, and tabIndex chooses
 * steps, a distance in miles or km, or kcal.
 */
package com.zennevia.solide;

import android.view.View;

final class RunningChartClickListener implements View.OnClickListener {
    final RunningActivity activity;

    RunningChartClickListener(RunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        org.achartengine.model.SeriesSelection clickedPoint = this.activity.chartView.getCurrentSeriesAndPoint();
        if (clickedPoint != null) {
            // Clearing all three first means a tabIndex other than 0, 1 or 2 leaves selectedUnit
            // null.
            TabMainActivity.selectedDate = null;
            TabMainActivity.selectedValue = null;
            TabMainActivity.selectedUnit = null;
            int pIndex = TabMainActivity.chartOffset + clickedPoint.getPointIndex();
            new StringBuilder("pIndex---------------->").append(pIndex).toString();
            // each point covers half an hour: odd indexes hh:01-hh:30, even indexes hh:31-(hh+1):00
            if (pIndex == 1) {
                TabMainActivity.selectedDate = "00:01-00:30";
            } else if (pIndex == 48) {
                TabMainActivity.selectedDate = "23:31-24:00";
            } else if (pIndex % 2 == 0) {
                // Example: pIndex 10 gives "04:31-05:00" and pIndex 20 gives "09:31-10:00"; the
                // thresholds pad single-digit hours with a zero.
                TabMainActivity.selectedDate = new StringBuilder(String.valueOf(pIndex < 22 ? "0" : "")).append((pIndex / 2) - 1).append(":31-").append(pIndex < 20 ? "0" : "").append(pIndex / 2).append(":00").toString();
            } else {
                // Example: pIndex 19 gives "09:01-09:30" and pIndex 21 gives "10:01-10:30".
                TabMainActivity.selectedDate = new StringBuilder(String.valueOf(pIndex < 20 ? "0" : "")).append(pIndex / 2).append(":01-").append(pIndex < 20 ? "0" : "").append(pIndex / 2).append(":30").toString();
            }
            double dy = clickedPoint.getValue();
            // Negative values are shown as 0.
            if (dy < 0.0d) {
                TabMainActivity.selectedValue = "0";
            } else {
                TabMainActivity.selectedValue = this.activity.decimalFormat.format(dy);
            }
            String measure;
            if (this.activity.tabIndex == 0) {
                TabMainActivity.selectedUnit = "steps";
            } else if (this.activity.tabIndex == 1) {
                // Any value except a stored "Metric", including no setting at all, counts as
                // imperial.
                measure = this.activity.settings.getConfig("measure");
                if (measure == null || !measure.equals("Metric")) {
                    TabMainActivity.selectedUnit = "mile";
                } else {
                    TabMainActivity.selectedUnit = "km";
                }
                if (dy < 0.0d) {
                    TabMainActivity.selectedValue = "0";
                } else if (measure == null || !measure.equals("Metric")) {
                    if (measure != null) {
                        // The value is treated as feet, so 10560 becomes 2 miles; with no measure
                        // setting, selectedValue keeps the unconverted figure formatted above.
                        TabMainActivity.selectedValue = this.activity.decimalFormat.format(dy / 5280.0d);
                    }
                } else {
                    // The value is treated as metres, so 2500 becomes 2.5 before formatting.
                    TabMainActivity.selectedValue = this.activity.decimalFormat.format(dy / 1000.0d);
                }
            } else if (this.activity.tabIndex == 2) {
                TabMainActivity.selectedUnit = "kcal";
            }
        }
    }
}
