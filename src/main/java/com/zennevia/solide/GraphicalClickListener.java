/*
 * Click handler for the chart view that logs the chart point nearest the tap.
 */
package com.zennevia.solide;

import android.util.Log;
import android.view.View;

final class GraphicalClickListener implements View.OnClickListener {
    final GraphicalActivity activity;

    GraphicalClickListener(GraphicalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // When no point is selected the result is null and nothing is logged.
        org.achartengine.model.SeriesSelection clickedPoint = this.activity.chartView.getCurrentSeriesAndPoint();
        if (clickedPoint != null) {
            // The debug line holds the series title, tap x, series index, point index and the
            // point's x and y values.
            Log.d("GraphicalActivity", new StringBuilder(String.valueOf(clickedPoint.getSeriesTitle())).append("<-->").append(clickedPoint.getTapX()).append("Chart element in series index ").append(clickedPoint.getSeriesIndex()).append(" data point index ").append(clickedPoint.getPointIndex()).append(" was clicked closest point value X=").append(clickedPoint.getXValue()).append(", Y=").append(clickedPoint.getValue()).toString());
        }
    }
}
