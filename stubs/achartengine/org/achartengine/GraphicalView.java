// Stand-in for the AChartEngine chart library (org.achartengine), written from this app's callers:
// the view that draws a chart, tells which bar the last tap hit, and reports vertical swipes.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.zennevia.solide.ControlCallback;

import org.achartengine.chart.BarChart;
import org.achartengine.model.SeriesSelection;

public class GraphicalView extends View {
	private final BarChart chart;
	private final Paint paint = new Paint();
	private ControlCallback callback;
	private float downX;
	private float downY;
	private float tapX = -1;

	public GraphicalView(Context context, BarChart chart) {
		super(context);
		this.chart = chart;
		setClickable(true);
	}

	/** Keeps the callback told of vertical swipes: onStart() upwards, onStop() downwards. */
	public void setControlCallback(ControlCallback callback) {
		this.callback = callback;
	}

	/** The bar under the last tap, or null. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		if (tapX < 0) {
			return null;
		}
		return chart.getSeriesAndPointForScreenCoordinate(tapX, getWidth(), getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.draw(canvas, getWidth(), getHeight(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Unlike AChartEngine, whose view can pan and zoom on touch, this view only turns touches
		// into swipes and taps.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float vertical = downY - event.getY();
			float horizontal = downX - event.getX();
			if (vertical > 50 && vertical > horizontal) {
				if (callback != null) {
					callback.onStart();
				}
			} else if (vertical < -50) {
				if (callback != null) {
					callback.onStop();
				}
			} else if (Math.abs(vertical) <= 5 && Math.abs(horizontal) <= 5) {
				tapX = event.getX();
				performClick();
			}
		}
		return true;
	}
}
