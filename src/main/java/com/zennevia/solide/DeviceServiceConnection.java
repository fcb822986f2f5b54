/*
 * Connects the device list screen to the BLE service. On connect it takes the service from the
 * local binder and starts a ScanStartThread; on disconnect it clears the reference.
 */
package com.zennevia.solide;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zennevia.solide.ble.BleService;

final class DeviceServiceConnection implements ServiceConnection {
    final DevicesListActivity activity;

    DeviceServiceConnection(DevicesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The cast expects the service to bind in the same process and hand back
        // BleService.LocalBinder.
        this.activity.bleService = ((BleService.LocalBinder) service).getService();
        if (this.activity.bleService != null) {
            new ScanStartThread(this).start();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Callers such as StopScanRunnable check bleService for null, so clearing it here stops
        // their later calls.
        this.activity.bleService = null;
    }
}
