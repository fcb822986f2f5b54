/*
 * Callback that ScanStartThread registers on the BLE service. When done it dismisses bondReceiver
 * if one exists, then finishes the device list activity with result -1, which is
 * Activity.RESULT_OK.
 */
package com.zennevia.solide;

import com.zennevia.solide.ble.ProfileCallback;

final class ScanDoneCallback implements ProfileCallback {
    final ScanStartThread activity;

    ScanDoneCallback(ScanStartThread owner) {
        this.activity = owner;
    }

    @Override
    public final void onDone() {
        if (this.activity.connection.activity.bondReceiver != null) {
            this.activity.connection.activity.bondReceiver.dismiss();
        }
        this.activity.connection.activity.setResult(-1);
        this.activity.connection.activity.finish();
    }
}
