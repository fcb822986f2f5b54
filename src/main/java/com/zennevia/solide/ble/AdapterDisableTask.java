/*
 * Turns the BleController's Bluetooth adapter off when it exists and is currently on. It does
 * nothing if the adapter is missing or already off.
 */
package com.zennevia.solide.ble;

final class AdapterDisableTask implements Runnable {
	final BleController controller;

	AdapterDisableTask(BleController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		if((this.controller.bluetoothAdapter!=null) && (this.controller.bluetoothAdapter.isEnabled())) this.controller.bluetoothAdapter.disable();
	}
}
