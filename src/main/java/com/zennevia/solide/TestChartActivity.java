/*
 * Draws a fixed stacked bar chart of 24 values with achartengine inside the ll2 layout, and
 * attaches a TestChartClickListener to the chart view. buildDataSet and buildRenderer turn the
 * parallel title, value and color arrays into the dataset and renderer that BarChart needs.
 */
package com.zennevia.solide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.zennevia.craig.R;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;

public class TestChartActivity extends Activity {

	org.achartengine.GraphicalView chartView;

	/**
	 * titles[i] pairs with values.get(i), so values needs at least as many arrays as there are
	 * titles, and each array becomes one series.
	 */
	private static org.achartengine.model.XYMultipleSeriesDataset buildDataSet(String[] titles,
			List<double[]> values) {
		org.achartengine.model.XYMultipleSeriesDataset dataset = new org.achartengine.model.XYMultipleSeriesDataset();
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			CategorySeries series = new CategorySeries(titles[i]);
			double[] v = values.get(i);
			int seriesLength = v.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(v[k]);
			}
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}

	/**
	 * Adds one SimpleSeriesRenderer per color, in order, so colors[i] styles series i.
	 */
	private static org.achartengine.renderer.XYMultipleSeriesRenderer buildRenderer(int[] colors) {
		org.achartengine.renderer.XYMultipleSeriesRenderer renderer = new org.achartengine.renderer.XYMultipleSeriesRenderer();
		renderer.O();
		
		renderer.c();
		renderer.setTextSize(15f);
		renderer.z();

		int length = colors.length;
		for (int i = 0; i < length; i++) {
			org.achartengine.renderer.SimpleSeriesRenderer r = new org.achartengine.renderer.SimpleSeriesRenderer();
			r.setColor(colors[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);

		// One title, one value array and one color keep the three arrays aligned.
		String[] titles = new String[] { "2008" };
		List values = new ArrayList<double[]>();
		values.add(new double[] { 14230, 12300, 14240, 15244, 15900, 19200,
				22030, 21200, 19500, 15500, 12600, 14000,14230, 12300, 14240,
				15244, 15900, 19200, 22030, 21200, 19500, 15500, 12600, 14000

		});

		int[] colors = new int[] { Color.GREEN };
		org.achartengine.renderer.XYMultipleSeriesRenderer renderer = buildRenderer(colors);
		renderer.f();
		renderer.h();
		renderer.setLabelsColor(Color.RED);
		renderer.setAxesColor(Color.RED);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.aj();
		renderer.ak();
		renderer.ac();
		renderer.p();
		renderer.t();
		renderer.l();
		renderer.an();
		renderer.ar();
		renderer.ap();
		// achartengine reads margins in the order top, left, bottom, right.
		int[] margins = new int[] { 0, 60, 85, 10 };
		renderer.setMargins(margins);
		renderer.K();
		renderer.setChartTitle("Monthly sales in the last 2 years");
		renderer.setXTitle("Month");
		renderer.setYTitle("Units sold");
		renderer.P();
		// The X maximum of 24.5 and the 24 X labels match the 24 values.
		renderer.setXAxisMax(24.5);
		renderer.Q();
		// 24000 lies above the largest value, 22030, so every bar fits.
		renderer.setYAxisMax(24000.0);
		// These calls replace the red axis and label colors set earlier, because the later call
		// wins.
		renderer.setAxesColor(Color.GRAY);
		renderer.setLabelsColor(Color.LTGRAY);
		renderer.setXLabels(24);
		renderer.setYLabels(3);
		
		renderer.setXLabelsAlign(Paint.Align.LEFT);
		renderer.setYLabelsAlign(Paint.Align.LEFT);
		renderer.setZoomButtonsVisible(true);
		renderer.I();
		renderer.aa();
		
		BarChart chart = new BarChart(
				buildDataSet(titles, values), renderer, BarChart.Type.STACKED);
		chartView=new org.achartengine.GraphicalView(this, chart);
		LinearLayout chartLayout = (LinearLayout) findViewById(R.id.ll2);
		chartLayout.addView(chartView);
		chartView.setOnClickListener(new TestChartClickListener(this));

	}
}
