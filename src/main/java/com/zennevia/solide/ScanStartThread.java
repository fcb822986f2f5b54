/*
 * Runs once the service has bound: it starts a BLE scan and then registers a ScanDoneCallback on
 * the same service.
 */
package com.zennevia.solide;

final class ScanStartThread extends Thread {
    final DeviceServiceConnection connection;

    ScanStartThread(DeviceServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        this.connection.activity.bleService.scanDevices(true);
        this.connection.activity.bleService.setCallback(new ScanDoneCallback(this));
    }
}
