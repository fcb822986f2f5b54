package com.zennevia.solide;

import android.util.Log;
import android.view.View;

final class GraphicalClickListener implements View.OnClickListener {
    final Graphical2Activity activity;

    GraphicalClickListener(Graphical2Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        org.achartengine.model.SeriesSelection clickedPoint = this.activity.chartView.a();
        if (clickedPoint != null) {
            Log.d("GraphicalActivity", new StringBuilder(String.valueOf(clickedPoint.e())).append("<-->").append(clickedPoint.f()).append("Chart element in series index ").append(clickedPoint.a()).append(" data point index ").append(clickedPoint.b()).append(" was clicked closest point value X=").append(clickedPoint.c()).append(", Y=").append(clickedPoint.d()).toString());
        }
    }
}
