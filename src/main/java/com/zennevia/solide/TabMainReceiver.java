/*
 * Broadcast receiver that switches the main tab screen to its first tab on any intent, without
 * checking the action.
 */
package com.zennevia.solide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TabMainReceiver extends BroadcastReceiver {
    final TabMainActivity activity;

    TabMainReceiver(TabMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        TabMainActivity.selectFirstTab(this.activity);
    }
}
