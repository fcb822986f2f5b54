/*
 * Mirrors the disable task. It turns the BleController's adapter on only when the adapter exists
 * and is currently off.
 */
package com.zennevia.solide.ble;

final class AdapterEnableTask implements Runnable {
	final BleController controller;

	AdapterEnableTask(BleController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		if((this.controller.bluetoothAdapter!=null) && (!this.controller.bluetoothAdapter.isEnabled())) this.controller.bluetoothAdapter.enable();
	}
}
