/*
 * Restarts BLE scanning off the main thread by stopping and then starting a scan; bleService must
 * be non-null when it runs.
 */
package com.zennevia.solide;

final class RestartScanThread extends Thread {
    final DevicesListActivity activity;

    RestartScanThread(DevicesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.bleService.scanDevices(false);
        this.activity.bleService.scanDevices(true);
    }
}
