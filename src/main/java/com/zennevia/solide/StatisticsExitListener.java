/*
 * Handles a dialog button by finishing the StatisticsActivity it was built with whenever the
 * button is clicked.
 */
package com.zennevia.solide;

import android.content.DialogInterface;

final class StatisticsExitListener implements DialogInterface.OnClickListener {

	private final StatisticsActivity activity;

	StatisticsExitListener(final StatisticsActivity statisticsActivity) {
		activity = statisticsActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface,
			final int i) {
		activity.finish();
	}
}
