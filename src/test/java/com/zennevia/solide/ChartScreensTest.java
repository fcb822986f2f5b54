/*
 * Tests the two chart screens in Robolectric. Each test builds the activity, takes the
 * GraphicalView that the activity puts first in ll2, and taps it with AppHost.touch, which also
 * pumps the main looper so the click gets handled. The first test passes a stacked BarChart and a
 * title in the intent and checks the log line for the tapped bar. The second checks which point
 * the sample chart reports for a tap.
 */
package com.zennevia.solide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.zennevia.craig.R;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The chart screens: a chart passed in an intent, and the sample stacked chart. */
@RunWith(RobolectricTestRunner.class)
public class ChartScreensTest {
	/**
	 * Both chart activities must add their GraphicalView as the first child of ll2, or this cast
	 * fails.
	 */
	private static GraphicalView chartOf(Activity activity) {
		return (GraphicalView) ((LinearLayout) activity.findViewById(R.id.ll2)).getChildAt(0);
	}

	@Test
	public void graphicalShowsThePassedChartAndLogsTheTappedBar() {
		// Two bars with values 3 and 8. The assertion below expects the bar tapped at three
		// quarters of the width to be index 1, whose value is 8.
		CategorySeries series = new CategorySeries("week");
		series.add(3);
		series.add(8);
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(series.toXYSeries());
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		SimpleSeriesRenderer bars = new SimpleSeriesRenderer();
		bars.setColor(Color.GREEN);
		renderer.addSeriesRenderer(bars);
		// Zero margins and the axis maxima fix where each bar lands in the view, and the tap
		// position below depends on that.
		renderer.setMargins(new int[] { 0, 0, 0, 0 });
		renderer.setXAxisMax(2.5);
		renderer.setYAxisMax(10.0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GraphicalActivity.class)
				.putExtra("chart", new BarChart(dataset, renderer, BarChart.Type.STACKED)).putExtra("title", "Week");
		Activity activity = Robolectric.buildActivity(GraphicalActivity.class, intent).setup().get();
		assertEquals("Week", activity.getTitle().toString());
		GraphicalView chart = chartOf(activity);
		float x = chart.getWidth() * 3 / 4f;
		AppHost.touch(chart, x, 50, x, 50);
		// The test passes if any line logged under the GraphicalActivity tag names both index 1
		// and Y=8.0.
		assertTrue(ShadowLog.getLogsForTag("GraphicalActivity").stream()
				.anyMatch(log -> log.msg.contains("data point index 1 was clicked") && log.msg.contains("Y=8.0")));
	}

	@Test
	public void theSampleStackedChartTakesTaps() {
		Activity activity = Robolectric.buildActivity(TestChartActivity.class).setup().get();
		GraphicalView chart = chartOf(activity);
		// The plot is taken to run from x 60 to 10 px short of the right edge. Adding 5.5 of 24
		// slot widths puts the tap in the middle of slot 5, which the asserts expect to be point 5
		// with value 19200.
		float left = 60, right = chart.getWidth() - 10;
		float x = left + 5.5f * (right - left) / 24;
		AppHost.touch(chart, x, 50, x, 50);
		assertEquals(19200, chart.getCurrentSeriesAndPoint().getValue(), 0);
		assertEquals(5, chart.getCurrentSeriesAndPoint().getPointIndex());
	}
}
