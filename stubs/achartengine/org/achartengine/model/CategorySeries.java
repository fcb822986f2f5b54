// Stand-in for the AChartEngine chart library (org.achartengine), written from this app's callers:
// a titled list of category values, one bar each.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategorySeries implements Serializable {
	private final String title;
	private final List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
		this.title = title;
	}

	/** Adds a value. */
	public void add(double value) {
		values.add(value);
	}

	/** The values as an XY series, the n-th value at x = n + 1. */
	public XYSeries toXYSeries() {
		XYSeries series = new XYSeries(title);
		for (int i = 0; i < values.size(); i++) {
			series.add(i + 1, values.get(i));
		}
		return series;
	}
}
