// Stand-in for the AChartEngine chart library (org.achartengine), written from this app's callers:
// the bar that a tap picked.
package org.achartengine.model;

public class SeriesSelection {
	private final int seriesIndex;
	private final int pointIndex;
	private final double xValue;
	private final double value;
	private final String title;
	private final float tapX;

	public SeriesSelection(int seriesIndex, int pointIndex, double xValue, double value, String title, float tapX) {
		this.seriesIndex = seriesIndex;
		this.pointIndex = pointIndex;
		this.xValue = xValue;
		this.value = value;
		this.title = title;
		this.tapX = tapX;
	}

	/** The series index. */
	public int getSeriesIndex() {
		return seriesIndex;
	}

	/** The point index within the series. */
	public int getPointIndex() {
		return pointIndex;
	}

	/** The point's x value. */
	public double getXValue() {
		return xValue;
	}

	/** The point's value. */
	public double getValue() {
		return value;
	}

	/** The series title. */
	public String getSeriesTitle() {
		return title;
	}

	/** Where the tap was, in pixels from the view's left. */
	public float getTapX() {
		return tapX;
	}
}
