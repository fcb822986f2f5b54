package com.zennevia.solide.ble;

final class DelayedAutoConnectThread extends Thread {
	final SamsungBleController controller;
	DelayedAutoConnectThread(SamsungBleController paramNewSamsungBleController){
		this.controller = paramNewSamsungBleController;
	}
	@Override
	public final void run() {
		try{
			Thread.sleep(5000L);
		}catch (InterruptedException localInterruptedException){
		}
		this.controller.autoConnect(10);
	}

}
