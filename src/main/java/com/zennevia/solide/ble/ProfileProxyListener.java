/*
 * Receives the GATT proxy from Samsung's SDK, stores it on the controller and registers a new
 * ServiceHandle as its callback. It then either starts a scan or passes the mode to handleError.
 */
package com.zennevia.solide.ble;

import android.bluetooth.BluetoothProfile;

import com.samsung.android.sdk.bt.gatt.BluetoothGatt;
import com.samsung.android.sdk.bt.gatt.BluetoothGattAdapter;

/** Keeps the GATT proxy that Samsung's SDK hands over, registers the ServiceHandle, then scans (mode -1) or auto-connects. */
final class ProfileProxyListener implements BluetoothProfile.ServiceListener {
	final SamsungBleController controller;
	private final int mode;

	ProfileProxyListener(SamsungBleController controller, int mode) {
		this.controller = controller;
		this.mode = mode;
	}

	@Override
	public final void onServiceConnected(int profile, BluetoothProfile proxy) {
		// Only the GATT proxy is kept, and callbacks for other profiles are ignored.
		if (profile != BluetoothGattAdapter.GATT)
			return;
		controller.gatt = (BluetoothGatt) proxy;
		controller.serviceHandle = new ServiceHandle(controller);
		controller.gatt.registerApp(controller.serviceHandle);
		if (mode == -1)
			controller.scan(true);
		else
			SamsungBleController.handleError(controller, mode);
	}

	@Override
	public final void onServiceDisconnected(int profile) {
		// Clearing gatt lets the delayed discovery in ServiceHandle skip its call once the proxy
		// is gone.
		controller.gatt = null;
	}
}
