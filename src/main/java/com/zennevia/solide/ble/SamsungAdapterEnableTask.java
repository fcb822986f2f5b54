/*
 * Turns the SamsungBleController's adapter back on if it exists and is off. It is posted at 2200
 * ms, two seconds after the disable task.
 */
package com.zennevia.solide.ble;

final class SamsungAdapterEnableTask implements Runnable {
	final SamsungBleController controller;

	SamsungAdapterEnableTask(SamsungBleController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		if((this.controller.bluetoothAdapter!=null) && (!this.controller.bluetoothAdapter.isEnabled())) this.controller.bluetoothAdapter.enable();
	}
}
