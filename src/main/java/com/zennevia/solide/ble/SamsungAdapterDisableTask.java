/*
 * Turns the SamsungBleController's adapter off if it exists and is on. sendErrorMessage posts this
 * task 200 ms into a retry whose mode is not 0.
 */
package com.zennevia.solide.ble;

final class SamsungAdapterDisableTask implements Runnable {
	final SamsungBleController controller;

	SamsungAdapterDisableTask(SamsungBleController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		if((this.controller.bluetoothAdapter!=null) && (this.controller.bluetoothAdapter.isEnabled())) this.controller.bluetoothAdapter.disable();
	}
}
