package com.zennevia.solide.ble;

final class AdapterEnableTask implements Runnable {
	final BleController controller;

	AdapterEnableTask(BleController paramBleController) {
		this.controller = paramBleController;
	}

	@Override
	public final void run() {
		if((this.controller.bluetoothAdapter!=null) && (!this.controller.bluetoothAdapter.isEnabled())) this.controller.bluetoothAdapter.enable();
	}
}
