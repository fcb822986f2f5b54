/*
 * Broadcast receiver for the device list screen that hands scan result intents over to the
 * activity.
 */
package com.zennevia.solide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DeviceEventReceiver extends BroadcastReceiver {
    final DevicesListActivity activity;

    DeviceEventReceiver(DevicesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        new StringBuilder("onReceive-------->").append(action).toString();
        // Only intents whose action equals the activity's logTag reach deliverScanResult; every
        // other action is ignored.
        if (action.equals(this.activity.logTag)) {
            DevicesListActivity.deliverScanResult(this.activity, intent);
        }
    }
}
