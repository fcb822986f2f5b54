/*
 * Maps ControlCallback events onto statistics navigation, where onStart swipes to the previous
 * view and onStop to the next.
 */
package com.zennevia.solide;

final class StatisticsCallbackImpl implements
		ControlCallback {

	private final StatisticsActivity activity;

	StatisticsCallbackImpl(
			final StatisticsActivity statisticsActivity) {
		activity = statisticsActivity;
	}

	@Override
	public final void onStart() {
		activity.swipeToPrevious();
	}

	@Override
	public final void onStop() {
		activity.swipeToNext();
	}
}
