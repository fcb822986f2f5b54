/*
 * Keeps the running screen's data current from broadcasts. Any received action refreshes at once
 * while the activity is resumed; otherwise it sets needsRefresh so the activity can refresh later.
 */
package com.zennevia.solide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RunningReceiver extends BroadcastReceiver {
    final RunningActivity activity;

    RunningReceiver(RunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        new StringBuilder(String.valueOf(this.activity.resumed)).append("_RunningActivity onReceive-------->").append(action).toString();
        if (this.activity.resumed) {
            this.activity.refreshData();
        } else {
            this.activity.needsRefresh = true;
        }
    }
}
