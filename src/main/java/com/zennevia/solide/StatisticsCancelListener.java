/*
 * Handles a negative dialog button on the statistics screen; its empty onClick leaves only the
 * AlertDialog's default dismissal.
 */
package com.zennevia.solide;

import android.content.DialogInterface;

final class StatisticsCancelListener implements DialogInterface.OnClickListener {

	private final StatisticsActivity activity;

	StatisticsCancelListener(final StatisticsActivity statisticsActivity) {
		activity = statisticsActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface,
			final int i) {
	}
}
