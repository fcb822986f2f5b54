// Stand-in for the AChartEngine chart library (org.achartengine), written from this app's callers:
// the chart's ranges, margins, colours and titles. Style switches without arguments keep the default look.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer implements Serializable {
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private int[] margins = { 20, 30, 10, 20 };
	/**
	 * Ranges never set stay fixed here (x 0.5 to 1.5, y 0 to 1), whereas AChartEngine fits a range
	 * that was not set to the data.
	 */
	private double xMin = 0.5;
	private double xMax = 1.5;
	private double yMin = 0;
	private double yMax = 1;
	private float textSize = 10f;
	private int backgroundColor = 0;
	private int axesColor = 0xff888888;
	private int labelsColor = 0xffcccccc;
	private String chartTitle = "";
	private String xTitle = "";
	private String yTitle = "";
	private int xLabels = 5;
	private int yLabels = 5;
	private Paint.Align xLabelsAlign = Paint.Align.CENTER;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private boolean zoomButtons;

	/** Adds a series renderer. */
	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	/** The renderer of the series at that index. */
	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	/** Sets the margins: top, left, bottom, right. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	/** Sets the largest x shown. */
	public void setXAxisMax(double xMax) {
		this.xMax = xMax;
	}

	/** Sets the largest value shown. */
	public void setYAxisMax(double yMax) {
		this.yMax = yMax;
	}

	/** Sets the text size. */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	/** Sets the axes colour. */
	public void setAxesColor(int color) {
		this.axesColor = color;
	}

	/** Sets the labels colour. */
	public void setLabelsColor(int color) {
		this.labelsColor = color;
	}

	/** Sets the background colour. */
	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	/** Sets the chart title. */
	public void setChartTitle(String title) {
		this.chartTitle = title;
	}

	/** Sets the x axis title. */
	public void setXTitle(String title) {
		this.xTitle = title;
	}

	/** Sets the y axis title. */
	public void setYTitle(String title) {
		this.yTitle = title;
	}

	/** Sets how many x labels. */
	public void setXLabels(int count) {
		this.xLabels = count;
	}

	/** Sets how many y labels. */
	public void setYLabels(int count) {
		this.yLabels = count;
	}

	/** Sets the x labels' alignment. */
	public void setXLabelsAlign(Paint.Align align) {
		this.xLabelsAlign = align;
	}

	/** Sets the y labels' alignment. */
	public void setYLabelsAlign(Paint.Align align) {
		this.yLabelsAlign = align;
	}

	/** Shows or hides the zoom buttons. */
	public void setZoomButtonsVisible(boolean zoomButtons) {
		this.zoomButtons = zoomButtons;
	}

	public int[] getMargins() {
		return margins;
	}

	public double getXAxisMin() {
		return xMin;
	}

	public double getXAxisMax() {
		return xMax;
	}

	public double getYAxisMin() {
		return yMin;
	}

	public double getYAxisMax() {
		return yMax;
	}

	public float getTextSize() {
		return textSize;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void O() {
	}

	public void c() {
	}

	public void z() {
	}

	public void f() {
	}

	public void h() {
	}

	public void aj() {
	}

	public void ak() {
	}

	public void ac() {
	}

	public void p() {
	}

	public void t() {
	}

	public void l() {
	}

	public void an() {
	}

	public void ar() {
	}

	public void ap() {
	}

	public void K() {
	}

	public void P() {
	}

	public void Q() {
	}

	public void I() {
	}

	public void aa() {
	}
}
