/*
 * Timer task that posts message 256 to the progress bar's handler on each run; progressBar must be
 * assigned before it is scheduled.
 */
package com.zennevia.solide;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
    RoundProgressBar progressBar;

    @Override
    public final void run() {
        this.progressBar.handler.obtainMessage(256).sendToTarget();
    }
}
