package com.zennevia.solide.ble;

final class ConnectDelayThread extends Thread {
	final BleController controller;
	ConnectDelayThread(BleController paramBleController){
		this.controller = paramBleController;
	}
	@Override
	public final void run() {
		try{
			Thread.sleep(5200L);
		}catch (InterruptedException localInterruptedException){
		}
		this.controller.autoConnect(10);
	}
}
