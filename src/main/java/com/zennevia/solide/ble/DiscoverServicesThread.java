/*
 * Starts GATT service discovery on the BleController's current connection, and does nothing if
 * gatt is null when it runs.
 */
package com.zennevia.solide.ble;

final class DiscoverServicesThread extends Thread {
	final GattCallbackHandler callback;
	DiscoverServicesThread(GattCallbackHandler callback) {
		this.callback = callback;
	}
	@Override
	public final void run() {
		if(this.callback.controller.gatt != null) this.callback.controller.gatt.discoverServices();
	}
}
