// Stand-in for the AChartEngine chart library (org.achartengine), written from this app's callers:
// a bar chart of a dataset drawn the renderer's way; Serializable, so an intent can carry it.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.io.Serializable;

public class BarChart implements Serializable {
	public enum Type {
		DEFAULT, STACKED
	}

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Type type;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		this.dataset = dataset;
		this.renderer = renderer;
		this.type = type;
	}

	/** The plot area inside the margins of a view of that size. */
	private RectF plotArea(int width, int height) {
		int[] m = renderer.getMargins();
		return new RectF(m[1], m[0], width - m[3], height - m[2]);
	}

	private float toPixelX(RectF area, double x) {
		double xMin = renderer.getXAxisMin();
		return (float) (area.left + (x - xMin) * area.width() / (renderer.getXAxisMax() - xMin));
	}

	private float toPixelY(RectF area, double y) {
		double yMin = renderer.getYAxisMin();
		return (float) (area.bottom - (y - yMin) * area.height() / (renderer.getYAxisMax() - yMin));
	}

	/** Half a bar's width: half the space of one x step. */
	private float halfBarWidth(RectF area) {
		return (float) (area.width() / (renderer.getXAxisMax() - renderer.getXAxisMin()) / 2 * 0.8);
	}

	/**
	 * Unlike AChartEngine, this ignores the type and draws no axis labels, axis titles or legend,
	 * so bars of every series at one x overlap.
	 */
	public void draw(Canvas canvas, int width, int height, Paint paint) {
		RectF area = plotArea(width, height);
		paint.setStyle(Paint.Style.FILL);
		if (renderer.getBackgroundColor() != 0) {
			canvas.drawColor(renderer.getBackgroundColor());
		}
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
		canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
		paint.setTextSize(renderer.getTextSize());
		canvas.drawText(renderer.getChartTitle(), area.left, area.top, paint);
		float half = halfBarWidth(area);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			paint.setColor(renderer.getSeriesRendererAt(s).getColor());
			for (int i = 0; i < series.getItemCount(); i++) {
				float center = toPixelX(area, series.getX(i));
				canvas.drawRect(center - half, toPixelY(area, series.getY(i)), center + half,
						toPixelY(area, renderer.getYAxisMin()), paint);
			}
		}
	}

	/** The bar whose column holds that x pixel, or null. */
	public SeriesSelection getSeriesAndPointForScreenCoordinate(float x, int width, int height) {
		RectF area = plotArea(width, height);
		float half = halfBarWidth(area);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				if (Math.abs(toPixelX(area, series.getX(i)) - x) <= half) {
					return new SeriesSelection(s, i, series.getX(i), series.getY(i), series.getTitle(), x);
				}
			}
		}
		return null;
	}
}
