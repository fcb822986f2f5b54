/*
 * Stops the BLE scan and hides the scan progress bar; does nothing while the service is not bound.
 */
package com.zennevia.solide;

final class StopScanRunnable implements Runnable {
    final DevicesListActivity activity;

    StopScanRunnable(DevicesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.bleService != null) {
            this.activity.bleService.scanDevices(false);
            if (this.activity.progressBar != null) {
                // 8 is View.GONE, so the bar also gives up its layout space.
                this.activity.progressBar.setVisibility(8);
            }
        }
    }
}
