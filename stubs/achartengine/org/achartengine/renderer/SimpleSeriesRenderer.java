// Stand-in for the AChartEngine chart library (org.achartengine), written from this app's callers:
// how one series is drawn.
package org.achartengine.renderer;

import java.io.Serializable;

public class SimpleSeriesRenderer implements Serializable {
	private int color = 0xff0000ff;

	/** Sets the bar colour. */
	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	/** A style switch; the stand-in keeps the default look. */
	public void l() {
	}
}
