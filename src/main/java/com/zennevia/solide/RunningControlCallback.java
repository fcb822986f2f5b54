/*
 * Maps the start and stop signals onto page changes of the running screen: start moves to the
 * previous page and stop to the next.
 */
package com.zennevia.solide;

final class RunningControlCallback implements ControlCallback {
    final RunningActivity activity;

    RunningControlCallback(RunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        this.activity.switchToPreviousPage();
    }

    @Override
    public final void onStop() {
        this.activity.switchToNextPage();
    }
}
