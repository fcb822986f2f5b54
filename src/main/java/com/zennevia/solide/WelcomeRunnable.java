/*
 * Runnable that, when run, opens the main screen for the held welcome activity.
 */
package com.zennevia.solide;

final class WelcomeRunnable implements Runnable {
    final WelcomeActivity activity;

    WelcomeRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WelcomeActivity.openMainScreen(this.activity);
    }
}
