/*
 * Drives the progress bar's sweep animation on the handler's thread. Each message 256 from
 * ProgressTimerTask moves animatedProgress by one step and shows it, until the value passes
 * targetProgress and the sweep and timer are stopped.
 */
package com.zennevia.solide;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
    final RoundProgressBar progressBar;

    ProgressHandler(RoundProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages with any other code, or ticks arriving after animating is false, are ignored.
        if (msg.what == 256 && this.progressBar.animating) {
            // Example: with animationStep 2.5 and targetProgress 10 the bar shows 2, 5, 7, 10, 12;
            // the fifth tick, at 12.5, ends the sweep because the test is strictly greater.
            this.progressBar.animatedProgress = this.progressBar.animatedProgress + this.progressBar.animationStep;
            this.progressBar.setProgress((int) this.progressBar.animatedProgress);
            if (this.progressBar.animatedProgress > this.progressBar.targetProgress) {
                this.progressBar.endSweep();
                // Restoring baseTarget and cancelling and dropping the timer leaves the bar ready
                // for the next sweep.
                this.progressBar.targetProgress = this.progressBar.baseTarget;
                if (this.progressBar.timer != null) {
                    this.progressBar.timer.cancel();
                    this.progressBar.dropTimer();
                }
            }
        }
    }
}
