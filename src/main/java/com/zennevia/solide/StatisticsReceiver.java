/*
 * On any broadcast it redraws the statistics charts at once if the activity is resumed; otherwise
 * it only sets needsRefresh, recording that a redraw is owed.
 */
package com.zennevia.solide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StatisticsReceiver extends BroadcastReceiver {

	private final StatisticsActivity activity;

	StatisticsReceiver(final StatisticsActivity statisticsActivity) {
		super();
		activity = statisticsActivity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if (!activity.resumed) {
			activity.needsRefresh = true;
		} else {
			activity.refreshCharts();
		}
	}
}
