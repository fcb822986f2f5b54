/*
 * When started, it runs StatisticsActivity.refreshForOrientation on this background thread instead
 * of the caller's.
 */
package com.zennevia.solide;

final class StatisticsThread extends Thread {

	private final StatisticsActivity activity;

	StatisticsThread(final StatisticsActivity statisticsActivity) {
		super();
		activity = statisticsActivity;
	}

	@Override
	public final void run() {
		activity.refreshForOrientation();
	}
}
