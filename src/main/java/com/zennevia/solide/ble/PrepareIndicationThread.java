package com.zennevia.solide.ble;

/** Reads the battery level once the services are known; its answer goes on to enable the indications. */
final class PrepareIndicationThread extends Thread {
	final SamsungBleController controller;

	PrepareIndicationThread(SamsungBleController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		controller.readBatteryLevel();
	}
}
